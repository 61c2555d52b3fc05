/*
 * Room implements the abstract annotated methods, and the public wrappers stamp the created and
 * updated dates before calling the underscore-prefixed ones, so callers should insert and update
 * through the wrappers. insertDocumentWithCategoryAndPhotos links the photos to the new document
 * row inside one transaction, and the LiveData queries emit again when the table changes.
 */
package de.i42.notfallapp2.documents.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.Photo;

import java.util.Date;
import java.util.List;

/**
 * Dao for repository requests on the Document table
 */

@Dao
public abstract class DocumentDao {

    @Query("SELECT * FROM Document WHERE categoryId = :categoryId")
    @Transaction
    public abstract List<Document> findByCategoryId(long categoryId);

    /**
     * Get the last added document by the user
     *
     * @return documents with all items inside are wrapped in livedata
     */
    @Transaction
    @Query("SELECT * FROM DOCUMENT ORDER BY created DESC LIMIT 1")
    public abstract LiveData<DocumentWithCategoryAndPhotos> getLastAddedDocument();


    /**
     * REPLACE deletes any row with a clashing key, then inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void _insertAll(List<Document> documents);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract long _insert(Document document);

    public long insert(Document document) {
        // Both fields share one Date instance, and created is reset even when REPLACE overwrites
        // an existing row.
        document.created = document.updated = new Date(System.currentTimeMillis());
        return _insert(document);
    }

    @Insert
    abstract public void insert(Photo photo);

    @Update
    abstract void _update(Document document);

    public void update(Document document) {
        // Only updated changes; created keeps whatever value the object carries.
        document.updated = new Date(System.currentTimeMillis());
        _update(document);
    }

    @Delete
    abstract void _delete(Document document);

    public void delete(Document document) {
        _delete(document);
    }

    @Transaction
    public long insertDocumentWithCategoryAndPhotos(Document document, long categoryId, List<Photo> photos) {
        long documentId;
        document.categoryId = categoryId;

        documentId = insert(document);

        // An empty list inserts only the document; a failing photo insert rolls back the document
        // too.
        for (Photo p : photos) {
            p.documentId = documentId;
            insert(p);
        }

        return documentId;
    }

    @Query("SELECT * FROM Document ORDER BY created DESC")
    @Transaction
    abstract LiveData<List<Document>> findAll();

}
