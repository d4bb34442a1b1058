/*
 * Shows one playlist's or channel's videos. newInstance packs the type's id, unique id and channel
 * flag into the arguments, and onCreateView builds the list and its adapter. onActivityCreated
 * hands those arguments to a fragment-scoped VideoViewModel and feeds each paged list it emits to
 * the adapter's differ. The adapter has to exist before that observer starts, and the order of the
 * two callbacks ensures it does.
 */
package app.entrylist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mahabayachumbanifull.app.R;

import app.ads.DisplayUtils;
import app.data.model.PlaylistItem;
import app.feed.VideoViewModel;
import app.ui.listing.PlaylistVideoAdapter;

/**
 * The videos of one type (a playlist's or a channel's), paged in as the list reaches its end.
 */
public class VideoListFragment extends Fragment implements PlaylistVideoAdapter.PlaylistClickListener {

    public VideoViewModel viewModel;
    public PlaylistVideoAdapter adapter;

    /**
     * These keys are the ones onActivityCreated reads back; renaming one on only one side leaves
     * the view model with 0, null or false.
     */
    public static VideoListFragment newInstance(int id, String uniqueId, boolean isChannel) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("unique_id", uniqueId);
        args.putBoolean("is_channel", isChannel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        RecyclerView list = view.findViewById(R.id.video_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PlaylistVideoAdapter(getActivity(), this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(VideoViewModel.class);
        Bundle args = requireArguments();
        viewModel.createVideoPagedList(args.getInt("id"), args.getString("unique_id"), args.getBoolean("is_channel"));
        // Observing with the view's lifecycle stops updates when the view is destroyed, while the
        // fragment-scoped view model lives on.
        viewModel.getVideoList().observe(getViewLifecycleOwner(), videos -> adapter.differ.submitList(videos));
    }

    /** A long press shows the video's title and channel. */
    public void onPlaylistItemLongClick(PlaylistItem item) {
        // With a null or empty channel only the title is shown, otherwise "title (channel)".
        DisplayUtils.showToast(getActivity(), TextUtils.isEmpty(item.channel) ? item.title
                : item.title + " (" + item.channel + ")", false);
    }
}
