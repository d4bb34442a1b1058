/*
 * RecyclerView adapter that shows playlist entries from a paged list held in an
 * AsyncPagedListDiffer, which diffs each submitted list off the main thread and tells this adapter
 * which rows changed. onBindViewHolder fills a row's title, channel, date, view count, duration
 * and thumbnail from the item at that position. Taps and context-menu requests go through the view
 * holder, which casts the listener to VideoListFragment. A tap logs the selection and starts
 * playback, and a context-menu request hands the item to the fragment's long-click handler.
 */
package app.ui.listing;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mahabayachumbanifull.app.R;

import app.ads.DisplayUtils;
import app.ads.StringUtils;
import app.core.AnalyticsEvents;
import app.data.AdmobBannerLoader;
import app.data.model.PlaylistItem;
import app.entrylist.VideoListFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PlaylistVideoAdapter extends RecyclerView.Adapter {

    public PlaylistClickListener listener;
    /**
     * Defaults to true, so even rows with a channel hide it until a caller sets this to false.
     */
    public boolean hideChannel = true;
    public static final DiffUtil.ItemCallback<PlaylistItem> diffCallback = new DiffUtil.ItemCallback<PlaylistItem>() {
        @Override
        public boolean areContentsTheSame(@NonNull PlaylistItem oldItem, @NonNull PlaylistItem newItem) {
            // Only id and position count as content, so an item whose title or thumbnail changes
            // under the same id and position is not rebound.
            return oldItem.id == newItem.id &&
                    oldItem.position == newItem.position;
        }

        @Override
        public boolean areItemsTheSame(@NonNull PlaylistItem oldItem, @NonNull PlaylistItem newItem) {
            return oldItem.id == newItem.id;
        }
    };
    /**
     * Holds the current paged list; getItem also asks the list to load around that position and
     * returns null for a placeholder not yet loaded.
     */
    public final AsyncPagedListDiffer<PlaylistItem> differ = new AsyncPagedListDiffer<>(this, diffCallback);

    public PlaylistVideoAdapter(Context context, PlaylistClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context context;

    /**
     * Declares no methods; callers pass a VideoListFragment, and the view holder casts to that
     * type before calling it.
     */
    public interface PlaylistClickListener {
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        public ImageView thumbnail;
        public TextView duration, title, channel, date, views;
        public RelativeLayout container;
        public ImageView viewsIcon;

        public PlaylistViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            duration = view.findViewById(R.id.duration);
            title = view.findViewById(com.mopub.mobileads.R.id.title);
            channel = view.findViewById(R.id.channel);
            date = view.findViewById(R.id.date);
            container = view.findViewById(R.id.viewContainer);
            viewsIcon = view.findViewById(R.id.views_icon);
            views = view.findViewById(R.id.views);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }


        @Override
        public void onClick(View v) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // A tap while the position is NO_POSITION (during layout) is ignored, as is a null
                // item.
                PlaylistItem videoItem = differ.getItem(getAdapterPosition());
                if (videoItem != null) {
                    // The listener must be a VideoListFragment, or this cast throws
                    // ClassCastException.
                    VideoListFragment videoListFragment = (VideoListFragment) listener;
                    // The app id must be a decimal integer string, or parseInt throws
                    // NumberFormatException.
                    int idApp = Integer.parseInt(AdmobBannerLoader.getAppId(videoListFragment.getActivity()));
                    // The short video URL built from videoId is used only for the analytics event;
                    // playback takes the id itself.
                    String url = String.format("https://youtu.be/%s", videoItem.videoId);
                    AnalyticsEvents.logSelectContent(videoListFragment.getActivity(), videoItem.title, url, "video");
                    DisplayUtils.playVideo(videoListFragment.getActivity(), videoItem.videoId, idApp);
                }
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {

                PlaylistItem playlistItem = differ.getItem(getAdapterPosition());
                if (playlistItem != null)
                    ((VideoListFragment) listener).onPlaylistItemLongClick(playlistItem);

            }
        }
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // A loaded item's own id becomes the row id; a placeholder falls back to the base class's
        // NO_ID.
        PlaylistItem playlistItem = differ.getItem(position);
        if (playlistItem != null)
            return playlistItem.id;
        return super.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_video, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
        PlaylistItem playlistItem = differ.getItem(position);
        if (playlistItem != null) {
            viewHolder.title.setText(playlistItem.title);
            // Without a channel the channel view is hidden, so a reused row keeps no previous
            // state.
            if (!TextUtils.isEmpty(playlistItem.channel)) {
                viewHolder.channel.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
                viewHolder.channel.setText(playlistItem.channel);
            } else {
                viewHolder.channel.setVisibility(View.GONE);
            }
            String dateString = playlistItem.date;
            try {
                // A non-zero publishedAt is shown as relative time, e.g. a value 90,000 ms before
                // now gives text like "1 minute ago". Zero falls back to formatting the raw date
                // string, and the raw string is kept when that formatting gives nothing.
                if (playlistItem.publishedAt != 0L) {
                    CharSequence relativeTimeFormat = DateUtils.getRelativeTimeSpanString(playlistItem.publishedAt,
                            System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                    if (!TextUtils.isEmpty(relativeTimeFormat)) {
                        dateString = relativeTimeFormat.toString();
                    }
                } else {
                    String formattedDate = StringUtils.formatDate(playlistItem.date);
                    if (TextUtils.isEmpty(formattedDate))
                        formattedDate = dateString;
                    dateString = formattedDate;
                }
            } catch (Exception e) {
                // On any exception the row shows the raw date string.
                e.printStackTrace();
            }
            viewHolder.date.setText(dateString);
            viewHolder.views.setText(playlistItem.views);
            // The container is shown again on rebind when there are views, so a recycled row that
            // was hidden shows them.
            if (TextUtils.isEmpty(playlistItem.views))
                viewHolder.container.setVisibility(View.GONE);
            else
                viewHolder.container.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(playlistItem.duration)) {
                viewHolder.duration.setText(playlistItem.duration);
                viewHolder.duration.setVisibility(View.VISIBLE);
            } else {
                viewHolder.duration.setVisibility(View.GONE);
            }
            try {
                // The same placeholder drawable is used while loading and when the load fails.
                int px = DisplayUtils.getThumbnailPlaceholder(context);
                RequestCreator requestCreator = Picasso.get().load(playlistItem.thumbnailUrl);
                requestCreator.placeholder(px);
                requestCreator.error(px);
                // fit() and centerCrop() scale the image to the ImageView's measured size and crop
                // the overflow; Picasso waits to load until that size is known.
                requestCreator.fit();
                requestCreator.centerCrop();

                // No callback is passed, so the success or failure of the load is not reported
                // back.
                requestCreator.into(viewHolder.thumbnail, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null item is a placeholder not yet loaded. The views are only invalidated, so they
            // keep the text and image from the row they last showed.
            viewHolder.duration.invalidate();
            viewHolder.thumbnail.invalidate();
            viewHolder.title.invalidate();
            viewHolder.channel.invalidate();
            viewHolder.date.invalidate();
            viewHolder.container.invalidate();
            viewHolder.viewsIcon.invalidate();
            viewHolder.views.invalidate();
        }
    }


}
