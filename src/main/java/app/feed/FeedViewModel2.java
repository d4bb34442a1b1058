package app.feed;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import d.d0.e_2;
import d.d0.g_2;
import d.d0.k_2;
import d.d0.p;
import d.d0.q;
import d.d0.t.i_2;
import d.o.a;
import d.o.r;
import d.t.f_2;
import d.t.h_2;

import feed.reader.app.MyApplication;
import feed.reader.app.service.YoutubeSearchWorker;
import feed.reader.app.service.YoutubeTypeSyncWorker;

import app.core.AppExecutors;
import app.data.AdmobBannerLoader;
import app.data.FeedRepository;
import app.data.model.PlaylistItem;
import app.data.model.VideoItem;
import app.data.model.VideoTypeEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Each list field is set to null in the constructor and later filled by adding a paged source on
 * the network executor, so observers must accept a null value first.
 */
public class FeedViewModel2 extends a {

    public AppExecutors appExecutors;
    public FeedRepository repository;
    public final r<h_2<VideoItem>> typeList;
    public final r<h_2<PlaylistItem>> videoList;
    public final r<List<VideoTypeEntry>> typeEntries;
    public q workManager;


    public String searchQuery;

    public FeedViewModel2(Application application) {
        super(application);
        appExecutors = new AppExecutors();
        workManager = i_2.a(application.getApplicationContext());
        repository = ((MyApplication) application).getFeedRepository();
        typeList = new r<>();
        videoList = new r<>();
        typeEntries = new r<>();
        // Starting values are null so that observers can tell "not built yet" apart from an empty
        // page.
        typeList.b((h_2<VideoItem>) null);
        videoList.b((h_2<PlaylistItem>) null);
        typeEntries.b((List<VideoTypeEntry>) null);
    }

