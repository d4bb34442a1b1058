// Stand-in for the Audience Network SDK's banner AdView (the SDK can't be had here): loading
// fetches nothing and shows a plain placeholder banner of the asked height.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    public final String placementId;
    public final AdSize adSize;
    public boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public void loadAd() {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Audience Network banner");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(21, 101, 192));
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (adSize.getHeight() * getResources().getDisplayMetrics().density)));
        // Set at once; the SDK sets it only after a fetch succeeds.
        loaded = true;
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        loaded = false;
        removeAllViews();
    }
}
