package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A YouTube playlist or channel from the default feeds, whose videos form one type.
 */
@Entity(tableName = "video_types")
public class VideoTypeEntry {

    @PrimaryKey
    public int id;

    public String title;

    /**
     * The YouTube playlist or channel id; isChannel tells which of the two it is.
     */
    @ColumnInfo(name = "unique_id")
    public String uniqueId;

    @ColumnInfo(name = "is_channel")
    public boolean isChannel;
}
