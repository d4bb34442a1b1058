package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/**
 * Small AdMob listener that closes the provided activity when an ad closes, if asked to.
 */
public final class ActivityAdListener extends AdListener {

    public final boolean finishOnClose;
    public final Activity activity;

    /**
     * When finishOnClose is false this listener does nothing.
     */
    public ActivityAdListener(boolean finishOnClose, Activity activity) {
        this.finishOnClose = finishOnClose;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        // The activity is finished only after the ad closes, so the user sees the ad before
        // leaving.
        if (finishOnClose) {
            activity.finish();
        }
    }
}
