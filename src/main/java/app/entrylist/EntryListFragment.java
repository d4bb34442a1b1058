/*
 * Shows the entries of a feed, a category or a search in a pull-to-refresh grid, with native ad
 * rows mixed in among them. The drawer slot, feed id and category flag come from saved state or
 * arguments. A view model then loads paged entries, which are submitted to the entry adapter; that
 * adapter is wrapped by an ad adapter, so list positions count ad rows. Refresh and search enqueue
 * background work, and observing that work's state toggles the swipe indicator and reloads the
 * list when the work finishes. The adapter must be built in onCreateView before onViewCreated
 * wraps it, and the view model must be built in onActivityCreated before refresh can enqueue
 * anything.
 */
package app.entrylist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mahabayachumbanifull.app.R;
import com.mopub.nativeads.RequestParameters;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.work.WorkInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import feed.reader.app.MyApplication;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.views.RecyclerEmptyErrorView;

import app.core.AnalyticsEvents;
import app.core.AppConfig;
import app.data.AdmobBannerLoader;
import app.data.FeedRepository;
import app.data.dao.EntryDao;
import app.data.model.Entry;
import app.ads.DisplayUtils;
import app.callbacks.VoidCallback;
import app.feed.FeedViewModel;
import app.ui.decor.GridSpacingDecoration;
import app.ui.listing.AdAdapter;
import app.ui.listing.EntryListAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EntryListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        EntryListAdapter.EntryAdapterListener {

    /**
     * Holds the ad-wrapping adapter rather than the entry adapter, so its positions include ad
     * rows; getEntry and the list-position restore convert between the two kinds of position.
     */
    public RecyclerEmptyErrorView entryList;

    public FeedViewModel viewModel;

    public View emptyView;

    /**
     * position is the drawer slot, where 1 is treated as all items and 2 as bookmarks when this is
     * not a category; when isCategory is true, feedId is a category id, since the mark-all-read
     * update matches it against category_id.
     */
    public int position, feedId;
    public boolean isCategory;

    public SwipeRefreshLayout swipeRefresh;

    public EntryListAdapter adapter;

    /**
     * Current search text, where an empty string means no search; the reload after refresh work
     * uses emptiness to choose the isSearch flag, and search submit compares against it.
     */
    public String searchQuery = "";

    /**
     * Built in onViewCreated and destroyed in onDestroyView; refresh and both position mappings
     * skip it while it is null.
     */
    public AdAdapter adsAdapter;
    /**
     * Optional ad targeting; while it is null, refresh calls the one-argument refreshAds instead.
     */
    public RequestParameters adRequestParameters;

    /**
     * Set from the host context in onAttach, and stays unset when the host does not implement
     * VoidCallback.
     */
    public VoidCallback feedListener;

    /** The search work this list follows; a new search replaces it. */
    public LiveData<List<WorkInfo>> searchWork;

    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            (sharedPreferences, key) -> {

                // Only "toolbar_clicked" is listed, and it makes the list jump to the top without
                // animation.
                final String[] prefKeys = {
                        "toolbar_clicked",
                };

                // Reacts only while the fragment is added, not detached and not being removed; any
                // other preference key, including a matching one seen while detached, is ignored.
                if (isAdded() && !isDetached() && !isRemoving() && Arrays.asList(prefKeys).indexOf(key) != -1) {
                    if ("toolbar_clicked".equals(key)) {
                        scrollToPosition(0, false);
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so this fragment receives onPrepareOptionsMenu and onOptionsItemSelected for its
        // search, refresh and mark-all-read items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Saved state wins over arguments, so after recreation the values from onSaveInstanceState
        // are used; with neither present, the three fields keep their defaults of 0 and false.
        if (savedInstanceState != null) {

            position = savedInstanceState.getInt("position");
            feedId = savedInstanceState.getInt("id");
            isCategory = savedInstanceState.getBoolean("is_category");

            // getString returns null when the key is absent; the query is overwritten from
            // preferences in onActivityCreated, so this value is only kept until then.
            searchQuery = savedInstanceState.getString("search_query");

        } else if (getArguments() != null) {

            position = getArguments().getInt("position");
            feedId = getArguments().getInt("id");
            isCategory = getArguments().getBoolean("is_category");
        }

        View view = inflater.inflate(R.layout.fragment_entry_list, container, false);

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);

        entryList = view.findViewById(R.id.entry_list);
        emptyView = view.findViewById(R.id.empty_view);

        // The layout may lack the refresh container; then pull-to-refresh is not wired and both
        // indicator methods do nothing.
        if (swipeRefresh != null) {

            swipeRefresh.setColorSchemeResources(DisplayUtils.getColorRes(getActivity(), true));
            swipeRefresh.setProgressBackgroundColorSchemeResource(DisplayUtils.getColorRes(getActivity(), false));
            swipeRefresh.setOnRefreshListener(this);
        }

        // The item layout follows the stored layout type: "layout_type_list" picks the compact
        // row, "layout_type_double" the compact row with media, and any other value, null
        // included, the large card.
        int layoutRes = R.layout.list_item_entry_large;

        String type = AdmobBannerLoader.getLayoutType(getActivity());

        if ("layout_type_list".equals(type)) {

            layoutRes = R.layout.list_item_entry_compact;

        } else if ("layout_type_double".equals(type)) {

            layoutRes = R.layout.list_item_entry_compact_media;
        }

        // Created here, before onViewCreated wraps it in the ad adapter, which reads it through
        // builder.wrappedAdapter.
        adapter = new EntryListAdapter(getActivity(), layoutRes, this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        String fbNativeId = getString(R.string.fbnative);

        // The entry adapter is wrapped rather than attached directly, so ad rows are inserted
        // among entries and adapter positions stop matching entry indexes.
        AdAdapter.AdAdapterBuilder builder = new AdAdapter.AdAdapterBuilder(null);

        builder.placementId = fbNativeId;
        builder.wrappedAdapter = adapter;
        builder.rowsPerAd = 10;
        builder.adItemLayoutId = R.layout.item_facebook_native_ad_outline;
        builder.adItemMediaViewId = R.id.ad_container;
        builder.autoInsert = true;
        builder.rowsPerAd = 5;

        AdAdapter adAdapter = new AdAdapter(builder, null);
        adsAdapter = adAdapter;

        String type = AdmobBannerLoader.getLayoutType(getActivity());

        // The column count uses the same layout-type choice as the item layout in onCreateView, so
        // each item style gets its own span count.
        int columnsRes = "layout_type_list".equals(type) ? R.integer.num_entry_columns_compact
                : "layout_type_double".equals(type) ? R.integer.num_entry_columns_compact_media
                : R.integer.num_entry_columns_large;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                getActivity(),
                getResources().getInteger(columnsRes));

        entryList.setLayoutManager(gridLayoutManager);

        // The decoration is given the same column count as the layout manager, so side and
        // top/bottom padding are laid out per span.
        entryList.addItemDecoration(new GridSpacingDecoration(
                getResources().getInteger(columnsRes),
                getResources().getDimensionPixelSize(R.dimen.entry_card_side_padding),
                getResources().getDimensionPixelSize(R.dimen.entry_card_top_bottom_padding),
                true));

        entryList.setItemAnimator(new DefaultItemAnimator());

        entryList.setAdapter(adAdapter);

        // The custom list view shows this view in place of the rows while there are none.
        entryList.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model must exist before loadPagedFeeds and refresh below, because refresh(true) does
        // nothing when it is null.
        viewModel = new ViewModelProvider(this).get(FeedViewModel.class);

        // If a preference read throws, the search flag falls back to false and the query to empty,
        // so the first load still runs as a plain feed load.
        boolean isSearch = false;
        try {
            isSearch = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_search", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String query;
        try {
            query = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("search_query", "");
        } catch (Exception ex) {
            ex.printStackTrace();
            query = "";
        }

        // The first load uses the stored search state, so a search started before recreation is
        // shown again.
        this.viewModel.loadPagedFeeds(getActivity(),
                this.position,
                this.feedId,
                this.isCategory,
                isSearch,
                query);

        String savedQuery = "";
        try {
            savedQuery = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("search_query", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The stored query replaces any restored value, so later reloads and the duplicate-submit
        // check both match what was just loaded.
        this.searchQuery = savedQuery;

        // The observers are attached 150 ms later on the main looper, so refresh(true) at the end
        // of this method runs before either of them exists.
        new Handler().postDelayed(() -> {
            viewModel.getFeedData().observe(
                    this,
                    feeds -> {

                        // A null list is skipped, so the shown entries stay as they were.
                        if (feeds == null) {
                            return;
                        }

                        if (adapter != null) {
                            adapter.differ.submitList(feeds);
                        }
                    });

            // Only the first WorkInfo under this feed's refresh tag is checked: while it is
            // unfinished the indicator is shown; once it reaches any finished state (succeeded,
            // failed or cancelled) the list is reloaded.
            viewModel.searchFeeds("tag_feed_refresh_work" + this.feedId)
                    .observe(this, value -> {

                        if (value != null && !value.isEmpty()) {

                            boolean isLastWorkFinalState = value.get(0).getState().isFinished();

                            if (!isLastWorkFinalState) {

                                showRefreshIndicator();
                                return;
                            }

                            // The reload treats a non-empty searchQuery as a search; for example
                            // "rain" reloads the search results, while "" reloads the plain feed.
                            this.viewModel.loadPagedFeeds(getActivity(), this.position, this.feedId, this.isCategory,
                                    !TextUtils.isEmpty(this.searchQuery), this.searchQuery);

                            AdmobBannerLoader.setCategoryRefreshed(getActivity(), this.feedId, true);

                            // One second after the reload, the list smooth-scrolls to the top and
                            // the indicator is hidden.
                            new Handler().postDelayed(() -> {

                                scrollToPosition(0, true);

                                hideRefreshIndicator();

                            }, TimeUnit.SECONDS.toMillis(1L));
                        }

                    });

        }, TimeUnit.MILLISECONDS.toMillis(150L));

        // Passing true skips the ad refresh and enqueues feed work only for the all-items slot
        // whose refreshed flag is unset.
        refresh(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // These keys match the arguments set by newInstance, so onCreateView reads either source
        // the same way.
        outState.putInt("position", this.position);
        outState.putInt("id", this.feedId);
        outState.putBoolean("is_category", this.isCategory);

        outState.putString("search_query", this.searchQuery);
    }

    /**
     * Hiding waits 250 ms, longer than a pending show's 150 ms, so a show followed at once by a
     * hide still ends with the indicator off.
     */
    public final void hideRefreshIndicator() {

        ViewGroup group = swipeRefresh;

        if (group != null) {

            group.postOnAnimationDelayed(
                    () -> {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 250);
        }
    }

    public final void showRefreshIndicator() {

        // Skipped while the indicator is already spinning, so repeated unfinished-work updates
        // post no extra runnables.
        if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {

            swipeRefresh.postOnAnimationDelayed(() -> {

                if (swipeRefresh != null) {

                    swipeRefresh.setRefreshing(true);
                }
            }, 150);
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }


    /**
     * Handles search work: only the first WorkInfo decides the state, and a null or empty list
     * changes nothing.
     */
    public void onWorkInfoChanged(final List<WorkInfo> workListMappings) {

        if (workListMappings != null && !workListMappings.isEmpty()) {

            final WorkInfo workMapping = workListMappings.get(0);

            final boolean isLastWorkFinalState = workMapping.getState().isFinished();

            if (!isLastWorkFinalState) {

                showRefreshIndicator();
            } else {

                hideRefreshIndicator();

                // The host must be a MainActivity, and it is told the work finished only after the
                // hide has been posted.
                if (getActivity() != null) {

                    ((MainActivity) getActivity()).onWorkFinished();
                }
            }
        }
    }

    /**
     * Maps an adapter position that counts ad rows back to an entry index, then reads that entry
     * from the adapter's differ. If the mapping throws, the raw position is used unchanged; any
     * other failure, such as an index outside the list, returns null.
     */
    public final Entry getEntry(final int position) {

        Entry entry = null;
        try {
            int originalPosition = position;

            EntryListAdapter adapter = EntryListFragment.this.adapter;

            try {
                if (adsAdapter != null) {
                    originalPosition = adsAdapter.getOriginalPosition(
                            position);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            entry = adapter.differ.getItem(originalPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Keys must match those read in the view-creation method and written in onSaveInstanceState.
     */
    public static EntryListFragment newInstance(final int position, final int id,
                                                final boolean isCategory) {

        // The values travel as arguments so they are still there when the system recreates the
        // fragment from its class.
        EntryListFragment fragment = new EntryListFragment();

        Bundle args = new Bundle();

        args.putInt("position", position);
        args.putInt("id", id);
        args.putBoolean("is_category", isCategory);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen posts a hide, so the indicator is not left spinning.
        hideRefreshIndicator();
    }

    @Override
    public void onDestroyView() {
        // The ad adapter is released along with the view; onViewCreated builds a new one if the
        // view is created again.
        try {
            if (adsAdapter != null) {
                adsAdapter.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * Refreshes ads and enqueues feed work. A user refresh (false) reloads the ads and always
     * enqueues. The first refresh (true) leaves the ads alone and enqueues only for slot 1 outside
     * categories when the flag is unset; for example, feedId 7 checks "is_category_refreshed_7".
     */
    public final void refresh(final boolean isFirstRefresh) {

        try {
            if (!isFirstRefresh && adsAdapter != null) {

                String placementId = AppConfig.getNativeAdUnitId();

                String type = AdmobBannerLoader.getLayoutType(getActivity());

                // The double layout uses a remote-config placement, falling back to an empty id
                // when that value is blank or the lookup throws; other layouts keep the id from
                // AppConfig.
                if ("layout_type_double".equals(type)) {

                    placementId = "";
                    try {
                        String tinyPlacementId = FirebaseRemoteConfig.getInstance().getString("mopub_native_id_entry_list_tiny");
                        if (!TextUtils.isEmpty(tinyPlacementId.trim())) {
                            placementId = tinyPlacementId;
                        }
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }

                }

                if (adRequestParameters != null) {

                    adsAdapter.refreshAds(placementId, adRequestParameters);
                }

                else {

                    adsAdapter.refreshAds(placementId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Before onActivityCreated creates the view model, only the ad step can run.
        if (this.viewModel != null) {

            if (isFirstRefresh) {

                if (1 == this.position && !this.isCategory) {

                    // A failed preference read leaves canRefresh false, so nothing is enqueued.
                    boolean canRefresh = false;
                    try {
                        canRefresh = !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
                                "is_category_refreshed_" + this.feedId, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (canRefresh) {
                        this.viewModel.enqueueRefreshFeed(this.feedId, this.isCategory);
                    }
                }
            } else {
                this.viewModel.enqueueRefreshFeed(this.feedId, this.isCategory);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for the two handled items and false for the rest, so other handlers can
        // take those.
        switch (item.getItemId()) {

            case R.id.menu_refresh:
                refresh(false);
                break;
            case R.id.action_mark_all_as_read:
                // Database lookups run on a new thread to stay off the main thread, and the dialog
                // is posted back to the UI thread.
                new Thread(() -> {

                    try {
                        if (getActivity() != null) {
                            final MyApplication app =
                                    (MyApplication) getActivity().getApplicationContext();

                            final FeedRepository repository = app.getFeedRepository();
                            String title = AppConfig.getDefaultTitle();

                            int entryCount = 0;
                            SimpleSQLiteQuery sql = null;

                            // For a category, the title is the category's name, and the update
                            // marks every entry whose feed belongs to that category.
                            if (EntryListFragment.this.isCategory) {

                                title = repository.database.feedDao()
                                        .findById(EntryListFragment.this.feedId).name;
                                entryCount = repository.database.entryDao()
                                        .countByCategory(EntryListFragment.this.feedId);
                                sql = new SimpleSQLiteQuery("UPDATE entries SET is_unread = 0" +
                                        " WHERE feed_id IN (SELECT id FROM feed WHERE category_id = ?)",
                                        new Object[]{EntryListFragment.this.feedId});

                            } else {

                                // Outside categories, the title depends on the slot (1 for all
                                // items, 2 for bookmarks, otherwise the default), while the update
                                // marks every entry read whatever the slot.
                                if (1 == EntryListFragment.this.position) {
                                    title = getString(R.string.nav_drawer_all_items);
                                } else if (2 == EntryListFragment.this.position) {
                                    title = getString(R.string.nav_drawer_bookmarks);
                                }

                                entryCount = repository.database.entryDao().countAll();
                                sql = new SimpleSQLiteQuery("UPDATE entries SET is_unread = 0", null);
                            }

                            // No dialog is shown when the count is 0 or the host is gone.
                            if (entryCount > 0 && getActivity() != null) {

                                // Final copies let the UI-thread lambda capture the chosen title
                                // and query.
                                final String titleText = title;
                                final SimpleSQLiteQuery updateQuery = sql;

                                getActivity().runOnUiThread(() -> {

                                    AlertDialog.Builder builder =
                                            new AlertDialog.Builder(getActivity());

                                    builder.setTitle(titleText);

                                    String message = getResources().getString(R.string.message_mark_all_as_read_question,
                                            getString(R.string.action_mark_all_as_read));

                                    builder.setMessage(message);

                                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {

                                        // The update and the sync run on another new thread,
                                        // because the button callback runs on the UI thread.
                                        new Thread(() -> {

                                            try {
                                                final EntryDao entryDao =
                                                        repository.database.entryDao();

                                                // The update runs as a raw query; stepping the cursor executes it
                                                entryDao.database.assertNotSuspendingTransaction();
                                                Cursor cursor = DBUtil.query(entryDao.database, updateQuery, false, null);
                                                try {
                                                    if (cursor.moveToFirst()) {
                                                        cursor.getInt(0);
                                                    }
                                                } finally {
                                                    cursor.close();
                                                }

                                                // After marking entries read, a sync starts for
                                                // every stored feed URL; nothing is synced when the
                                                // list is null or empty.
                                                final List<String> feedUrls = repository.getFeedUrls();

                                                if (feedUrls != null && !feedUrls.isEmpty()) {

                                                    repository.syncFeeds(0, feedUrls);
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }).start();
                                    });

                                    builder.setNegativeButton(R.string.cancel, null);
                                    builder.show();
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }).start();

                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {

            // Only submit is handled; text changes return false and do nothing here.
            final SearchView searchView = (SearchView) searchItem.getActionView();

            if (searchView != null) {

                searchView.setOnQueryTextListener(
                        new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextChange(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextSubmit(String query) {

                                // The query is trimmed before comparing, so resubmitting " rain "
                                // while "rain" is current starts no new search.
                                final String searchQueryTmp = query.trim();

                                if (!EntryListFragment.this.searchQuery.equals(searchQueryTmp)) {

                                    EntryListFragment.this.searchQuery = searchQueryTmp;

                                    AdmobBannerLoader.setSearching(getActivity(), true);
                                    AdmobBannerLoader.setSearchQuery(getActivity(), EntryListFragment.this.searchQuery);

                                    // The query becomes the screen title through the host
                                    // activity.
                                    openCategory(EntryListFragment.this.searchQuery);


                                    if (viewModel != null) {

                                        // Each changed query observes its search work in place of
                                        // the one before.
                                        final Observer<List<WorkInfo>> workInfoListListener = (List<WorkInfo> list) -> {
                                            onWorkInfoChanged(list);
                                        };

                                        if (searchWork != null) {
                                            searchWork.removeObservers(EntryListFragment.this);
                                        }
                                        searchWork = viewModel.searchFeeds(
                                                "tag_feed_search_work" +
                                                        EntryListFragment.this.feedId);
                                        searchWork.observe(
                                                        EntryListFragment.this,
                                                        workInfoListListener);

                                        // The sync is enqueued after the observer is attached to
                                        // its tag, and the search is then logged.
                                        viewModel.enqueueSearchSync(EntryListFragment.this.feedId, EntryListFragment.this.searchQuery);

                                        AnalyticsEvents.logSearch(getActivity(), EntryListFragment.this.searchQuery);
                                    }
                                }

                                // The menu is rebuilt on every submit, whether or not the query
                                // changed.
                                if (getActivity() != null) {
                                    getActivity().invalidateOptionsMenu();
                                }

                                // Returning false leaves SearchView's default submit handling in
                                // place.
                                return false;
                            }
                        });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that is not a VoidCallback throws here; the exception is printed and
            // attaching carries on.
            feedListener = (VoidCallback) context;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered on each attach; the listener checks isAdded, isDetached and isRemoving
        // itself, so calls outside those states are ignored.
        AdmobBannerLoader.registerListener(getActivity(), prefListener);
    }

    public final void openCategory(final String title) {

        // Does nothing without a host; otherwise the host must be a MainActivity, and the first
        // title argument is passed empty.
        if (getActivity() != null) {

            ((MainActivity) getActivity()).updateTitle("", title);
        }
    }

    /**
     * Does nothing before the list view exists; a smooth scroll animates, while the other path
     * jumps at once.
     */
    public final void scrollToPosition(final int scrollPosition, final boolean isSmoothScroll) {

        if (this.entryList != null) {
            if (isSmoothScroll) {
                this.entryList.smoothScrollToPosition(scrollPosition);
            } else {
                this.entryList.scrollToPosition(scrollPosition);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 101 is handled; any other result is ignored.
        if (requestCode == 101) {

            // Back from an entry, the main screen shows its loaded interstitial.
            ((EntryTabsFragment) getParentFragment()).showInterstitialAd();

            // When single-entry view is off, the list position may be restored; a failed read
            // counts as off.
            boolean isSingleEntryViewEnabled;
            try {
                isSingleEntryViewEnabled = FirebaseRemoteConfig.getInstance().getBoolean("show_single_entry_detail_layout");
            } catch (Exception ex) {
                ex.printStackTrace();
                isSingleEntryViewEnabled = false;
            }

            if (!isSingleEntryViewEnabled) {

                // Restore the saved list position once the list is shown again
                new Handler().postDelayed(() -> {

                    // A failed read counts as false, so nothing is restored.
                    boolean isRestoreListState;
                    try {
                        isRestoreListState = FirebaseRemoteConfig.getInstance().getBoolean("is_restore_list_state");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        isRestoreListState = false;
                    }

                    if (isRestoreListState) {

                        int listPosition;
                        try {
                            // The stored index is read per feed, such as "current_list_position7"
                            // for feed 7, with 0 as the default; the ad adapter then adjusts it to
                            // a position that includes ad rows.
                            listPosition = PreferenceManager.getDefaultSharedPreferences(getActivity())
                                    .getInt("current_list_position" + this.feedId, 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            listPosition = 0;
                        }

                        try {
                            if (adsAdapter != null) {
                                listPosition = adsAdapter.getAdjustedPosition(listPosition);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (this.entryList != null) {
                            this.entryList.scrollToPosition(listPosition);
                        }

                        // Runs only after a restore attempt; when the restore flag is off, the
                        // stored position is left untouched.
                        AdmobBannerLoader.setListPosition(getActivity(), this.feedId, 0);
                    }

                }, TimeUnit.SECONDS.toMillis(1L));
            }
        }
    }
}
