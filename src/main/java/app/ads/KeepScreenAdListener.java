/*
 * Shows the ad container whether an ad loads or fails, turning keep-screen-on off after a load and
 * on after a failure.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

import timber.log.Timber;

/**
 * Small listener that shows the container and keeps the screen on only while no ad could be loaded.
 */
public final class KeepScreenAdListener extends AdListener {

    public final ViewGroup container;

    public KeepScreenAdListener(final ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onAdLoaded() {
        try {
            container.setVisibility(View.VISIBLE);
            container.setKeepScreenOn(false);
        } catch (Exception e) {
            // Errors such as a null container are logged rather than thrown back into the ad SDK.
            Timber.e("onAdLoaded() error= %s", e.getMessage());
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            container.setVisibility(View.VISIBLE);
            // A failed load still reveals the container and keeps the screen awake while it is
            // shown.
            container.setKeepScreenOn(true);
        } catch (Exception e) {
            Timber.e("onAdFailedToLoad() error= %s", e.getMessage());
        }
    }
}
