package app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A subscribed feed: what one sync fetches and where its entries go.
 */
@Entity(tableName = "feed")
public class SyncRequest {

    /**
     * Not generated by Room, so each request needs its own id before it is saved.
     */
    @PrimaryKey
    public int id;

    /**
     * Holds a CategoryEntry id; the entity declares no foreign key, so nothing checks that the
     * category exists.
     */
    @ColumnInfo(name = "category_id")
    public int categoryId;

    public String title;
    public String url;

    /** 1 for the usual feeds, 2 for the second list type. */
    @ColumnInfo(name = "xml_type")
    public int xmlType = 1;
}
