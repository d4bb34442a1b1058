package app.core;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mahabayachumbanifull.app.R;

import java.util.HashMap;
import java.util.Map;

//------------------------------------------------------------------------------
/**
 * Collection of analytics trackers for the application.
 */
public final class AnalyticsTrackers
{

    public static AnalyticsTrackers instance;

    /**
     * Target which the tracker encompasses.
     */

    public enum TrackerTarget {
        APP
    }

    public final Map<TrackerTarget, Tracker> trackers = new HashMap<>();
    //--------------------------------------------------------------------------
    /**
     * Don't instantiate directly - use {@link AnalyticsTrackers#getInstance()} instead
     */
    public AnalyticsTrackers() {
    }

    /**
     * Throws until initialize() has run once; both methods lock on the class, so the check and
     * the assignment cannot interleave.
     */
    public static synchronized AnalyticsTrackers getInstance() {

        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * May run only once per process; a second call throws instead of replacing the instance and
     * the trackers it already holds.
     */
    public static synchronized void initialize(){

        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers();


    }
    //--------------------------------------------------------------------------
    /**
     * Gets the tracker for the specified target, creating it if necessary.
     *
     * @param target The target tracker to get.
     * @return The tracker for the specified target.
     */
    public synchronized Tracker getTracker(Context context, TrackerTarget target)
    {
        // Trackers are created lazily and cached per target, so every later call returns the same
        // Tracker object.
        if (!trackers.containsKey(target))
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker tracker;
            switch (target)
            {
                case APP:
                    tracker = analytics.newTracker(R.xml.app_tracker);
                    break;
                // Only APP is handled; adding a TrackerTarget value without a case here makes
                // getTracker throw for it.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, tracker);
        }

        return trackers.get(target);
    }


}
