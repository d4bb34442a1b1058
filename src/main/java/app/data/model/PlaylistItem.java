package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A video of one type (a playlist's or a channel's), in the order the API pages it.
 */
@Entity(tableName = "playlist_items", indices = @Index("type_id"))
public class PlaylistItem {

    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * With isChannel, tells which playlist or channel this video was paged from.
     */
    @ColumnInfo(name = "type_id")
    public int typeId;

    @ColumnInfo(name = "is_channel")
    public boolean isChannel;

    /**
     * Nothing here makes videoId unique, so the same video can be stored under several types.
     */
    public int position;
    public String videoId;
    public String title;
    public String channel;
    public String date;
    public long publishedAt;
    public String views;
    public String duration;
    public String thumbnailUrl;
}
