package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One item of a feed. The link is unique, so a sync never stores an entry twice.
 */
@Entity(tableName = "entries", indices = {@Index(value = "link", unique = true), @Index("feed_id")})
public class Entry {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "feed_id")
    public int feedId;

    public String title;
    // The unique index covers this column across all feeds, not per feed.
    public String link;
    public String description;
    public String author;

    @ColumnInfo(name = "image_url")
    public String imageUrl;

    /** Publication time in milliseconds, 0 when the feed gives none. */
    public long date;

    // Stored as an int, not a boolean; starting at 1, a new entry counts as both unread and new.
    @ColumnInfo(name = "is_unread")
    public int isUnread = 1;

    @ColumnInfo(name = "is_new")
    public int isNew = 1;
}
