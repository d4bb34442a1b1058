package e.e;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records what the user searches and shares in Firebase Analytics.
 */
public final class t1 {

    private t1() {
    }

    /** A search for the query. */
    public static void a(Context context, String query) {
        Bundle params = new Bundle();
        params.putString("search_term", query);
        FirebaseAnalytics.getInstance(context).logEvent("search", params);
    }
}
