package de.i42.notfallapp2.documents.model;

import android.content.Context;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.UUID;

/**
 * A document category. Its name is the identifier of a string resource, e.g.
 * "documents_category_user_documents", so it is shown in the user's language.
 */
@Entity(tableName = "category")
public class Category {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "name")
    private String name;

    public String uuid = UUID.randomUUID().toString();

    public int sort;

    @ColumnInfo(name = "read_only")
    public int readOnly;

    public Date created;

    public Date updated;

    public Date deleted;

    public Category() {
    }

    public Category(String name, int sort, int readOnly) {
        this.name = name;
        this.sort = sort;
        this.readOnly = readOnly;
        this.created = this.updated = new Date(System.currentTimeMillis());
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The localized name; a name that is no string resource identifier is returned as it is.
     */
    public String getName(Context context) {
        int resourceId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resourceId == 0 ? name : context.getString(resourceId);
    }
}
