/*
 * Serves a paged list of feed entries to observers and queues background sync work. loadPagedFeeds
 * asks createPagedList, on the network executor, for a query chosen from search, filter, sort,
 * category and XML-type settings, then on the main thread makes it the single source of feedData.
 * The enqueue methods pack their arguments into WorkManager input data for FeedSyncWorker and
 * queue it as unique work that replaces an earlier request of the same name, and searchFeeds
 * observes such work by tag.
 */
package app.feed;

import android.app.Application;
import android.content.Context;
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
import feed.reader.app.service.FeedSyncWorker;

import app.core.AppExecutors;
import app.data.AdmobBannerLoader;
import app.data.FeedRepository;
import app.data.model.Entry;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exposes one paged entry list that follows the latest query loaded, plus helpers that queue sync
 * work.
 */
public class FeedViewModel extends AndroidViewModel {

    /**
     * The value observers see; it starts with the null queued by the constructor, then mirrors
     * whichever paged list feedSource emits.
     */
    public final MediatorLiveData<PagedList<Entry>> feedData;
    public FeedRepository feedRepository;
    /**
     * networkIO runs query building, entry updates and paging fetches off the main thread.
     */
    public AppExecutors appExecutors = new AppExecutors();
    /** The query feedData follows; a new one replaces it as its source. */
    public LiveData<PagedList<Entry>> feedSource;
    public WorkManager workManager;

    public FeedViewModel(Application application) {
        super(application);
        workManager = WorkManagerImpl.getInstance(application.getApplicationContext());
        // Throws ClassCastException unless the application is a MyApplication, which supplies the
        // repository.
        feedRepository = ((MyApplication) application).getFeedRepository();
        feedData = new MediatorLiveData<PagedList<Entry>>();
        // postValue hands null to the main thread, so observers may see null before the first
        // paged list.
        feedData.postValue(null);
    }

    /**
     * Picks the entry query matching the search, filter and sort settings and pages it.
     */
    public final LiveData<PagedList<Entry>> createPagedList(Context context, int subsXmlType,
                                                            int catOrFeedId, boolean isCategory,
                                                            boolean isSearching, String query) {

        DataSource.Factory<Integer, Entry> sourceFactory;
        // Search wins only with a non-empty query; searching with an empty or null query falls
        // through to the filter and sort settings.
        if (isSearching && !TextUtils.isEmpty(query)) {
            // Subscription XML type 2 uses its own search query and every other type the general
            // one; catOrFeedId is applied to neither.
            sourceFactory = 2 == subsXmlType ? feedRepository.database.entryDao().searchXmlType2Entries(query) :
                    feedRepository.database.entryDao().searchEntries(query);
        } else {
            // Any filter value other than "all_entries", including null, takes the filtered branch
            // below.
            if ("all_entries".equals(AdmobBannerLoader.getEntriesFilter(context))) {
                if (AdmobBannerLoader.isSortAscending(context)) {
                    // For type 2 the category flag and id are ignored, so the whole type 2 list is
                    // paged.
                    if (2 == subsXmlType) {
                        sourceFactory = feedRepository.database.entryDao().getAllXmlType2EntriesAscending();
                    } else {
                        if (isCategory) {
                            sourceFactory = feedRepository.database.entryDao().getAllEntriesByCategoryAscending(catOrFeedId);
                        } else {
                            sourceFactory = feedRepository.database.entryDao().getAllEntriesAscending();
                        }
                    }
                } else {
                    if (2 == subsXmlType) {
                        sourceFactory = feedRepository.database.entryDao().getAllXmlType2Entries();
                    } else {
                        if (isCategory) {
                            sourceFactory = feedRepository.database.entryDao().getAllEntriesByCategory(catOrFeedId);
                        } else {
                            sourceFactory = feedRepository.database.entryDao().getAllEntries();
                        }
                    }
                }
            } else {
                // The filtered queries do not look at subsXmlType, so type 2 settings page the
                // same filtered rows as other types.
                if (AdmobBannerLoader.isSortAscending(context)) {
                    if (isCategory) {
                        sourceFactory = feedRepository.database.entryDao().getFilteredEntriesByCategoryAscending(catOrFeedId);
                    } else {
                        sourceFactory = feedRepository.database.entryDao().getFilteredEntriesAscending();
                    }
                } else {
                    if (isCategory) {
                        sourceFactory = feedRepository.database.entryDao().getFilteredEntriesByCategory(catOrFeedId);
                    } else {
                        sourceFactory = feedRepository.database.entryDao().getFilteredEntries();
                    }
                }
            }
        }

        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        // Each page loads 20 entries; the other paging options keep the builder's defaults.
        builder.setPageSize(20);
        PagedList.Config config = builder.build();

        // Page loads run on networkIO instead of the default background executor.
        return new LivePagedListBuilder<>(sourceFactory, config)
                .setFetchExecutor(appExecutors.networkIO).build();
    }

