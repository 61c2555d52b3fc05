/*
 * Reads documents joined with their related rows as DocumentWithCategoryAndPhotos objects, and
 * writes or deletes only the Document row inside each such object. Each read query is marked
 * @Transaction, so a document and its relations are loaded in one transaction. The public write
 * helpers take the Document out of the wrapper and pass it to the annotated _update and _delete
 * methods.
 */
package de.i42.notfallapp2.documents.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;

import java.util.Date;
import java.util.List;

@Dao
public abstract class DocumentWithCategoryAndPhotosDao {

    @Transaction
    @Query("SELECT * FROM document WHERE category_id = :categoryId")
    public abstract LiveData<List<DocumentWithCategoryAndPhotos>> findByCategory(long categoryId);

    @Transaction
    @Query("SELECT * FROM document WHERE id = :id")
    public abstract LiveData<DocumentWithCategoryAndPhotos> findById(long id);

    @Transaction
    @Query("SELECT * FROM document WHERE id IN (:ids)")
    public abstract LiveData<List<DocumentWithCategoryAndPhotos>> findById(List<Long> ids);

    @Transaction
    @Query("SELECT * FROM document WHERE id IN (:ids)")
    public abstract List<DocumentWithCategoryAndPhotos> getById(List<Long> ids);

    public void update(DocumentWithCategoryAndPhotos documentWithCategoryAndPhotos) {
        // The current time is written into the caller's Document object before the write, so the
        // caller's object changes too. Only the document table is written; any related rows held
        // by the wrapper are left as they are.
        documentWithCategoryAndPhotos.getDocument().updated = new Date(System.currentTimeMillis());
        _update(documentWithCategoryAndPhotos.getDocument());
    }

    /**
     * Each item goes through the single-item update, so every document is stamped with the time
     * read at its own turn in the loop.
     */
    public void update(List<DocumentWithCategoryAndPhotos> documentsWithCategoryAndPhotos) {
        for (DocumentWithCategoryAndPhotos d : documentsWithCategoryAndPhotos) {
            this.update(d);
        }
    }

    @Update
    abstract void _update(Document document);

    public void delete(DocumentWithCategoryAndPhotos documentWithCategory) {
        _delete(documentWithCategory.getDocument());
    }

    public void delete(List<DocumentWithCategoryAndPhotos> documentsWithCategory) {
        for (DocumentWithCategoryAndPhotos d : documentsWithCategory) {
            _delete(d.getDocument());
        }
    }

    @Delete
    abstract void _delete(Document document);
}
