// Stand-in for the Audience Network SDK's Ad (the SDK can't be had here).
package com.facebook.ads;

public interface Ad {
    void loadAd();

    boolean isAdLoaded();

    void destroy();
}