    /**
     * isChannel picks the DAO query: getVideos(id) when true, getTypeVideos(id) otherwise. Both
     * sources are built off the main thread, and any exception is only printed, so on failure
     * videoList keeps its previous value.
     */
    public void createVideoPagedList(final int id, final String uniqueId, final boolean isChannel) {

        appExecutors.networkIO.execute(() -> {
            try {
                LiveData<h_2<PlaylistItem>> livePagedList;

                if (isChannel) {
                    livePagedList = this.buildVideoPagedList(id, uniqueId);
                } else {
                    livePagedList = this.createTypePagedList(id, uniqueId);
                }
                new AppExecutors.MainThreadExecutor().execute(() -> videoList.a(livePagedList, videoList::a));


            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * The paged list reads from getTypeVideos(id). Reaching the end triggers a load-more, and an
     * empty result triggers a refresh, both with isChannel false.
     */
    public final LiveData<h_2<PlaylistItem>> createTypePagedList(final int id, final String uniqueId) {
        h_2.e_2.a builder = new h_2.e_2.a();
        builder.d = true;
        builder.b = 5;
        builder.c = 20;
        builder.a(20);

        h_2.e_2 config = builder.a();

        DataSource.Factory<Integer, PlaylistItem> dataSourceFactory = repository.database.videoDao().getTypeVideos(id);
        d.c.a.a.a.b();
        // These checks and messages repeat the builder's own "must be provided" rules so that a
        // misconfigured source fails here with a clear message.
        if (config == null) {
            throw new IllegalArgumentException("PagedList.Config must be provided");
        }
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        // The boundary callbacks only queue background work. Whether that work actually starts is
        // decided by the per-id running flag and stored token in startTypeLoadMore and
        // startTypeRefresh.
        h_2.c_2<PlaylistItem> boundaryCallback = new h_2.c_2<PlaylistItem>() {
            @Override
            public void a(PlaylistItem itemAtEnd) {
                startTypeLoadMore(FeedViewModel2.this, id, uniqueId, false);

            }

            @Override
            public void b() {

                startTypeRefresh(FeedViewModel2.this, id, uniqueId, false);
            }
        };

        Executor notifyExecutor = d.c.a.a.a.d();
        LiveData<h_2<PlaylistItem>> pagedlistLiveData = new f_2(appExecutors.networkIO, null, dataSourceFactory, config, notifyExecutor
                , appExecutors.networkIO, boundaryCallback).b;
        return pagedlistLiveData;
    }

    /**
     * This returns the same query as observeWorkInfos. The id passed in is forwarded unchanged to
     * the work manager lookup.
     */
    public LiveData<List<p>> getWorkInfos(String id) {
        return workManager.a(id);
    }

    public LiveData<List<p>> observeWorkInfos(final String id) {
        return workManager.a(id);
    }

    /**
     * A search is queued only when no search is flagged as running and no search query is stored.
     * A pending load-more therefore blocks a fresh search until the stored query is cleared.
     */
    public void startVideoSearch(final String query) {

        Context context = c().getApplicationContext();

        String lastQuery = AdmobBannerLoader.getSearchQuery(context);

        boolean isLoading = false;

        // If the preference read fails, isLoading stays false, so a search may still be queued.
        try {
            isLoading = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_youtube_searching", false);

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!isLoading &&
                TextUtils.isEmpty(lastQuery)) {

            // The flag is raised before enqueueing. If the enqueue throws, the flag stays true,
            // and later calls skip until something resets it.
            AdmobBannerLoader.setYoutubeSearching(context, true);

            try {

                Map<String, Object> inputData = new HashMap<>();
                inputData.put("search_query", query);
                inputData.put("is_load_more", false);

                e_2 inputdata = new e_2(inputData);
                e_2.a(inputdata);

                d.d0.r.a requestBuilder = new k_2.a(YoutubeSearchWorker.class);
                requestBuilder.c.e_4 = inputdata;
                requestBuilder.d.add("tag_video_search_work");
                k_2 installWorkRequest = (k_2) requestBuilder.a();


                // REPLACE under the fixed name "video_search_work" means only one search request
                // stays queued, and a newer query supersedes an older one.
                i_2.a(context)
                        .a("video_search_work", g_2.REPLACE, installWorkRequest)
                        .a();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LiveData<h_2<PlaylistItem>> getVideoList() {
        return videoList;
    }


    public LiveData<h_2<VideoItem>> getTypeList() {
        return typeList;
    }

    /**
     * Builds the type list on the network executor. Its end-of-list callback is LoadMoreCallback,
     * which pages search results using searchQuery.
     */
    public void loadTypes() {

        appExecutors.networkIO.execute(() -> {

            try {
                h_2.e_2.a builder = new h_2.e_2.a();
                builder.d = true;
                builder.b = 5;
                builder.c = 20;
                builder.a(20);

                DataSource.Factory<Integer, VideoItem> dataSourceFactory = repository.database.typeDao().getTypes();
                LoadMoreCallback boundaryCallback = new LoadMoreCallback(this);

                h_2.e_2 config = builder.a();
                d.c.a.a.a.b();
                if (config == null) {
                    throw new IllegalArgumentException("PagedList.Config must be provided");
                }
                if (dataSourceFactory == null) {
                    throw new IllegalArgumentException("DataSource.Factory must be provided");
                }

                Executor notifyExecutor = d.c.a.a.a.d();
                LiveData<h_2<VideoItem>> pagedListLiveData = new f_2(appExecutors.networkIO, null, dataSourceFactory, config, notifyExecutor
                        , appExecutors.networkIO, boundaryCallback).b;


                new AppExecutors.MainThreadExecutor().execute(() -> typeList.a(pagedListLiveData, typeList::a));
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }




    /**
     * Queues a type sync with is_type_video false. REPLACE under "type_update_work" keeps at most
     * one pending sync.
     */
    public void startTypeSync() {

        Context context = c().getApplicationContext();
        try {

            Map<String, Object> inputData = new HashMap<>();
            inputData.put("is_type_video", false);
            e_2 inputdata = new e_2(inputData);
            e_2.a(inputdata);

            d.d0.r.a requestBuilder = new k_2.a(YoutubeTypeSyncWorker.class);
            requestBuilder.c.e_4 = inputdata;
            k_2 upDateTypeRequest = (k_2) requestBuilder.a();

            i_2.a(context)
                    .a("type_update_work", g_2.REPLACE, upDateTypeRequest)
                    .a();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as createTypePagedList, except the source is getVideos(id) and workers get isChannel
     * true.
     */
    public final LiveData<h_2<PlaylistItem>> buildVideoPagedList(final int id, final String uniqueId) {
        h_2.e_2.a builder = new h_2.e_2.a();
        builder.d = true;
        builder.b = 5;
        builder.c = 20;
        builder.a(20);

        h_2.e_2 config = builder.a();

        DataSource.Factory<Integer, PlaylistItem> dataSourceFactory = repository.database.videoDao().getVideos(id);
        d.c.a.a.a.b();
        if (config == null) {
            throw new IllegalArgumentException("PagedList.Config must be provided");
        }
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        h_2.c_2<PlaylistItem> boundaryCallback = new h_2.c_2<PlaylistItem>() {
            @Override
            public void a(PlaylistItem itemAtEnd) {
                startTypeLoadMore(FeedViewModel2.this, id, uniqueId, true);

            }

            @Override
            public void b() {

                startTypeRefresh(FeedViewModel2.this, id, uniqueId, true);
            }
        };

        Executor notifyExecutor = d.c.a.a.a.d();
        LiveData<h_2<PlaylistItem>> pagedlistLiveData = new f_2(appExecutors.networkIO, null, dataSourceFactory, config, notifyExecutor
                , appExecutors.networkIO, boundaryCallback).b;
        return pagedlistLiveData;
    }


    /**
     * A load-more runs only when this id is not already running and a continuation token is stored
     * for it. With no token there is nothing further to fetch, so nothing is queued.
     */
    public static void startTypeLoadMore(FeedViewModel2 viewModel, final int id, final String uniqueId, final boolean isChannel) {

        Context context = viewModel.c().getApplicationContext();

        String lastAfterToken = AdmobBannerLoader.getTypeUniqueId(context, id);


        if (!AdmobBannerLoader.isTypeRunning(context, id) &&
                !TextUtils.isEmpty(lastAfterToken)) {

            // The running flag is set before enqueueing. An exception afterwards leaves it set for
            // this id.
            AdmobBannerLoader.setTypeRunning(context, id, true);


            try {

                Map<String, Object> inputData = new HashMap<>();
                inputData.put("id", id);
                inputData.put("unique_id", uniqueId);
                inputData.put("is_channel", isChannel);
                inputData.put("is_type_video", true);
                inputData.put("is_load_more", true);

                e_2 inputdata = new e_2(inputData);
                e_2.a(inputdata);

                d.d0.r.a requestBuilder = new k_2.a(YoutubeTypeSyncWorker.class);
                requestBuilder.c.e_4 = inputdata;
                k_2 loadMoreWorkRequest =
                        (k_2) ((k_2.a) requestBuilder.a("tag_type_load_more_work" + id)).a();


                // The unique work name includes the id. Each type can have its own pending
                // load-more, and repeated triggers for the same id replace one another.
                i_2.a(context)
                        .a("type_load_more_work" + id, g_2.REPLACE, loadMoreWorkRequest)
                        .a();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void deleteType(int id) {

        appExecutors.networkIO.execute(() -> {


            try {
                repository.deleteType(id);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    public void clearCache() {

        appExecutors.networkIO.execute(() -> {


            try {
                repository.clearCache();

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }


    /**
     * This is the counterpart of startTypeLoadMore. It runs only when no token is stored for the
     * id, meaning a first fetch, and it sends is_load_more false.
     */
    public static void startTypeRefresh(FeedViewModel2 viewModel, final int id, final String uniqueId, final boolean isChannel) {


        Context context = viewModel.c().getApplicationContext();

        String lastAfterToken = AdmobBannerLoader.getTypeUniqueId(context, id);


        if (!AdmobBannerLoader.isTypeRunning(context, id) &&
                TextUtils.isEmpty(lastAfterToken)) {

            AdmobBannerLoader.setTypeRunning(context, id, true);

            try {

                Map<String, Object> inputData = new HashMap<>();
                inputData.put("id", id);
                inputData.put("unique_id", uniqueId);
                inputData.put("is_channel", isChannel);
                inputData.put("is_type_video", true);
                inputData.put("is_load_more", false);


                e_2 inputdata = new e_2(inputData);
                e_2.a(inputdata);

                d.d0.r.a requestBuilder = new k_2.a(YoutubeTypeSyncWorker.class);
                requestBuilder.c.e_4 = inputdata;
                k_2 refreshWorkRequest =
                        (k_2) ((k_2.a) requestBuilder.a("tag_type_video_refresh_work" + id)).a();


                // The name is keyed by id, for example "type_video_refresh_work7" for id 7, so
                // refreshes of different types never replace each other.
                i_2.a(context)
                        .a("type_video_refresh_work" + id, g_2.REPLACE, refreshWorkRequest)
                        .a();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
