// Stand-in for the Audience Network SDK's NativeAd (the SDK can't be had here): a plain
// placeholder ad with fixed texts; nothing is fetched.
package com.facebook.ads;

import android.view.View;

public class NativeAd {
    public final String placementId;
    public View registeredView;
    public boolean destroyed;

    public NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public String getAdvertiserName() {
        return "Sponsored";
    }

    public String getAdBodyText() {
        return "Ad placeholder";
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void destroy() {
        destroyed = true;
    }
}
