// Stand-in for Google Analytics' GoogleAnalytics (the SDK can't be had here): hands out trackers
// configured by an XML resource; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    public final Context context;

    public GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Not a singleton, unlike the SDK.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
