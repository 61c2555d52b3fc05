/*
 * Room result pairing a category row with every document row whose category_id equals its id, each
 * loaded with its own category and photos; the getters read through the embedded category.
 */
package de.i42.notfallapp2.documents.model;

import android.content.Context;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class CategoryWithDocuments {

    @Embedded
    public Category _category;

    @Relation(parentColumn = "id", entityColumn = "category_id", entity = Document.class)
    public List<DocumentWithCategoryAndPhotos> _documents;

    public Category getCategory() {
        return _category;
    }

    public long getCategoryId() {
        return _category.id;
    }

    public String getCategoryName(Context context) {
        return _category.getName(context);
    }

    public List<DocumentWithCategoryAndPhotos> getDocuments() {
        return _documents;
    }
}
