/*
 * Room DAO for notes: insertAll writes a list, replacing rows with the same id, and findByIds
 * observes every note whose id is in a given list.
 */
package de.i42.notfallapp2.countryinfo.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import de.i42.notfallapp2.countryinfo.model.Note;

import java.util.List;

@Dao
public interface NoteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Note> notes);

    @Query("SELECT * FROM note WHERE id IN (:ids)")
    LiveData<List<Note>> findByIds(List<Integer> ids);
}
