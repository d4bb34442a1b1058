package app.data.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the type list: a video type (a playlist or channel, typeId > 0) or a video found by a
 * search (typeId 0).
 */
@Entity(tableName = "video_items")
public class VideoItem {

    /** The playlist or channel id of a type, the video id of a search result. */
    @PrimaryKey
    @NonNull
    public String id = "";

    /**
     * 0 marks a search result and any value above 0 a type, so both kinds of row share this one
     * table.
     */
    @ColumnInfo(name = "type_id")
    public int typeId;

    @ColumnInfo(name = "is_channel")
    public boolean isChannel;

    public int position;
    public String title;
    public String channel;
    public String date;
    public long publishedAt;
    public String views;
    public String duration;
    public String thumbnailUrl;
}
