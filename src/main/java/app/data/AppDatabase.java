/*
 * Declares the Room database over six entity tables and hands out the four DAOs that
 * FeedRepository uses; Room generates the implementation.
 */
package app.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.data.dao.EntryDao;
import app.data.dao.FeedDao;
import app.data.dao.TypeDao;
import app.data.dao.VideoDao;
import app.data.model.CategoryEntry;
import app.data.model.Entry;
import app.data.model.PlaylistItem;
import app.data.model.SyncRequest;
import app.data.model.VideoItem;
import app.data.model.VideoTypeEntry;

/**
 * Schema version 1 with exportSchema off, so Room writes no schema file for this version.
 */
@Database(entities = {Entry.class, SyncRequest.class, CategoryEntry.class, VideoTypeEntry.class,
        VideoItem.class, PlaylistItem.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract EntryDao entryDao();

    public abstract FeedDao feedDao();

    public abstract VideoDao videoDao();

    public abstract TypeDao typeDao();
}
