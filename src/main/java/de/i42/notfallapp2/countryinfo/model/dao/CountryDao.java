/*
 * Room DAO for countries: insertAll writes a list, replacing rows with the same id, and findByIso
 * observes the first country that has a given ISO code.
 */
package de.i42.notfallapp2.countryinfo.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import de.i42.notfallapp2.countryinfo.model.Country;

import java.util.List;

@Dao
public interface CountryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Country> countries);

    @Query("SELECT * FROM country WHERE iso = :iso LIMIT 1")
    LiveData<Country> findByIso(String iso);
}
