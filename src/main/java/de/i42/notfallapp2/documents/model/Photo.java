package de.i42.notfallapp2.documents.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * A photo of a document. Its files (photo, thumbnail, downsized) are named by uuid, see PhotoHelper.
 */
@Entity(tableName = "photo")
public class Photo {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "is_portrait")
    public boolean isPortrait;

    public String uuid;

    @ColumnInfo(name = "document_id")
    public long documentId;

    public Date created;

    public Date updated;

    public Date deleted;

    public Photo() {
    }

    public Photo(Date created) {
        this.created = this.updated = created;
    }
}
