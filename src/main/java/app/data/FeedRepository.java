package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import feed.reader.app.service.FeedSyncWorker;

import app.data.model.CategoryEntry;
import app.data.model.Entry;
import app.data.model.SyncRequest;
import app.data.model.VideoTypeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one store of feeds, categories, entries and videos. Its methods query the database
 * on the calling thread, so callers run them off the main thread.
 */
public class FeedRepository {

    public final Context context;
    public final AppDatabase database;

    public FeedRepository(Context context) {
        // The application context lets this long-lived object avoid holding an activity.
        this.context = context.getApplicationContext();
        // allowMainThreadQueries is not called, so Room throws if these methods run on the main
        // thread. Each instance opens its own database.
        this.database = Room.databaseBuilder(this.context, AppDatabase.class, "feeds.db").build();
    }

    public List<CategoryEntry> getCategories() {
        return database.feedDao().getCategories();
    }

    /** New categories are not refreshed yet, so their first load fetches their feeds. */
    public void saveCategories(List<CategoryEntry> categories) {
        database.feedDao().insertCategories(categories);
        for (CategoryEntry category : categories) {
            // Every saved id is reset, including categories that already existed and were
            // replaced.
            AdmobBannerLoader.setCategoryRefreshed(context, category.id, false);
        }
    }

    public void clearCategories() {
        database.feedDao().clearCategories();
    }

    /** Entries go with their feeds. */
    public void clearSyncRequests() {
        // One transaction, so feeds and their entries are never left half-cleared.
        database.runInTransaction(() -> {
            database.feedDao().clearSyncRequests();
            database.entryDao().clearEntries();
        });
    }

    public void saveSyncRequests(List<SyncRequest> requests) {
        database.feedDao().insertSyncRequests(requests);
    }

    public void clearVideoTypes() {
        database.feedDao().clearVideoTypes();
    }

    public void saveVideoTypes(List<VideoTypeEntry> types) {
        database.feedDao().insertVideoTypes(types);
    }

    /**
     * The feeds one sync fetches: a category's, every feed's (id 0 or refresh all) or one feed's.
     */
    public List<SyncRequest> getSyncRequests(int id, boolean isCategory, boolean isAll) {
        if (isCategory) {
            return database.feedDao().getSyncRequestsByCategory(id);
        }
        // Id 0 means every feed, the same as isAll.
        return isAll || id == 0 ? database.feedDao().getSyncRequests() : database.feedDao().getSyncRequest(id);
    }

    public List<String> getFeedUrls() {
        return database.feedDao().getFeedUrls();
    }

    public void saveEntries(List<Entry> entries) {
        database.entryDao().insertEntries(entries);
    }

    /**
     * Queues a sync of every feed (the given urls are all of them) under the refresh tag of the
     * list with this id, so that list reloads when it ends.
     */
    public void syncFeeds(int id, List<String> feedUrls) {
        // These keys and values are the input data FeedSyncWorker receives. This always sends a
        // refresh of all feeds, never a category or search.
        Data inputData = new Data.Builder()
                .putInt("id", id)
                .putBoolean("is_category", false)
                .putBoolean("is_refresh_all", true)
                .putBoolean("is_search", false)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FeedSyncWorker.class)
                .setInputData(inputData)
                .addTag("tag_feed_refresh_work" + id)
                .build();
        // Names are per id, e.g. "feed_refresh_work_name3". REPLACE cancels a pending or running
        // sync for the same id only, so other lists' syncs carry on.
        WorkManager.getInstance(context).enqueueUniqueWork("feed_refresh_work_name" + id,
                ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * Marks every stored entry as seen, so none shows as new any more.
     */
    public void refresh() {
        database.entryDao().clearNewStatus();
    }

    /** 1 marks the entries new, 0 not new. */
    public void updateNewStatus(int isNew, List<Entry> entries) {
        // An empty list makes IN () match no rows, so nothing changes.
        database.entryDao().updateNewStatus(isNew, ids(entries));
    }

    /** 1 marks the entries read, 0 unread. */
    public void updateReadStatus(int isRead, List<Entry> entries) {
        // The table stores is_unread, so the flag is inverted: isRead 1 writes is_unread 0.
        database.entryDao().updateUnreadStatus(isRead == 1 ? 0 : 1, ids(entries));
    }

    /** Removes the video type with its list row, its videos and its next-page token. */
    public void deleteType(int id) {
        database.runInTransaction(() -> {
            database.typeDao().deleteType(id);
            database.typeDao().deleteItems(id);
            database.videoDao().deleteByType(id);
        });
        // The token is a preference, outside the transaction, and is cleared only after the rows
        // are gone.
        AdmobBannerLoader.setTypeNextPageToken(context, id, "");
    }

    /** Removes the cached videos and search results, and the tokens of their next pages. */
    public void clearCache() {
        database.runInTransaction(() -> {
            database.videoDao().deleteAll();
            database.typeDao().deleteSearchResults();
        });
        // All removals go through one editor and are applied once. Iterating the getAll() map is
        // safe because removals go through the editor, not the map.
        SharedPreferences.Editor editor = AdmobBannerLoader.prefs(context).edit();
        for (String key : AdmobBannerLoader.prefs(context).getAll().keySet()) {
            if (key.startsWith("type_next_page_token_")) {
                editor.remove(key);
            }
        }
        editor.remove("youtube_search_token").apply();
    }

    /**
     * Ids keep the order of the entries. Empty input gives an empty list.
     */
    public static List<Integer> ids(List<Entry> entries) {
        List<Integer> ids = new ArrayList<>();
        for (Entry entry : entries) {
            ids.add(entry.id);
        }
        return ids;
    }
}
