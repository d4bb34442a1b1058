/*
 * Interleaves native ad rows into another RecyclerView adapter. List positions fall into blocks of
 * rowsPerAd + 1 whose last slot is an ad, and isAd, getOriginalPosition, getItemCount and
 * onBindViewHolder all follow that layout. While no ads are loaded, every mapping is the identity
 * and no ad rows exist. Ads are requested when the adapter is attached, and onAdsLoaded fills the
 * shared ads list that binding cycles through.
 */
package app.ui.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.mahabayachumbanifull.app.R;
import com.mopub.nativeads.RequestParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and, once Audience Network native ads have loaded, puts an ad row after every
 * rowsPerAd rows of it; it maps positions and refreshes and destroys its ads as the list asks.
 */
public class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NativeAdsManager.Listener {

    /**
     * Marks ad rows; onCreateViewHolder hands every other view type to the wrapped adapter, which
     * therefore must not use this value itself.
     */
    public static final int AD_VIEW_TYPE = -1;

    /**
     * The adapter keeps this builder and reads its fields on each use. rowsPerAd is a divisor in
     * the position maths, so it must be above zero once ads are loaded.
     */
    public static class AdAdapterBuilder {
        /** Where the ads are made; null means the list's own context. */
        public Context context;
        public String placementId;
        public RecyclerView.Adapter wrappedAdapter;
        public int rowsPerAd;
        public int adItemLayoutId;
        public int adItemMediaViewId;
        public boolean autoInsert;

        public AdAdapterBuilder(Context context) {
            this.context = context;
        }
    }

    public final AdAdapterBuilder builder;
    public final RecyclerView.Adapter wrapped;
    public NativeAdsManager adsManager;
    public final List<NativeAd> ads = new ArrayList<>();

    /** A null manager is made when the adapter is attached to its list. */
    public AdAdapter(AdAdapterBuilder builder, NativeAdsManager adsManager) {
        this.builder = builder;
        this.wrapped = builder.wrappedAdapter;
        this.adsManager = adsManager;
        // An ad row shifts every row after it, so each change in the wrapped adapter is passed on
        // as a full data change rather than mapped range by range.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (adsManager == null) {
            Context context = builder.context != null ? builder.context : recyclerView.getContext();
            // Only a manager not given to the constructor is made and loaded here; the third
            // argument asks for up to 5 ads.
            adsManager = new NativeAdsManager(context, builder.placementId, 5);
            adsManager.setListener(this);
            adsManager.loadAds();
        }
    }

    @Override
    public void onAdsLoaded() {
        ads.clear();
        for (int i = 0; i < adsManager.getUniqueNativeAdCount(); i++) {
            ads.add(adsManager.nextNativeAd());
        }
        // Without autoInsert the list is not told, so ad rows appear with the wrapped adapter's
        // next change.
        if (builder.autoInsert) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAdError(AdError adError) {
    }

    /**
     * With rowsPerAd 4, positions 4, 9, 14 and so on are ads.
     */
    public boolean isAd(int position) {
        return !ads.isEmpty() && position % (builder.rowsPerAd + 1) == builder.rowsPerAd;
    }

    /** The wrapped adapter's position of a row that is not an ad. */
    public int getOriginalPosition(int position) {
        // Subtracts the ad rows before the position: with rowsPerAd 4, list position 7 has one ad
        // before it and maps to row 6.
        return ads.isEmpty() ? position : position - position / (builder.rowsPerAd + 1);
    }

    /** The list's position of the wrapped adapter's row. */
    public int getAdjustedPosition(int originalPosition) {
        // With rowsPerAd 4, row 4 maps to list position 5 and row 8 to 10, stepping over the ads
        // at 4 and 9.
        return ads.isEmpty() ? originalPosition : originalPosition + originalPosition / builder.rowsPerAd;
    }

    /**
     * Destroys the shown ads and loads new ones; they keep the list's own placement, so the given
     * unit id is unused.
     */
    public void refreshAds(String adUnitId) {
        destroy();
        adsManager.loadAds();
    }

    public void refreshAds(String adUnitId, RequestParameters parameters) {
        refreshAds(adUnitId);
    }

    public void destroy() {
        for (NativeAd ad : ads) {
            ad.destroy();
        }
    }

    @Override
    public int getItemCount() {
        int count = wrapped.getItemCount();
        // 8 wrapped rows with rowsPerAd 4 give 10 list rows, the last one an ad; 3 rows give 3 and
        // no ad.
        return ads.isEmpty() ? count : count + count / builder.rowsPerAd;
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? AD_VIEW_TYPE : wrapped.getItemViewType(getOriginalPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != AD_VIEW_TYPE) {
            return wrapped.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(builder.adItemLayoutId, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!isAd(position)) {
            wrapped.onBindViewHolder(holder, getOriginalPosition(position));
            return;
        }
        // Ads repeat in turn: with 2 ads and rowsPerAd 4, position 14 is ad row 2 and takes ad 0.
        NativeAd ad = ads.get(position / (builder.rowsPerAd + 1) % ads.size());
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(ad.getAdvertiserName());
        ViewGroup media = holder.itemView.findViewById(builder.adItemMediaViewId);
        // A recycled holder still carries the previous ad's body, so it is cleared before the new
        // one is added.
        media.removeAllViews();
        TextView body = new TextView(holder.itemView.getContext());
        body.setText(ad.getAdBodyText());
        media.addView(body);
        ad.registerViewForInteraction(holder.itemView);
    }
}
