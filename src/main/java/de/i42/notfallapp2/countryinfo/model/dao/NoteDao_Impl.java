/*
 * Implements NoteDao in the same way as the country DAO. insertAll writes each note with a reused
 * INSERT OR REPLACE statement inside one transaction. findByIds builds its SQL for the exact
 * number of ids and binds them once. It then returns LiveData that re-queries on the query
 * executor whenever the note table is invalidated. The query has no ORDER BY, so the result is not
 * promised to follow the order of the ids.
 */
package de.i42.notfallapp2.countryinfo.model.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.i42.notfallapp2.countryinfo.model.Note;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class NoteDao_Impl implements NoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNote;

  public NoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `note`(`id`,`country_id`,`headline`,`text`,`source`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        // Columns 1 to 7 match the INSERT order: id and country id are bound as numbers, the three
        // texts as NULL when null, and latitude and longitude as doubles, so a note without a
        // position is stored as 0,0.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.countryId);
        if (value.headline == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.headline);
        }
        if (value.text == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.text);
        }
        if (value.source == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.source);
        }
        stmt.bindDouble(6, value.latitude);
        stmt.bindDouble(7, value.longitude);
      }
    };
  }

  @Override
  public void insertAll(List<Note> notes) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfNote.insert(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Note>> findByIds(List<Integer> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM note WHERE id IN (");
    // ids must not be null, since its size is read here; the SQL gets one placeholder per id, so
    // three ids give IN (?,?,?).
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Arguments are bound in list order from index 1. A null element binds NULL, which matches no
    // row. Duplicate ids still return each note once, because IN only tests membership.
    for (Integer _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new ComputableLiveData<List<Note>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Note> compute() {
        // Registered lazily on the first compute and kept in this field, since the invalidation
        // tracker holds observers only weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("note") {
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
          final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("country_id");
          final int _cursorIndexOfHeadline = _cursor.getColumnIndexOrThrow("headline");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          // The list is sized from the row count; an empty result gives an empty list, never null.
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Note _item_1;
            _item_1 = new Note();
            _item_1.id = _cursor.getInt(_cursorIndexOfId);
            _item_1.countryId = _cursor.getInt(_cursorIndexOfCountryId);
            _item_1.headline = _cursor.getString(_cursorIndexOfHeadline);
            _item_1.text = _cursor.getString(_cursorIndexOfText);
            _item_1.source = _cursor.getString(_cursorIndexOfSource);
            _item_1.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item_1.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _result.add(_item_1);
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
