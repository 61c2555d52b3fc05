/*
 * Room result that embeds one document row and loads its category by category_id and its photos by
 * document_id; the getters and setter go through the embedded document.
 */
package de.i42.notfallapp2.documents.model;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.Date;
import java.util.List;

public class DocumentWithCategoryAndPhotos {

    @Embedded
    public Document _document;

    @Relation(parentColumn = "category_id", entityColumn = "id")
    public List<Category> _categories;

    @Relation(parentColumn = "id", entityColumn = "document_id")
    public List<Photo> _photos;

    public Document getDocument() {
        return _document;
    }

    public Category getCategory() {
        // Matching on the category's primary key yields at most one row; an empty or missing list
        // gives null.
        return _categories == null || _categories.isEmpty() ? null : _categories.get(0);
    }

    public List<Photo> getPhotos() {
        return _photos;
    }

    public long getId() {
        return _document.id;
    }

    public String getName() {
        return _document.name;
    }

    public void setName(String name) {
        _document.name = name;
    }

    public String getUUID() {
        return _document.uuid;
    }

    public Date getCreated() {
        return _document.created;
    }

    public boolean isReadOnly() {
        // Only the exact value 1 counts as read-only; 0, 2 or any other value is treated as
        // editable.
        return _document.readOnly == 1;
    }
}
