/*
 * Implements CountryDao over a RoomDatabase. The constructor builds one insertion adapter, and
 * insertAll reuses its statement for every row. findByIso returns LiveData backed by a pooled
 * query that reruns whenever the country table is invalidated. Inserts run inside a transaction,
 * and ending that transaction lets the invalidation tracker notice the change, so findByIso
 * observers recompute after each insertAll.
 */
package de.i42.notfallapp2.countryinfo.model.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.i42.notfallapp2.countryinfo.model.Country;

import java.util.List;
import java.util.Set;

public final class CountryDao_Impl implements CountryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCountry;

  public CountryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountry = new EntityInsertionAdapter<Country>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `country`(`id`,`iso`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Country value) {
        // Parameters are 1-based and follow the column order of the INSERT; null strings need
        // bindNull because bindString rejects null.
        stmt.bindLong(1, value.id);
        if (value.iso == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.iso);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
      }
    };
  }

  @Override
  public void insertAll(List<Country> countries) {
    // All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the whole list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountry.insert(countries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Country> findByIso(String iso) {
    final String _sql = "SELECT * FROM country WHERE iso = ? LIMIT 1";
    // The statement comes from Room's pool with one argument slot and is bound only here, so every
    // later recompute queries with this same ISO code.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, and since iso = NULL is never true in SQL, the observed value is
    // then null.
    if (iso == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, iso);
    }
    return new ComputableLiveData<Country>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Country compute() {
        // The observer is registered lazily on the first compute and kept in a field, because the
        // tracker holds it only weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("country") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIso = _cursor.getColumnIndexOrThrow("iso");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final Country _result;
          // LIMIT 1 yields at most one row; when nothing matches, the value is null rather than an
          // empty Country.
          if(_cursor.moveToFirst()) {
            _result = new Country();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.iso = _cursor.getString(_cursorIndexOfIso);
            _result.name = _cursor.getString(_cursorIndexOfName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement to Room once this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
