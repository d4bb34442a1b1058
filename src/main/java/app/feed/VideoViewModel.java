/*
 * Backs the feed screens with paged lists read from the local database and starts background
 * WorkManager jobs that fill that database. Each list comes from a DAO data source factory with
 * the same paging settings, is attached to a MediatorLiveData on the main thread, and gets a
 * boundary callback. Those callbacks call the static startTypeLoadMore or startTypeRefresh, which
 * choose between next page and first page by whether AdmobBannerLoader holds a next-page token for
 * the id. Per-id running flags and unique work names keep one job per id and kind, while search
 * uses a separate flag and token.
 */
package app.feed;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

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

public class VideoViewModel extends AndroidViewModel {

    public AppExecutors appExecutors;
    public FeedRepository repository;
    /**
     * Receives VideoItem pages from the type DAO once loadTypes attaches its source.
     */
    public final MediatorLiveData<PagedList<VideoItem>> typeList;
    /**
     * Receives PlaylistItem pages from whichever list createVideoPagedList attached.
     */
    public final MediatorLiveData<PagedList<PlaylistItem>> videoList;
    public final MediatorLiveData<List<VideoTypeEntry>> typeEntries;
    public WorkManager workManager;


    /**
     * Read by LoadMoreCallback at end-of-list time and sent as is, so it is null until something
     * assigns it.
     */
    public String searchQuery;

    public VideoViewModel(Application application) {
        super(application);
        appExecutors = new AppExecutors();
        workManager = WorkManagerImpl.getInstance(application.getApplicationContext());
        repository = ((MyApplication) application).getFeedRepository();
        typeList = new MediatorLiveData<>();
        videoList = new MediatorLiveData<>();
        typeEntries = new MediatorLiveData<>();
        // postValue delivers later on the main thread, so observers first receive null rather than
        // nothing.
        typeList.postValue(null);
        videoList.postValue(null);
        typeEntries.postValue(null);
    }

