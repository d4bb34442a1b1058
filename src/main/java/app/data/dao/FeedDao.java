/*
 * Room queries for the feed, categories and video_types tables. Inserts replace rows whose key
 * already exists, so saving the default feeds again overwrites rows rather than duplicating them.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.model.CategoryEntry;
import app.data.model.SyncRequest;
import app.data.model.VideoTypeEntry;

import java.util.List;

/**
 * Feeds, their categories and the video types that come with the default feeds.
 */
@Dao
public interface FeedDao {

    @Query("SELECT * FROM categories WHERE id = :id")
    CategoryEntry findById(int id);

    @Query("SELECT * FROM categories ORDER BY id")
    List<CategoryEntry> getCategories();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCategories(List<CategoryEntry> categories);

    @Query("DELETE FROM categories")
    void clearCategories();

    /**
     * Ordered by id, so a full sync visits feeds in a stable order.
     */
    @Query("SELECT * FROM feed ORDER BY id")
    List<SyncRequest> getSyncRequests();

    /**
     * A list result means an unknown id yields an empty list rather than null.
     */
    @Query("SELECT * FROM feed WHERE id = :id")
    List<SyncRequest> getSyncRequest(int id);

    @Query("SELECT * FROM feed WHERE category_id = :categoryId ORDER BY id")
    List<SyncRequest> getSyncRequestsByCategory(int categoryId);

    @Query("SELECT url FROM feed ORDER BY id")
    List<String> getFeedUrls();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSyncRequests(List<SyncRequest> requests);

    /**
     * Deleting feeds leaves their entries in place; FeedRepository clears both together in one
     * transaction.
     */
    @Query("DELETE FROM feed")
    void clearSyncRequests();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVideoTypes(List<VideoTypeEntry> types);

    @Query("DELETE FROM video_types")
    void clearVideoTypes();
}
