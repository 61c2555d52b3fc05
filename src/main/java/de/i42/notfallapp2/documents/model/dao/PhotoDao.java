/*
 * Room access to the photo table. Both inserts replace a row whose id is already taken, update and
 * delete match rows by primary key, and findAll gives LiveData of every photo row.
 */
package de.i42.notfallapp2.documents.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import de.i42.notfallapp2.documents.model.Photo;

import java.util.List;

@Dao
public interface PhotoDao {

    @Query("SELECT * FROM photo")
    LiveData<List<Photo>> findAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Photo> photos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Photo photos);

    @Update
    void update(Photo photos);

    @Delete
    void delete(Photo photos);
}