    public void loadPagedFeeds(Context context, int subsXmlType, int catOrFeedId,
                               boolean isCategory, boolean isSearching, String query) {
        // Building the query calls the settings helpers and the DAO, so it runs on networkIO; only
        // the source swap goes back to the main thread.
        appExecutors.networkIO.execute(() -> {
            try {
                LiveData<PagedList<Entry>> feeds = createPagedList(context, subsXmlType,
                        catOrFeedId, isCategory, isSearching, query);
                // The earlier query's source is removed, so only the latest query pushes values.
                new AppExecutors.MainThreadExecutor().execute(() -> {
                    // MediatorLiveData source changes must happen on the main thread, and doing
                    // them there also keeps every read and write of feedSource on that one thread.
                    if (feedSource != null) {
                        feedData.removeSource(feedSource);
                    }
                    feedSource = feeds;
                    feedData.addSource(feeds, feedData::setValue);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public LiveData<PagedList<Entry>> getFeedData() {
        return feedData;
    }

    /**
     * Queues a refresh of all feeds under one fixed unique name, so a second call replaces a
     * pending or running refresh.
     */
    public void enqueueRefreshAll(int catFeedId, boolean isCategory) {
        Context context = getApplication().getApplicationContext();
        try {
            Map<String, Object> inputDataMap = new HashMap<>();
            inputDataMap.put("id", catFeedId);
            inputDataMap.put("is_category", isCategory);
            inputDataMap.put("is_refresh_all", true);
            inputDataMap.put("is_search", false);

            Data inputData = new Data.Builder().putAll(inputDataMap).build();
            // The serialized bytes are discarded; an exception from serializing skips the enqueue
            // and is only printed below.
            Data.toByteArray(inputData);

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSyncWorker.class)
                    .setInputData(inputData)
                    .addTag("tag_feed_refresh_work")
                    .build();

            // REPLACE cancels any unfinished work with the same unique name before this request
            // runs.
            WorkManagerImpl.getInstance(context).beginUniqueWork("feed_refresh_work_name",
                    ExistingWorkPolicy.REPLACE,
                    request).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observes WorkInfo for every request tagged with the given string, e.g.
     * "tag_feed_search_work" plus an id follows enqueueSearchSync for that id.
     */
    public LiveData<List<WorkInfo>> searchFeeds(String query) {
        return workManager.getWorkInfosByTagLiveData(query);
    }

    /**
     * On networkIO, loads one entry and sets its new status to 0 and then its read status to 1
     * through the repository; exceptions are printed and dropped.
     */
    public void updateFeedEntry(int entryId) {
        appExecutors.networkIO.execute(() -> {
            try {
                Entry entry = feedRepository.database.entryDao().getEntry(entryId);
                List<Entry> entryList = Collections.singletonList(entry);
                feedRepository.updateNewStatus(0, entryList);
                feedRepository.updateReadStatus(1, entryList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Like enqueueRefreshAll but with is_refresh_all false and the id appended to tag and name,
     * e.g. id 7 gives "feed_refresh_work_name7", so refreshes of different feeds don't replace
     * each other.
     */
    public void enqueueRefreshFeed(int catFeedId, boolean isCategory) {
        Context context = getApplication().getApplicationContext();
        try {
            Map<String, Object> inputDataMap = new HashMap<>();
            inputDataMap.put("id", catFeedId);
            inputDataMap.put("is_category", isCategory);
            inputDataMap.put("is_refresh_all", false);
            inputDataMap.put("is_search", false);

            Data inputData = new Data.Builder().putAll(inputDataMap).build();
            Data.toByteArray(inputData);

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSyncWorker.class)
                    .setInputData(inputData).addTag("tag_feed_refresh_work" + catFeedId)
                    .build();

            WorkManagerImpl.getInstance(context).beginUniqueWork("feed_refresh_work_name" + catFeedId,
                    ExistingWorkPolicy.REPLACE,
                    request).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a search sync for one subscription feed, without is_category or is_refresh_all keys;
     * a new search for the same id replaces the previous one through the id-suffixed unique name.
     */
    public void enqueueSearchSync(int subsFeedId, String searchString) {
        Context context = getApplication().getApplicationContext();
        try {
            Map<String, Object> inputDataMap = new HashMap<>();
            inputDataMap.put("id", subsFeedId);
            inputDataMap.put("is_search", true);
            inputDataMap.put("search_query", searchString);

            Data inputData = new Data.Builder().putAll(inputDataMap).build();
            Data.toByteArray(inputData);

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSyncWorker.class)
                    .setInputData(inputData).addTag("tag_feed_search_work" + subsFeedId)
                    .build();

            WorkManagerImpl.getInstance(context).beginUniqueWork("feed_search_work_name" + subsFeedId,
                    ExistingWorkPolicy.REPLACE,
                    request).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
