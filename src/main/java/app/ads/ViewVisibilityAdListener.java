package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

/**
 * Small listener that makes a {@link ViewGroup} visible once the ad has either
 * loaded or failed to load.
 */
public final class ViewVisibilityAdListener extends AdListener {

    public final ViewGroup container;

    /**
     * The container is shown whether the ad loads or fails, so its layout never stays hidden.
     */
    public ViewVisibilityAdListener(final ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onAdLoaded() {
        // Any exception from the view is swallowed and the container keeps its previous
        // visibility.
        try {
            container.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            container.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }
}
