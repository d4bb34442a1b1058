// Stand-in for Google Analytics' Tracker (the SDK can't be had here).
package com.google.android.gms.analytics;

public final class Tracker {
    public final int configResId;

    public Tracker(int configResId) {
        this.configResId = configResId;
    }
}
