package de.i42.notfallapp2.documents.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.UUID;

@Entity(tableName = "document")
public class Document {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "category_id")
    public long categoryId;

    public String name;

    public String uuid = UUID.randomUUID().toString();

    /**
     * 1 for documents that cannot be changed by the user, e.g. imported user documents.
     */
    @ColumnInfo(name = "read_only")
    public int readOnly;

    public Date created;

    public Date updated;

    public Date deleted;
}
