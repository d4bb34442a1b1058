// Stand-in for the Audience Network SDK's NativeAdsManager (the SDK can't be had here): loading
// fetches nothing and reports the asked number of placeholder ads as loaded.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public final String placementId;
    public final int count;
    public Listener listener;
    public int loadedCount, next;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        loadedCount = count;
        next = 0;
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }

    public int getUniqueNativeAdCount() {
        return loadedCount;
    }

    public NativeAd nextNativeAd() {
        return loadedCount == 0 ? null : new NativeAd(placementId + "#" + (next++ % loadedCount));
    }
}
