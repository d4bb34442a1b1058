package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records what the user searches and shares in Firebase Analytics.
 */
public final class AnalyticsEvents {

    private AnalyticsEvents() {
    }

    /** A search for the query. */
    public static void logSearch(Context context, String query) {
        Bundle params = new Bundle();
        params.putString("search_term", query);
        // "search" with "search_term" are Firebase's recommended event and parameter names.
        FirebaseAnalytics.getInstance(context).logEvent("search", params);
    }

    /** A share of the subject and text. */
    public static void logShare(Context context, String subject, String text) {
        Bundle params = new Bundle();
        params.putString("item_name", subject);
        params.putString("content", text);
        // "share" is a recommended event, but "content" is a custom parameter, so it reports
        // separately from the standard ones.
        FirebaseAnalytics.getInstance(context).logEvent("share", params);
    }

    /** Content the user opened: its title, link and type. */
    public static void logSelectContent(Context context, String title, String url, String contentType) {
        Bundle params = new Bundle();
        params.putString("item_name", title);
        // item_id carries the link, so the same link counts as the same item.
        params.putString("item_id", url);
        params.putString("content_type", contentType);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", params);
    }
}
