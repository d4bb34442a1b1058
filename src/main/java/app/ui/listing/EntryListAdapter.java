/*
 * Binds the entries of a paged list, held by an AsyncPagedListDiffer, to rows of the given layout:
 * title, relative date, bold for unread and a Picasso thumbnail. A click asks the listener for the
 * entry at the row's current adapter position, saves the bound position under the list's id
 * argument and opens the entry screen with the entry's id.
 */
package app.ui.listing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mahabayachumbanifull.app.R;
import com.squareup.picasso.Picasso;

import feed.reader.app.ui.activities.EntryDetailActivity;

import app.data.AdmobBannerLoader;
import app.data.model.Entry;

/**
 * Entry rows of a list, in the row layout it is given. A click looks the entry up by its place in
 * the list, opens the entry screen for a result (request code 101) and stores the entry's position.
 */
public class EntryListAdapter extends RecyclerView.Adapter<EntryListAdapter.EntryViewHolder> {

    /** Methods the list fragment has: its entry lookup and its Fragment members. */
    public interface EntryAdapterListener {
        /**
         * getArguments and startActivityForResult have Fragment's own signatures, so a fragment
         * implementing this only has to add getEntry.
         */
        Entry getEntry(int position);

        Bundle getArguments();

        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * Rows match by database id; contents compare only unread, new and title, so a change to the
     * date or image alone does not rebind a row.
     */
    public static final DiffUtil.ItemCallback<Entry> diffCallback = new DiffUtil.ItemCallback<Entry>() {
        @Override
        public boolean areItemsTheSame(@NonNull Entry oldItem, @NonNull Entry newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Entry oldItem, @NonNull Entry newItem) {
            return oldItem.isUnread == newItem.isUnread && oldItem.isNew == newItem.isNew
                    && TextUtils.equals(oldItem.title, newItem.title);
        }
    };

    public final Context context;
    public final int layoutRes;
    public final EntryAdapterListener listener;
    /**
     * The differ posts its updates to this adapter, so item count and items must be read through
     * it.
     */
    public final AsyncPagedListDiffer<Entry> differ = new AsyncPagedListDiffer<>(this, diffCallback);

    public EntryListAdapter(Context context, int layoutRes, EntryAdapterListener listener) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumbnail;
        public final TextView title, date;
        /**
         * The position at the last bind, which onClick saves; the entry lookup uses the current
         * adapter position instead.
         */
        public int position;

        public EntryViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Entry entry = listener.getEntry(getAdapterPosition());
            // When the listener has no entry for the position, the click does nothing.
            if (entry == null) {
                return;
            }
            Bundle args = listener.getArguments();
            if (args != null) {
                // Runs only when there are arguments; a missing id key gives 0.
                AdmobBannerLoader.setListPosition(context, args.getInt("id"), position);
            }
            listener.startActivityForResult(new Intent(context, EntryDetailActivity.class)
                    .putExtra("entry_id", entry.id), 101);
        }
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
        holder.position = position;
        // A row not loaded yet gets a null entry and binds blank, in normal weight, with the
        // placeholder thumbnail.
        Entry entry = differ.getItem(position);
        holder.title.setText(entry == null ? "" : entry.title);
        // A date of 0 means the feed gave none, so the row shows no date instead of the epoch.
        holder.date.setText(entry == null || entry.date == 0 ? "" : DateUtils.getRelativeTimeSpanString(entry.date));
        // Unread entries stand out in bold.
        holder.title.setTypeface(null, entry != null && entry.isUnread == 1 ? Typeface.BOLD : Typeface.NORMAL);
        if (entry == null || TextUtils.isEmpty(entry.imageUrl)) {
            holder.thumbnail.setImageResource(R.drawable.ic_thumbnail_placeholder);
        } else {
            Picasso.get().load(entry.imageUrl).placeholder(R.drawable.ic_thumbnail_placeholder)
                    .error(R.drawable.ic_thumbnail_placeholder).fit().centerCrop().into(holder.thumbnail);
        }
    }
}
