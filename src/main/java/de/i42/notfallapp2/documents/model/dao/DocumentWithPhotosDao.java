/*
 * Loads one document with its photos in a single transaction; for an id with no document, Room
 * returns null.
 */
package de.i42.notfallapp2.documents.model.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import de.i42.notfallapp2.documents.model.DocumentWithPhotos;

@Dao
public abstract class DocumentWithPhotosDao {

    @Transaction
    @Query("SELECT * FROM document WHERE id = :id")
    public abstract DocumentWithPhotos getDocumentWithPhotos(long id);
}
