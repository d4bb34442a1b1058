/*
 * Room queries over the entries table that back the paged entry lists, their unread counts and
 * status updates. Paged lists return a DataSource.Factory, whose data source Room invalidates when
 * the tables it reads change. Category and xml-type filters reach entries through their feed_id in
 * the feed table.
 */
package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RoomDatabase;

import app.data.model.Entry;

import java.util.List;

/**
 * Entry queries; lists are newest first unless named Ascending, and "Filtered" lists hold only
 * unread entries.
 */
@Dao
public abstract class EntryDao {

    /**
     * Room passes the database into an abstract DAO class through this constructor.
     */
    public final RoomDatabase database;

    public EntryDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * These are shared SQL fragments, each starting with a space so it can follow WHERE or AND
     * directly. IN_CATEGORY selects entries whose feed belongs to :categoryId.
     */
    public static final String IN_CATEGORY = " feed_id IN (SELECT id FROM feed WHERE category_id = :categoryId)";
    /**
     * Selects entries whose feed has xml_type 2; buildSyncRequests gives feeds without a type 1.
     */
    public static final String XML_TYPE_2 = " feed_id IN (SELECT id FROM feed WHERE xml_type = 2)";
    /**
     * Substring match on title or description: the query cat becomes LIKE '%cat%'. SQLite's LIKE
     * ignores ASCII case, and a % or _ typed in the query acts as a wildcard.
     */
    public static final String MATCHES = " (title LIKE '%' || :query || '%' OR description LIKE '%' || :query || '%')";

    @Query("SELECT * FROM entries WHERE" + MATCHES + " ORDER BY date DESC")
    public abstract DataSource.Factory<Integer, Entry> searchEntries(String query);

    @Query("SELECT * FROM entries WHERE" + XML_TYPE_2 + " AND" + MATCHES + " ORDER BY date DESC")
    public abstract DataSource.Factory<Integer, Entry> searchXmlType2Entries(String query);

    @Query("SELECT * FROM entries ORDER BY date DESC")
    public abstract DataSource.Factory<Integer, Entry> getAllEntries();

    @Query("SELECT * FROM entries ORDER BY date ASC")
    public abstract DataSource.Factory<Integer, Entry> getAllEntriesAscending();

    @Query("SELECT * FROM entries WHERE" + IN_CATEGORY + " ORDER BY date DESC")
    public abstract DataSource.Factory<Integer, Entry> getAllEntriesByCategory(int categoryId);

    @Query("SELECT * FROM entries WHERE" + IN_CATEGORY + " ORDER BY date ASC")
    public abstract DataSource.Factory<Integer, Entry> getAllEntriesByCategoryAscending(int categoryId);

    @Query("SELECT * FROM entries WHERE" + XML_TYPE_2 + " ORDER BY date DESC")
    public abstract DataSource.Factory<Integer, Entry> getAllXmlType2Entries();

    @Query("SELECT * FROM entries WHERE" + XML_TYPE_2 + " ORDER BY date ASC")
    public abstract DataSource.Factory<Integer, Entry> getAllXmlType2EntriesAscending();

    /**
     * Filtered lists hold only is_unread = 1 rows; updateUnreadStatus with 0 takes an entry out of
     * them.
     */
    @Query("SELECT * FROM entries WHERE is_unread = 1 ORDER BY date DESC")
    public abstract DataSource.Factory<Integer, Entry> getFilteredEntries();

    @Query("SELECT * FROM entries WHERE is_unread = 1 ORDER BY date ASC")
    public abstract DataSource.Factory<Integer, Entry> getFilteredEntriesAscending();

    @Query("SELECT * FROM entries WHERE is_unread = 1 AND" + IN_CATEGORY + " ORDER BY date DESC")
    public abstract DataSource.Factory<Integer, Entry> getFilteredEntriesByCategory(int categoryId);

    @Query("SELECT * FROM entries WHERE is_unread = 1 AND" + IN_CATEGORY + " ORDER BY date ASC")
    public abstract DataSource.Factory<Integer, Entry> getFilteredEntriesByCategoryAscending(int categoryId);

    @Query("SELECT * FROM entries WHERE id = :id")
    public abstract Entry getEntry(int id);

    /**
     * Counts only the unread entries of the category.
     */
    @Query("SELECT COUNT(*) FROM entries WHERE is_unread = 1 AND" + IN_CATEGORY)
    public abstract int countByCategory(int categoryId);

    @Query("SELECT COUNT(*) FROM entries WHERE is_unread = 1")
    public abstract int countAll();

    /** Entries whose link is already stored are skipped. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertEntries(List<Entry> entries);

    /**
     * An empty id list matches no row and changes nothing.
     */
    @Query("UPDATE entries SET is_new = :isNew WHERE id IN (:ids)")
    public abstract void updateNewStatus(int isNew, List<Integer> ids);

    /**
     * Stores unread, not read: FeedRepository.updateReadStatus flips its read flag, so read 1
     * writes is_unread 0.
     */
    @Query("UPDATE entries SET is_unread = :isUnread WHERE id IN (:ids)")
    public abstract void updateUnreadStatus(int isUnread, List<Integer> ids);

    /**
     * Resets is_new on every row, whatever its read state.
     */
    @Query("UPDATE entries SET is_new = 0")
    public abstract void clearNewStatus();

    /**
     * FeedRepository.clearSyncRequests runs this in one transaction with the feed delete.
     */
    @Query("DELETE FROM entries")
    public abstract void clearEntries();
}
