/*
 * Implements reads and writes for the photo table on top of a RoomDatabase. The constructor builds
 * three statement adapters once, for insert, delete and update. Each adapter pairs an SQL string
 * with a bind method that maps Photo fields to numbered parameters. Every public write method runs
 * its adapter inside its own transaction. findAll returns LiveData whose query runs again whenever
 * the photo table is reported as changed.
 */
package de.i42.notfallapp2.documents.model.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.i42.notfallapp2.countryinfo.model.converter.DateConverter;
import de.i42.notfallapp2.documents.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class PhotoDao_Impl implements PhotoDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every write call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPhoto;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPhoto;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPhoto;

  public PhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoto = new EntityInsertionAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id; any other id is
        // inserted as given. OR REPLACE replaces an existing row that conflicts with the new one
        // instead of failing.
        return "INSERT OR REPLACE INTO `photo`(`id`,`is_portrait`,`uuid`,`document_id`,`created`,`updated`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        stmt.bindLong(1, value.id);
        final int _tmp;
        // The boolean is stored as 1 or 0.
        _tmp = value.isPortrait ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.uuid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uuid);
        }
        stmt.bindLong(4, value.documentId);
        final Long _tmp_1;
        // Dates are stored as Long timestamps through DateConverter; a null result is bound as SQL
        // NULL.
        _tmp_1 = DateConverter.dateToTimestamp(value.created);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DateConverter.dateToTimestamp(value.updated);
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConverter.dateToTimestamp(value.deleted);
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfPhoto = new EntityDeletionOrUpdateAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `photo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        // The row is found by id alone; the other fields of the Photo are ignored.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPhoto = new EntityDeletionOrUpdateAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is set from the object. OR ABORT makes a constraint conflict
        // fail the statement instead of replacing rows.
        return "UPDATE OR ABORT `photo` SET `id` = ?,`is_portrait` = ?,`uuid` = ?,`document_id` = ?,`created` = ?,`updated` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        stmt.bindLong(1, value.id);
        final int _tmp;
        _tmp = value.isPortrait ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.uuid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uuid);
        }
        stmt.bindLong(4, value.documentId);
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.created);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DateConverter.dateToTimestamp(value.updated);
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConverter.dateToTimestamp(value.deleted);
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        // The WHERE id comes from the same field as the SET id, so an update cannot move a row to
        // a new id. A Photo whose id matches no row updates nothing.
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public void insertAll(List<Photo> photos) {
    // The whole list is one unit. An exception on any photo skips setTransactionSuccessful, so
    // endTransaction rolls back every insert made by this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhoto.insert(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Photo photos) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhoto.insert(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Photo photos) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPhoto.handle(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Photo photos) {
    __db.beginTransaction();
    try {
      __updateAdapterOfPhoto.handle(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Photo>> findAll() {
    final String _sql = "SELECT * FROM photo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the database query executor, and each invalidate() call
    // schedules a fresh run.
    return new ComputableLiveData<List<Photo>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Photo> compute() {
        // The observer is created and registered only on the first compute. The tracker holds it
        // weakly, so this field is what keeps it reachable while the LiveData exists.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("photo") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any reported change to the photo table runs the query again, so observers get a
              // fresh full list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsPortrait = _cursor.getColumnIndexOrThrow("is_portrait");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfDocumentId = _cursor.getColumnIndexOrThrow("document_id");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          // The list is sized to the row count up front; an empty table yields an empty list, not
          // null.
          final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Photo _item;
            _item = new Photo();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPortrait);
            // Any non-zero integer reads as true, matching the 1 or 0 written by the adapters.
            _item.isPortrait = _tmp != 0;
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.documentId = _cursor.getLong(_cursorIndexOfDocumentId);
            _item.created = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated));
            _item.updated = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated));
            _item.deleted = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfDeleted) ? null : _cursor.getLong(_cursorIndexOfDeleted));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is released only when this object is finalized, because every
        // compute run reuses it.
        _statement.release();
      }
    }.getLiveData();
  }
}
