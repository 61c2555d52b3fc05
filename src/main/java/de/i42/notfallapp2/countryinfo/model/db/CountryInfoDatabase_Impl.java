/*
 * Implements CountryInfoDatabase. createOpenHelper wires a RoomOpenHelper whose delegate creates,
 * drops and validates the country and note tables and records the schema identity.
 * createInvalidationTracker names the tables whose changes the DAO LiveData observes. The DAO
 * getters lazily create one DAO per database. On open, the delegate stores the database and starts
 * the invalidation tracker before any registered callbacks run.
 */
package de.i42.notfallapp2.countryinfo.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import de.i42.notfallapp2.countryinfo.model.dao.CountryDao;
import de.i42.notfallapp2.countryinfo.model.dao.CountryDao_Impl;
import de.i42.notfallapp2.countryinfo.model.dao.NoteDao;
import de.i42.notfallapp2.countryinfo.model.dao.NoteDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class CountryInfoDatabase_Impl extends CountryInfoDatabase {
  /**
   * volatile, so that the double-checked locking in countryDao and noteDao publishes a fully built
   * DAO to other threads.
   */
  private volatile CountryDao _countryDao;

  private volatile NoteDao _noteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must equal the @Database version. On open, RoomOpenHelper compares the
    // identity in room_master_table with the first string passed below, and it also accepts the
    // second, legacy one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These column types and NOT NULL flags are what validateMigration expects, so changing
        // one means changing the other and the entity as well.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `country` (`id` INTEGER NOT NULL, `iso` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`id` INTEGER NOT NULL, `country_id` INTEGER NOT NULL, `headline` TEXT, `text` TEXT, `source` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The schema identity lives in a single row with the fixed id 42; INSERT OR REPLACE keeps
        // it to that one row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"country-info-identity-1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table stays and is rewritten when the
        // tables are created again.
        _db.execSQL("DROP TABLE IF EXISTS `country`");
        _db.execSQL("DROP TABLE IF EXISTS `note`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracker are set before the callbacks run, so callbacks can
        // already work through Room.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, type, not-null flag and primary key position, where 0
        // means not in the key; for example, id is INTEGER, not null, and the first key column.
        final HashMap<String, TableInfo.Column> _columnsCountry = new HashMap<String, TableInfo.Column>(3);
        _columnsCountry.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCountry.put("iso", new TableInfo.Column("iso", "TEXT", false, 0));
        _columnsCountry.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final TableInfo _infoCountry = new TableInfo("country", _columnsCountry, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCountry = TableInfo.read(_db, "country");
        // Any difference from the table as read from SQLite aborts opening, and the message shows
        // both the expected and the found schema.
        if (! _infoCountry.equals(_existingCountry)) {
          throw new IllegalStateException("Migration didn't properly handle country.\n"
                  + " Expected:\n" + _infoCountry + "\n"
                  + " Found:\n" + _existingCountry);
        }
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(7);
        _columnsNote.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNote.put("country_id", new TableInfo.Column("country_id", "INTEGER", true, 0));
        _columnsNote.put("headline", new TableInfo.Column("headline", "TEXT", false, 0));
        _columnsNote.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsNote.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsNote.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsNote.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        final TableInfo _infoNote = new TableInfo("note", _columnsNote, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingNote = TableInfo.read(_db, "note");
        if (! _infoNote.equals(_existingNote)) {
          throw new IllegalStateException("Migration didn't properly handle note.\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
      }
    }, "country-info-identity-1", "country-info-legacy-1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the table names given to the DAO observers, which are invalidated for
    // them.
    return new InvalidationTracker(this, "country", "note");
  }

  @Override
  public void clearAllTables() {
    // Clearing is refused on the main thread; both deletes share one transaction, so a failure
    // leaves both tables unchanged.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `country`");
      _db.execSQL("DELETE FROM `note`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM reclaim file space; VACUUM is
      // skipped while an outer transaction is still open, because SQLite does not allow it inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CountryDao countryDao() {
    // This is the fast path without locking; the second null check under the lock stops two
    // threads from both creating a DAO.
    if (_countryDao != null) {
      return _countryDao;
    } else {
      synchronized (this) {
        if (_countryDao == null) {
          _countryDao = new CountryDao_Impl(this);
        }
        return _countryDao;
      }
    }
  }

  @Override
  public NoteDao noteDao() {
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized (this) {
        if (_noteDao == null) {
          _noteDao = new NoteDao_Impl(this);
        }
        return _noteDao;
      }
    }
  }
}
