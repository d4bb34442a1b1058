// Stand-in for the Google Mobile Ads SDK's AdListener (the SDK can't be had here): the callbacks
// an ad reports to, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
