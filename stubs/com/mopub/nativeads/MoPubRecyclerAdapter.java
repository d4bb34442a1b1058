// Stand-in for the MoPub SDK's MoPubRecyclerAdapter (the SDK can't be had here): it places no
// ads, so positions map to themselves.
package com.mopub.nativeads;

public class MoPubRecyclerAdapter {
    public String adUnitId;
    public boolean destroyed;

    public int getOriginalPosition(int position) {
        return position;
    }

    public int getAdjustedPosition(int originalPosition) {
        return originalPosition;
    }

    public void refreshAds(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void refreshAds(String adUnitId, RequestParameters parameters) {
        refreshAds(adUnitId);
    }

    public void destroy() {
        destroyed = true;
    }
}
