/*
 * Room queries for the video_items rows that make up the type list, where type_id 0 marks search
 * results, plus the stored video types.
 */
package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.model.VideoItem;
import app.data.model.VideoTypeEntry;

import java.util.List;

/**
 * The type list: video types and search results (first).
 */
@Dao
public interface TypeDao {

    /**
     * type_id != 0 evaluates to 0 for search results and 1 for everything else, so search results
     * sort first and each group is then ordered by position.
     */
    @Query("SELECT * FROM video_items ORDER BY type_id != 0, position")
    DataSource.Factory<Integer, VideoItem> getTypes();

    @Query("SELECT * FROM video_types ORDER BY id")
    List<VideoTypeEntry> getVideoTypes();

    @Query("SELECT COUNT(*) FROM video_items WHERE type_id = 0")
    int countSearchResults();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertItems(List<VideoItem> items);

    @Query("DELETE FROM video_items WHERE type_id = 0")
    void deleteSearchResults();

    @Query("DELETE FROM video_items WHERE type_id = :typeId")
    void deleteItems(int typeId);

    @Query("DELETE FROM video_types WHERE id = :id")
    void deleteType(int id);
}