    /**
     * Builds the list off the main thread, using getVideos for a channel and getTypeVideos
     * otherwise, then moves to the main thread because MediatorLiveData.addSource must be called
     * there.
     */
    public void createVideoPagedList(final int id, final String uniqueId, final boolean isChannel) {

        appExecutors.networkIO.execute(() -> {
            try {
                LiveData<PagedList<PlaylistItem>> livePagedList;

                if (isChannel) {
                    livePagedList = this.buildVideoPagedList(id, uniqueId);
                } else {
                    livePagedList = this.createTypePagedList(id, uniqueId);
                }
                // Each emitted page list is copied into videoList with setValue, which is allowed
                // because sources are observed on the main thread.
                new AppExecutors.MainThreadExecutor().execute(() -> videoList.addSource(livePagedList, videoList::setValue));


            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Pages playlist items from getTypeVideos(id); its callbacks pass isChannel false, so any
     * queued job gets is_channel false.
     */
    public final LiveData<PagedList<PlaylistItem>> createTypePagedList(final int id, final String uniqueId) {
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        // Pages of 20 with a 20-item first load; the next page is requested when scrolling comes
        // within 5 items of the loaded end, and placeholders keep the list size at the source's
        // total count.
        builder.setEnablePlaceholders(true);
        builder.setPrefetchDistance(5);
        builder.setInitialLoadSizeHint(20);
        builder.setPageSize(20);

        PagedList.Config config = builder.build();

        DataSource.Factory<Integer, PlaylistItem> dataSourceFactory = repository.database.videoDao().getTypeVideos(id);
        if (config == null) {
            throw new IllegalArgumentException("PagedList.Config must be provided");
        }
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        PagedList.BoundaryCallback<PlaylistItem> boundaryCallback = new PagedList.BoundaryCallback<PlaylistItem>() {
            @Override
            public void onItemAtEndLoaded(PlaylistItem itemAtEnd) {
                // Called when the database has no rows past the last loaded one; a job is queued
                // only if a next-page token is stored for id.
                startTypeLoadMore(VideoViewModel.this, id, uniqueId, false);

            }

            @Override
            public void onZeroItemsLoaded() {

                // The first load came back empty; a first-page fetch is queued only if no token is
                // stored for id.
                startTypeRefresh(VideoViewModel.this, id, uniqueId, false);
            }
        };

        // Database reads run on networkIO instead of the default fetch executor.
        return new LivePagedListBuilder<>(dataSourceFactory, config)
                .setBoundaryCallback(boundaryCallback).setFetchExecutor(appExecutors.networkIO).build();
    }

    /**
     * id is a WorkManager tag such as "tag_type_load_more_work" + id; the LiveData lists every job
     * carrying it.
     */
    public LiveData<List<WorkInfo>> getWorkInfos(String id) {
        return workManager.getWorkInfosByTagLiveData(id);
    }

    /**
     * Same lookup as getWorkInfos: the jobs holding tag id, updated as their states change.
     */
    public LiveData<List<WorkInfo>> observeWorkInfos(final String id) {
        return workManager.getWorkInfosByTagLiveData(id);
    }

    /**
     * A search is queued only when no search is flagged as running and no next-page token is
     * stored. A pending load-more therefore blocks a fresh search until the stored token is cleared.
     */
    public void startVideoSearch(final String query) {

        Context context = getApplication().getApplicationContext();

        String lastToken = AdmobBannerLoader.getSearchToken(context);

        boolean isLoading = false;

        try {
            // A missing key or a failed read leaves isLoading false, which lets the search go
            // ahead.
            isLoading = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_youtube_searching", false);

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!isLoading &&
                TextUtils.isEmpty(lastToken)) {

            // Set before enqueueing, so a repeated call while the flag holds queues nothing.
            AdmobBannerLoader.setYoutubeSearching(context, true);

            try {

                Map<String, Object> inputData = new HashMap<>();
                inputData.put("search_query", query);
                // The same worker gets is_load_more false here, while LoadMoreCallback sends true.
                inputData.put("is_load_more", false);

                Data data = new Data.Builder().putAll(inputData).build();
                // toByteArray throws when the serialized payload exceeds WorkManager's size limit,
                // which lands in the catch before anything is enqueued.
                Data.toByteArray(data);

                OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(YoutubeSearchWorker.class);
                requestBuilder.setInputData(data);
                requestBuilder.addTag("tag_video_search_work");
                OneTimeWorkRequest searchWorkRequest = requestBuilder.build();


                // REPLACE here cancels only an earlier job named video_search_work, not a pending
                // load_more_work job.
                WorkManagerImpl.getInstance(context)
                        .beginUniqueWork("video_search_work", ExistingWorkPolicy.REPLACE, searchWorkRequest)
                        .enqueue();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LiveData<PagedList<PlaylistItem>> getVideoList() {
        return videoList;
    }


    public LiveData<PagedList<VideoItem>> getTypeList() {
        return typeList;
    }

    /**
     * Builds the type list on networkIO and adds it to typeList on the main thread; its
     * LoadMoreCallback drives search paging, not per-id paging.
     */
    public void loadTypes() {

        appExecutors.networkIO.execute(() -> {

            try {
                PagedList.Config.Builder builder = new PagedList.Config.Builder();
                builder.setEnablePlaceholders(true);
                builder.setPrefetchDistance(5);
                builder.setInitialLoadSizeHint(20);
                builder.setPageSize(20);

                DataSource.Factory<Integer, VideoItem> dataSourceFactory = repository.database.typeDao().getTypes();
                // The callback reads searchQuery from this view model at each end-of-list event.
                LoadMoreCallback boundaryCallback = new LoadMoreCallback(this);

                PagedList.Config config = builder.build();
                if (config == null) {
                    throw new IllegalArgumentException("PagedList.Config must be provided");
                }
                if (dataSourceFactory == null) {
                    throw new IllegalArgumentException("DataSource.Factory must be provided");
                }

                LiveData<PagedList<VideoItem>> pagedListLiveData = new LivePagedListBuilder<>(dataSourceFactory, config)
                        .setBoundaryCallback(boundaryCallback).setFetchExecutor(appExecutors.networkIO).build();

                new AppExecutors.MainThreadExecutor().execute(() -> typeList.addSource(pagedListLiveData, typeList::setValue));
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }




    /**
     * Queues a type sync with no running-flag or token check and no tag; REPLACE under
     * type_update_work cancels an earlier one still pending or running.
     */
    public void startTypeSync() {

        Context context = getApplication().getApplicationContext();
        try {

            Map<String, Object> inputData = new HashMap<>();
            // is_type_video false sets this job apart from the per-id jobs, which send true.
            inputData.put("is_type_video", false);
            Data data = new Data.Builder().putAll(inputData).build();
            Data.toByteArray(data);

            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class);
            requestBuilder.setInputData(data);
            OneTimeWorkRequest updateTypeRequest = requestBuilder.build();

            WorkManagerImpl.getInstance(context)
                    .beginUniqueWork("type_update_work", ExistingWorkPolicy.REPLACE, updateTypeRequest)
                    .enqueue();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as createTypePagedList, but reads getVideos(id) and its callbacks pass isChannel true.
     */
    public final LiveData<PagedList<PlaylistItem>> buildVideoPagedList(final int id, final String uniqueId) {
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        builder.setEnablePlaceholders(true);
        builder.setPrefetchDistance(5);
        builder.setInitialLoadSizeHint(20);
        builder.setPageSize(20);

        PagedList.Config config = builder.build();

        DataSource.Factory<Integer, PlaylistItem> dataSourceFactory = repository.database.videoDao().getVideos(id);
        if (config == null) {
            throw new IllegalArgumentException("PagedList.Config must be provided");
        }
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        PagedList.BoundaryCallback<PlaylistItem> boundaryCallback = new PagedList.BoundaryCallback<PlaylistItem>() {
            @Override
            public void onItemAtEndLoaded(PlaylistItem itemAtEnd) {
                startTypeLoadMore(VideoViewModel.this, id, uniqueId, true);

            }

            @Override
            public void onZeroItemsLoaded() {

                startTypeRefresh(VideoViewModel.this, id, uniqueId, true);
            }
        };

        return new LivePagedListBuilder<>(dataSourceFactory, config)
                .setBoundaryCallback(boundaryCallback).setFetchExecutor(appExecutors.networkIO).build();
    }


    /**
     * Queues the next page for id only when a token is stored for it and no job for id is flagged
     * as running; startTypeRefresh uses the opposite token test, so for a given id at most one of
     * them starts.
     */
    public static void startTypeLoadMore(VideoViewModel viewModel, final int id, final String uniqueId, final boolean isChannel) {

        Context context = viewModel.getApplication().getApplicationContext();

        String lastAfterToken = AdmobBannerLoader.getTypeNextPageToken(context, id);


        if (!AdmobBannerLoader.isTypeRunning(context, id) &&
                !TextUtils.isEmpty(lastAfterToken)) {

            // Set before enqueueing so further end-of-list calls for the same id are skipped while
            // it holds; each id keeps its own flag.
            AdmobBannerLoader.setTypeRunning(context, id, true);


            try {

                Map<String, Object> inputData = new HashMap<>();
                inputData.put("id", id);
                inputData.put("unique_id", uniqueId);
                inputData.put("is_channel", isChannel);
                inputData.put("is_type_video", true);
                inputData.put("is_load_more", true);

                Data data = new Data.Builder().putAll(inputData).build();
                Data.toByteArray(data);

                OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class);
                requestBuilder.setInputData(data);
                // Tag and unique name carry id, so id 7 gives tag "tag_type_load_more_work7" and
                // name "type_load_more_work7"; REPLACE then affects only that id's job.
                OneTimeWorkRequest loadMoreWorkRequest =
                        requestBuilder.addTag("tag_type_load_more_work" + id).build();


                WorkManagerImpl.getInstance(context)
                        .beginUniqueWork("type_load_more_work" + id, ExistingWorkPolicy.REPLACE, loadMoreWorkRequest)
                        .enqueue();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Runs the repository delete on networkIO; failures are only printed.
     */
    public void deleteType(int id) {

        appExecutors.networkIO.execute(() -> {


            try {
                repository.deleteType(id);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * Clears the repository cache on networkIO; exceptions are printed and dropped.
     */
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
     * Queues a first-page fetch for id when no token is stored and no job for id is running,
     * sending is_load_more false to YoutubeTypeSyncWorker.
     */
    public static void startTypeRefresh(VideoViewModel viewModel, final int id, final String uniqueId, final boolean isChannel) {


        Context context = viewModel.getApplication().getApplicationContext();

        String lastAfterToken = AdmobBannerLoader.getTypeNextPageToken(context, id);


        if (!AdmobBannerLoader.isTypeRunning(context, id) &&
                TextUtils.isEmpty(lastAfterToken)) {

            // Same per-id flag as startTypeLoadMore, so a refresh also blocks a load-more for id
            // while the flag is set.
            AdmobBannerLoader.setTypeRunning(context, id, true);

            try {

                Map<String, Object> inputData = new HashMap<>();
                inputData.put("id", id);
                inputData.put("unique_id", uniqueId);
                inputData.put("is_channel", isChannel);
                inputData.put("is_type_video", true);
                inputData.put("is_load_more", false);


                Data data = new Data.Builder().putAll(inputData).build();
                Data.toByteArray(data);

                OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class);
                requestBuilder.setInputData(data);
                OneTimeWorkRequest refreshWorkRequest =
                        requestBuilder.addTag("tag_type_video_refresh_work" + id).build();


                // For id 7 the name is "type_video_refresh_work7", apart from the load-more name,
                // so REPLACE never cancels a load-more job.
                WorkManagerImpl.getInstance(context)
                        .beginUniqueWork("type_video_refresh_work" + id, ExistingWorkPolicy.REPLACE, refreshWorkRequest)
                        .enqueue();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
