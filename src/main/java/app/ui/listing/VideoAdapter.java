/*
 * RecyclerView adapter that shows video items from a paged list held in an AsyncPagedListDiffer,
 * which diffs each submitted list in the background and reports the changed rows to this adapter.
 * onBindViewHolder fills each row's title, channel, date, view count, duration and thumbnail. Taps
 * and context-menu requests on a row are turned into the loaded item and passed to the
 * VideoClickListener.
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
import app.data.model.VideoItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case taps and context-menu requests do nothing.
     */
    public VideoClickListener listener;
    /**
     * Defaults to true, so a channel that is present is still hidden until a caller sets this to
     * false.
     */
    public boolean hideChannel = true;
    /**
     * Items are the same when the id matches; their contents also need the same title, date,
     * views and thumbnail, so a changed row is rebound.
     */
    public static final DiffUtil.ItemCallback<VideoItem> diffCallback = new DiffUtil.ItemCallback<VideoItem>() {
        @Override
        public boolean areContentsTheSame(@NonNull VideoItem oldItem, @NonNull VideoItem newItem) {
            // The old item's id must be non-null, since equals is called on it. Channel, duration
            // and publishedAt are not compared, so a change only there does not rebind a row.
            return oldItem.id.equals(newItem.id) && TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.date, newItem.date) && TextUtils.equals(oldItem.views, newItem.views)
                    && TextUtils.equals(oldItem.thumbnailUrl, newItem.thumbnailUrl);
        }

        @Override
        public boolean areItemsTheSame(@NonNull VideoItem oldItem, @NonNull VideoItem newItem) {
            return oldItem.id.equals(newItem.id);
        }
    };
    /**
     * Backs getItemCount and every getItem below; getItem also prompts the paged list to load near
     * that index and returns null for a placeholder.
     */
    public final AsyncPagedListDiffer<VideoItem> differ = new AsyncPagedListDiffer<>(this, diffCallback);

    public VideoAdapter(Context context, VideoClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context context;

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        public ImageView thumbnail;
        public TextView duration;
        public TextView title, channel, date, views;
        public RelativeLayout container;
        public ImageView viewsIcon;

        public VideoViewHolder(View view) {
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
                // A tap while the position is unknown (NO_POSITION, during a layout pass) is
                // ignored, as is a missing item.
                VideoItem videoItem = differ.getItem(getAdapterPosition());
                if (videoItem != null) {
                    listener.onVideoClick(videoItem);
                }
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The context menu gets no items here; the request goes to onVideoLongClick instead.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {

                VideoItem videoItem = differ.getItem(getAdapterPosition());
                if (videoItem != null)
                    listener.onVideoLongClick(videoItem);

            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes placeholders, so some rows can be reported whose items are still
        // null.
        return differ.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses the same layout, so there is only one view type.
        View view = inflater.inflate(R.layout.list_item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        VideoItem videoItem = differ.getItem(position);
        if (videoItem != null) {
            viewHolder.title.setText(videoItem.title);
            // A row without a channel hides the channel view, so a recycled row shows none of the
            // previous row's channel.
            if (!TextUtils.isEmpty(videoItem.channel)) {
                viewHolder.channel.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
                viewHolder.channel.setText(videoItem.channel);
            } else {
                viewHolder.channel.setVisibility(View.GONE);
            }
            String dateString = videoItem.date;
            try {
                // A non-zero publishedAt, in epoch milliseconds, becomes a relative span, e.g. a
                // value 2 hours before now reads like "2 hours ago". Zero falls back to
                // StringUtils.formatDate on the raw date, and an empty result keeps the raw
                // string.
                if (videoItem.publishedAt != 0L) {
                    CharSequence relativeTimeFormat = DateUtils.getRelativeTimeSpanString(videoItem.publishedAt,
                            System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                    if (!TextUtils.isEmpty(relativeTimeFormat)) {
                        dateString = relativeTimeFormat.toString();
                    }
                } else {
                    String formattedDate = StringUtils.formatDate(videoItem.date);
                    if (TextUtils.isEmpty(formattedDate))
                        formattedDate = dateString;
                    dateString = formattedDate;
                }
            } catch (Exception e) {
                // If formatting throws, the raw date string set above is still shown.
                e.printStackTrace();
            }
            viewHolder.date.setText(dateString);
            viewHolder.views.setText(videoItem.views);
            // The container is hidden without views and shown again with them, since rows are
            // recycled.
            if (TextUtils.isEmpty(videoItem.views))
                viewHolder.container.setVisibility(View.GONE);
            else
                viewHolder.container.setVisibility(View.VISIBLE);
            // Duration is shown only when present and hidden otherwise, so a reused row keeps no
            // stale duration.
            if (!TextUtils.isEmpty(videoItem.duration)) {
                viewHolder.duration.setText(videoItem.duration);
                viewHolder.duration.setVisibility(View.VISIBLE);
            } else {
                viewHolder.duration.setVisibility(View.GONE);
            }
            try {
                // The same drawable serves as both the loading and the error placeholder below.
                int px = DisplayUtils.getThumbnailPlaceholder(context);
                // Any exception thrown while building the request is caught and printed, so the
                // rest of the row stays bound.
                RequestCreator requestCreator = Picasso.get().load(videoItem.thumbnailUrl);
                requestCreator.placeholder(px);
                requestCreator.error(px);
                // fit() waits for the ImageView's measured size, and centerCrop() fills that size,
                // cropping the overflow.
                requestCreator.fit();
                requestCreator.centerCrop();

                // No callback is passed, so the outcome of the load is not reported.
                requestCreator.into(viewHolder.thumbnail, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null item is a placeholder still loading. invalidate only redraws, so the row
            // keeps what it last showed until the item loads and the row is bound again.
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

    /**
     * Receives the loaded item for a row tap or a context-menu request, called from the view
     * holder's view callbacks on the main thread.
     */
    public interface VideoClickListener {
        void onVideoClick(VideoItem videoItem);

        void onVideoLongClick(VideoItem videoItem);
    }

}
