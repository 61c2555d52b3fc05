/*
 * Implements CategoryDao on a RoomDatabase with hand-bound SQL. Inserts go through one insertion
 * adapter whose bind maps each Category field to a statement parameter, and each bulk insert runs
 * in a single transaction. The name lookup binds its parameter, copies each cursor row into a new
 * Category, and frees the cursor and the pooled statement even on failure.
 */
package de.i42.notfallapp2.documents.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.i42.notfallapp2.countryinfo.model.converter.DateConverter;
import de.i42.notfallapp2.documents.model.Category;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid, while id 3 is
        // inserted as 3; OR ABORT makes an already taken id throw.
        return "INSERT OR ABORT INTO `category`(`id`,`name`,`uuid`,`sort`,`read_only`,`created`,`updated`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindLong(1, value.id);
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.uuid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uuid);
        }
        stmt.bindLong(4, value.sort);
        stmt.bindLong(5, value.readOnly);
        // The three dates fill parameters 6, 7 and 8 in that order; a null timestamp, such as
        // deleted on a live category, is bound as NULL.
        final Long[] _tmp = {DateConverter.dateToTimestamp(value.created), DateConverter.dateToTimestamp(value.updated), DateConverter.dateToTimestamp(value.deleted)};
        for (int _i = 0; _i < _tmp.length; _i++) {
          if (_tmp[_i] == null) {
            stmt.bindNull(6 + _i);
          } else {
            stmt.bindLong(6 + _i, _tmp[_i]);
          }
        }
      }
    };
  }

  @Override
  public void insertAll(List<Category> categories) {
    // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls back every
    // row of the list, not just the failing one.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Category> findUserCategoryByName(String name) {
    final String _sql = "SELECT * FROM category WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds NULL, and name = NULL is never true in SQL, so the result is an empty
    // list, not the unnamed categories.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item = new Category();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.readOnly = _cursor.getInt(_cursorIndexOfReadOnly);
        _item.created = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated));
        _item.updated = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated));
        _item.deleted = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfDeleted) ? null : _cursor.getLong(_cursorIndexOfDeleted));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on any exception; after release the statement goes back to Room's pool
      // and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }
}
