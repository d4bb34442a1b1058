package app.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A category tab; feeds point at it through their category id.
 */
@Entity(tableName = "categories")
public class CategoryEntry {

    /**
     * Not generated by Room, so the caller assigns it, and a feed's category id must match it.
     */
    @PrimaryKey
    public int id;

    public String name;
}
