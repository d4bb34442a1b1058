/*
 * Room queries over playlist_items, grouped by type_id and split by is_channel into channel and
 * playlist lists, both in position order.
 */
package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.data.model.PlaylistItem;

import java.util.List;

/**
 * The videos of each type: a channel's (getVideos) or a playlist's (getTypeVideos).
 */
@Dao
public interface VideoDao {

    @Query("SELECT * FROM playlist_items WHERE type_id = :typeId AND is_channel = 1 ORDER BY position")
    DataSource.Factory<Integer, PlaylistItem> getVideos(int typeId);

    @Query("SELECT * FROM playlist_items WHERE type_id = :typeId AND is_channel = 0 ORDER BY position")
    DataSource.Factory<Integer, PlaylistItem> getTypeVideos(int typeId);

    @Query("SELECT COUNT(*) FROM playlist_items WHERE type_id = :typeId")
    int count(int typeId);

    /**
     * No conflict strategy is given, so Room's default ABORT makes a batch with a clashing key
     * throw.
     */
    @Insert
    void insert(List<PlaylistItem> items);

    /**
     * FeedRepository.deleteType runs this in one transaction with the type's other deletes.
     */
    @Query("DELETE FROM playlist_items WHERE type_id = :typeId")
    void deleteByType(int typeId);

    @Query("DELETE FROM playlist_items")
    void deleteAll();
}
