package feed.reader.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.facebook.ads.AudienceNetworkAds;
import com.squareup.picasso.Picasso;

import app.core.AdsInitListener;
import app.core.AnalyticsTrackers;
import app.data.FeedRepository;

import timber.log.Timber;

/**
 * Creates the feed repository and starts logging, analytics, the Audience Network and Picasso.
 * WorkManager starts on demand with the default configuration.
 */
public class MyApplication extends Application implements Configuration.Provider {

    public FeedRepository feedRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        // The debug tree is planted only once, so a second onCreate in the same process does not
        // log every line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // Always a new repository. Workers reach it through getFeedRepository and get whatever the
        // last onCreate made.
        feedRepository = new FeedRepository(this);
        // A host that starts the application more than once in one process keeps the first ones.
        if (AnalyticsTrackers.instance == null) {
            AnalyticsTrackers.initialize();
        }
        AudienceNetworkAds.buildInitSettings(this).withInitListener(new AdsInitListener()).initialize();
        try {
            // setSingletonInstance throws IllegalStateException once a singleton exists, including
            // one created by an earlier Picasso.get(). The existing one stays in use.
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            Timber.d("Picasso already set up");
        }
    }

    /**
     * Workers cast getApplicationContext() to this class to reach the repository.
     */
    public FeedRepository getFeedRepository() {
        return feedRepository;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
