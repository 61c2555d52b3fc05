/*
 * Room database holding the country and note tables at schema version 1; getInstance creates it
 * once per process, and it hands out the two DAOs.
 */
package de.i42.notfallapp2.countryinfo.model.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import de.i42.notfallapp2.countryinfo.model.Country;
import de.i42.notfallapp2.countryinfo.model.Note;
import de.i42.notfallapp2.countryinfo.model.dao.CountryDao;
import de.i42.notfallapp2.countryinfo.model.dao.NoteDao;

/**
 * Countries and their notes as loaded from the backend. One instance per process.
 */
@Database(entities = {Country.class, Note.class}, version = 1, exportSchema = false)
public abstract class CountryInfoDatabase extends RoomDatabase {

    private static CountryInfoDatabase instance;

    public abstract CountryDao countryDao();

    public abstract NoteDao noteDao();

    // Synchronized so that concurrent first calls build only one database; the application context
    // keeps the singleton from holding on to an Activity. A version change without a migration
    // drops and recreates the tables, which loses the stored rows.
    public static synchronized CountryInfoDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), CountryInfoDatabase.class, "country_info")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
