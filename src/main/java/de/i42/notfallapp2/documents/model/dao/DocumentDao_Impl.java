/*
 * Implements the abstract DocumentDao on a RoomDatabase. Four prepared adapters hold the SQL for
 * inserting documents (replacing on id conflict), inserting photos (aborting on conflict), and
 * deleting and updating documents. Each write method wraps its adapter call in its own
 * transaction, and insertDocumentWithCategoryAndPhotos wraps the inherited multi-step insert in
 * one outer transaction. Reads map rows to Document through one converter. The two LiveData
 * queries recompute on Room's query executor whenever the invalidation tracker reports a change to
 * a table they watch.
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
import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class DocumentDao_Impl extends DocumentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Document> __insertionAdapterOfDocument;

  private final EntityInsertionAdapter<Photo> __insertionAdapterOfPhoto;

  /**
   * Binds only the id, so a Document carrying just the right id is enough to delete its row.
   */
  private final EntityDeletionOrUpdateAdapter<Document> __deletionAdapterOfDocument;

  private final EntityDeletionOrUpdateAdapter<Document> __updateAdapterOfDocument;

  public DocumentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocument = new EntityInsertionAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes an existing row with the same id and inserts this one, so a taken id
        // is overwritten; an id of 0 becomes NULL via nullif and gets a fresh rowid.
        return "INSERT OR REPLACE INTO `document`(`id`,`category_id`,`name`,`uuid`,`read_only`,`created`,`updated`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Document value) {
        __bindDocument(stmt, value);
      }
    };
    this.__insertionAdapterOfPhoto = new EntityInsertionAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        // Unlike documents, a photo whose id is already taken makes the insert throw.
        return "INSERT OR ABORT INTO `photo`(`id`,`is_portrait`,`uuid`,`document_id`,`created`,`updated`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        stmt.bindLong(1, value.id);
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(2, value.isPortrait ? 1 : 0);
        if (value.uuid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uuid);
        }
        stmt.bindLong(4, value.documentId);
        __bindDate(stmt, 5, DateConverter.dateToTimestamp(value.created));
        __bindDate(stmt, 6, DateConverter.dateToTimestamp(value.updated));
        __bindDate(stmt, 7, DateConverter.dateToTimestamp(value.deleted));
      }
    };
    this.__deletionAdapterOfDocument = new EntityDeletionOrUpdateAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `document` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Document value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDocument = new EntityDeletionOrUpdateAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        // __bindDocument fills parameters 1 to 8 in column order and parameter 9 is the WHERE id,
        // so the id is set to itself and every other column, deleted included, is overwritten.
        return "UPDATE OR ABORT `document` SET `id` = ?,`category_id` = ?,`name` = ?,`uuid` = ?,`read_only` = ?,`created` = ?,`updated` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Document value) {
        __bindDocument(stmt, value);
        stmt.bindLong(9, value.id);
      }
    };
  }

  /**
   * Binds parameters 1 to 8 in the column order that both the insert and the update SQL use;
   * changing either column list means changing this as well.
   */
  private static void __bindDocument(SupportSQLiteStatement stmt, Document value) {
    stmt.bindLong(1, value.id);
    stmt.bindLong(2, value.categoryId);
    if (value.name == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.name);
    }
    if (value.uuid == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.uuid);
    }
    stmt.bindLong(5, value.readOnly);
    __bindDate(stmt, 6, DateConverter.dateToTimestamp(value.created));
    __bindDate(stmt, 7, DateConverter.dateToTimestamp(value.updated));
    __bindDate(stmt, 8, DateConverter.dateToTimestamp(value.deleted));
  }

  /**
   * Null timestamps, such as an unset deleted date, are stored as NULL instead of a number.
   */
  private static void __bindDate(SupportSQLiteStatement stmt, int index, Long timestamp) {
    if (timestamp == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, timestamp);
    }
  }

  @Override
  void _insertAll(List<Document> documents) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocument.insert(documents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  long _insert(Document document) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDocument.insertAndReturnId(document);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Photo photo) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhoto.insert(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void _update(Document document) {
    __db.beginTransaction();
    try {
      // Updates the row with the matching id; if there is none, nothing changes and no exception
      // is raised.
      __updateAdapterOfDocument.handle(document);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void _delete(Document document) {
    __db.beginTransaction();
    try {
      // Removes only the document row; its photo rows are not touched by this call.
      __deletionAdapterOfDocument.handle(document);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertDocumentWithCategoryAndPhotos(Document document, long categoryId, List<Photo> photos) {
    __db.beginTransaction();
    try {
      long _result = super.insertDocumentWithCategoryAndPhotos(document, categoryId, photos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Document> findByCategoryId(long categoryId) {
    final String _sql = "SELECT * FROM Document WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, categoryId);
    // The read runs inside a transaction that is marked successful only after the whole cursor has
    // been copied.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        final List<Document> _result = new ArrayList<Document>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          _result.add(__entityCursorConverter_deI42Notfallapp2DocumentsModelDocument(_cursor));
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<DocumentWithCategoryAndPhotos> getLastAddedDocument() {
    // Picks the newest document by created date; SQLite sorts NULL below any value, so undated
    // documents come last and are picked only when no dated one exists.
    final String _sql = "SELECT * FROM DOCUMENT ORDER BY created DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the query executor when the LiveData becomes active and
    // again after invalidate, so observers get fresh values computed off the main thread.
    return new ComputableLiveData<DocumentWithCategoryAndPhotos>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected DocumentWithCategoryAndPhotos compute() {
        // Registered once, on the first compute; the tracker holds it weakly, so this field keeps
        // it alive as long as the LiveData object.
        if (_observer == null) {
          // All three tables are watched because the result includes the category and photos, not
          // just the document row.
          _observer = new InvalidationTracker.Observer("category","photo","document") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Long _id;
        final Cursor _cursor = __db.query(_statement);
        try {
          // Only the id is read here; an empty table yields null, which becomes a null LiveData
          // value.
          _id = _cursor.moveToFirst() ? _cursor.getLong(_cursor.getColumnIndexOrThrow("id")) : null;
        } finally {
          _cursor.close();
        }
        if (_id == null) {
          return null;
        }
        // The relations (category, photos) are loaded as DocumentWithCategoryAndPhotosDao loads them.
        final List<DocumentWithCategoryAndPhotos> _result = new DocumentWithCategoryAndPhotosDao_Impl(__db).getById(Collections.singletonList(_id));
        // Empty if the row vanished between the two queries, which also gives null.
        return _result.isEmpty() ? null : _result.get(0);
      }

      // Releases the pooled statement only when the object is garbage-collected, because compute
      // may reuse it many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  LiveData<List<Document>> findAll() {
    // Newest first; recomputed whenever the Document table is invalidated.
    final String _sql = "SELECT * FROM Document ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Document>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Document> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Document") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        __db.beginTransaction();
        try {
          final Cursor _cursor = __db.query(_statement);
          try {
            final List<Document> _result = new ArrayList<Document>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              _result.add(__entityCursorConverter_deI42Notfallapp2DocumentsModelDocument(_cursor));
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Maps the cursor's current row, looking columns up by name on every call; a missing column
   * throws IllegalArgumentException, and null date columns pass null to
   * DateConverter.fromTimestamp.
   */
  private Document __entityCursorConverter_deI42Notfallapp2DocumentsModelDocument(Cursor cursor) {
    final Document _entity = new Document();
    _entity.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
    _entity.categoryId = cursor.getLong(cursor.getColumnIndexOrThrow("category_id"));
    _entity.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    _entity.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
    _entity.readOnly = cursor.getInt(cursor.getColumnIndexOrThrow("read_only"));
    final int _cursorIndexOfCreated = cursor.getColumnIndexOrThrow("created");
    _entity.created = DateConverter.fromTimestamp(cursor.isNull(_cursorIndexOfCreated) ? null : cursor.getLong(_cursorIndexOfCreated));
    final int _cursorIndexOfUpdated = cursor.getColumnIndexOrThrow("updated");
    _entity.updated = DateConverter.fromTimestamp(cursor.isNull(_cursorIndexOfUpdated) ? null : cursor.getLong(_cursorIndexOfUpdated));
    final int _cursorIndexOfDeleted = cursor.getColumnIndexOrThrow("deleted");
    _entity.deleted = DateConverter.fromTimestamp(cursor.isNull(_cursorIndexOfDeleted) ? null : cursor.getLong(_cursorIndexOfDeleted));
    return _entity;
  }
}
