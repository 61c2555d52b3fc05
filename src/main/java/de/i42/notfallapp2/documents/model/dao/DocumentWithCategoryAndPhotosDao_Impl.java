/*
 * Reads and writes rows of the `document` table through a RoomDatabase and turns each document row
 * into a DocumentWithCategoryAndPhotos that also holds its category rows and photo rows. Each read
 * method runs one query on `document` and puts an empty list into two maps, one keyed by
 * category_id and one by document id. It then calls fetchCategories and fetchPhotos to fill those
 * same lists in place, all inside one transaction. Three read methods return LiveData that
 * recomputes whenever the category, photo or document table changes, while getById does the same
 * work at once on the calling thread. Deletes and updates go through two statement adapters built
 * in the constructor, each call wrapped in its own transaction.
 */
package de.i42.notfallapp2.documents.model.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.i42.notfallapp2.countryinfo.model.converter.DateConverter;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Subclass of DocumentWithCategoryAndPhotosDao that backs each of its query, delete and update
 * methods with SQL run on the RoomDatabase passed to the constructor.
 */
@SuppressWarnings("unchecked")
public final class DocumentWithCategoryAndPhotosDao_Impl extends DocumentWithCategoryAndPhotosDao {
  /**
   * Database used for every query, every transaction and the invalidation tracker registrations
   * made in compute.
   */
  private final RoomDatabase __db;

  /**
   * Deletes the single document row whose id matches; no other field of the Document is read.
   */
  private final EntityDeletionOrUpdateAdapter<Document> __deletionAdapterOfDocument;

  /**
   * Writes every column of a Document back over the row that has the same id.
   */
  private final EntityDeletionOrUpdateAdapter<Document> __updateAdapterOfDocument;

  public DocumentWithCategoryAndPhotosDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfDocument = new EntityDeletionOrUpdateAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        // handle on the adapter binds the Document through bind below and runs this statement.
        return "DELETE FROM `document` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Document value) {
        // Parameter 1 is the WHERE placeholder, so the delete depends only on value.id.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDocument = new EntityDeletionOrUpdateAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 8 set the columns in the listed order, and parameter 9 is the WHERE id.
        // The row's id is rewritten with the same value it is matched on. OR ABORT makes a
        // constraint violation throw from this statement, which leaves _update's transaction
        // unmarked so it rolls back.
        return "UPDATE OR ABORT `document` SET `id` = ?,`category_id` = ?,`name` = ?,`uuid` = ?,`read_only` = ?,`created` = ?,`updated` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Document value) {
        // The bind indices must follow the placeholder order in createQuery; changing the column
        // order there needs the same change here.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.categoryId);
        // A null name is stored as SQL NULL rather than passed to bindString.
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
        // readOnly is bound as an integer value.
        stmt.bindLong(5, value.readOnly);
        final Long _tmp;
        // Dates are stored as Long timestamps via DateConverter; when the converter returns null
        // the column is set to NULL instead of a number.
        _tmp = DateConverter.dateToTimestamp(value.created);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.updated);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DateConverter.dateToTimestamp(value.deleted);
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        // Same id as parameter 1, selecting the row to overwrite; a Document whose id matches no
        // row changes nothing.
        stmt.bindLong(9, value.id);
      }
    };
  }

  @Override
  void _delete(final Document document) {
    // If handle throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the delete back; otherwise endTransaction commits it.
    __db.beginTransaction();
    try {
      __deletionAdapterOfDocument.handle(document);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void _update(final Document document) {
    __db.beginTransaction();
    try {
      // Same commit-or-rollback pattern as _delete: the update is committed only if handle returns
      // normally.
      __updateAdapterOfDocument.handle(document);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<DocumentWithCategoryAndPhotos> findById(final long documentId) {
    // The id is bound once here, and the same bound statement is reused by every later run of
    // compute.
    final String _sql = "SELECT * FROM document WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, documentId);
    // compute runs on the database's query executor when the LiveData first gets an active
    // observer and again after each invalidate call; getLiveData at the end hands out the LiveData
    // it feeds.
    return new ComputableLiveData<DocumentWithCategoryAndPhotos>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected DocumentWithCategoryAndPhotos compute() {
        // The observer is created on the first compute and kept in this field; the tracker holds
        // it only weakly, so this field keeps it alive for as long as this ComputableLiveData is
        // reachable.
        if (_observer == null) {
          // A change to any of the three tables the result is built from marks the data stale, so
          // compute runs again and a fresh object is posted.
          _observer = new InvalidationTracker.Observer("category","photo","document") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The document query and the category and photo queries share one transaction, so the
        // document, its category and its photos come from one consistent state of the database.
        __db.beginTransaction();
        try {
          final Cursor _cursor = __db.query(_statement);
          try {
            // While rows are read, these maps collect one empty list per key. fetchCategories and
            // fetchPhotos later fill those same list objects, and the result already references
            // them.
            final androidx.collection.ArrayMap<Long, ArrayList<Category>> _collectionCategories = new androidx.collection.ArrayMap<Long, ArrayList<Category>>();
            final androidx.collection.ArrayMap<Long, ArrayList<Photo>> _mapPhotos = new androidx.collection.ArrayMap<Long, ArrayList<Photo>>();
            // Column positions are looked up by name once per cursor; getColumnIndexOrThrow throws
            // if the result lacks one of these columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
            final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
            final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
            final DocumentWithCategoryAndPhotos _result;
            // Only the first row is read. When no row has this id the result is null, and both
            // fetch calls below get empty maps and return at once.
            if(_cursor.moveToFirst()) {
              final Document _tmpDocument;
              // A Document is built unless every one of its columns is NULL, in which case the
              // document field of the result is set to null.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfReadOnly) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfUpdated) && _cursor.isNull(_cursorIndexOfDeleted))) {
                _tmpDocument = new Document();
                _tmpDocument.id = _cursor.getLong(_cursorIndexOfId);
                _tmpDocument.categoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                _tmpDocument.name = _cursor.getString(_cursorIndexOfName);
                _tmpDocument.uuid = _cursor.getString(_cursorIndexOfUuid);
                _tmpDocument.readOnly = _cursor.getInt(_cursorIndexOfReadOnly);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfCreated);
                }
                // A stored timestamp becomes a date through DateConverter; a NULL column is passed
                // on as null.
                _tmpDocument.created = DateConverter.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdated)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfUpdated);
                }
                _tmpDocument.updated = DateConverter.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDeleted)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfDeleted);
                }
                _tmpDocument.deleted = DateConverter.fromTimestamp(_tmp_2);
              }  else  {
                _tmpDocument = null;
              }
              _result = new DocumentWithCategoryAndPhotos();
              // The categories list is keyed by the document's category_id, because
              // fetchCategories looks up category rows whose id equals that value. When
              // category_id is NULL the _categories field is not assigned.
              if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                final Long _tmpKey = _cursor.getLong(_cursorIndexOfCategoryId);
                ArrayList<Category> _tmpCategoriesCollection = _collectionCategories.get(_tmpKey);
                if (_tmpCategoriesCollection == null) {
                  _tmpCategoriesCollection = new ArrayList<Category>();
                  _collectionCategories.put(_tmpKey, _tmpCategoriesCollection);
                }
                _result._categories = _tmpCategoriesCollection;
              }
              // The photos list is keyed by the document's own id, matching photo.document_id in
              // fetchPhotos.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<Photo> _tmpPhotosCollection = _mapPhotos.get(_tmpKey_1);
                if (_tmpPhotosCollection == null) {
                  _tmpPhotosCollection = new ArrayList<Photo>();
                  _mapPhotos.put(_tmpKey_1, _tmpPhotosCollection);
                }
                _result._photos = _tmpPhotosCollection;
              }
              _result._document = _tmpDocument;
            }  else  {
              _result = null;
            }
            // These calls must come after the row loop, when the maps hold every key, and before
            // return, so the lists are filled by the time the object is delivered.
            fetchCategories(_collectionCategories);
            fetchPhotos(_mapPhotos);
            // Marks the read transaction successful so endTransaction commits; if either fetch
            // throws, this is skipped and the exception propagates out of compute.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed here; the statement stays bound for the next compute.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The statement is reused across computes, so it goes back to RoomSQLiteQuery's pool only
      // when the garbage collector finalizes this object.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Builds "IN (" with one placeholder per id, so three ids give "IN (?,?,?)", and binds the ids
   * in list order starting at index 1. Duplicate ids do not duplicate rows: [5, 5, 7] returns the
   * rows for 5 and 7 once each.
   */
  @Override
  public LiveData<List<DocumentWithCategoryAndPhotos>> findById(final List<Long> documentIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM document WHERE id IN (");
    final int _inputSize = documentIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, and acquire sizes the statement's binding slots to
    // that count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : documentIds) {
      // A null element binds SQL NULL, and `id IN (NULL)` is never true, so that element matches
      // no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Observes the same three tables as the single-id variant, so any change to them reruns the
    // whole IN query and both fetches.
    return new ComputableLiveData<List<DocumentWithCategoryAndPhotos>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DocumentWithCategoryAndPhotos> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("category","photo","document") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        __db.beginTransaction();
        try {
          final Cursor _cursor = __db.query(_statement);
          try {
            final androidx.collection.ArrayMap<Long, ArrayList<Category>> _collectionCategories = new androidx.collection.ArrayMap<Long, ArrayList<Category>>();
            final androidx.collection.ArrayMap<Long, ArrayList<Photo>> _mapPhotos = new androidx.collection.ArrayMap<Long, ArrayList<Photo>>();
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
            final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
            final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
            // Capacity is preset to the row count. Rows arrive in the order SQLite returns them,
            // which need not be the order of documentIds.
            final List<DocumentWithCategoryAndPhotos> _result = new ArrayList<DocumentWithCategoryAndPhotos>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Document _tmpDocument;
              // Each cursor row yields one result item, and its document is null only when every
              // column in that row is NULL.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfReadOnly) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfUpdated) && _cursor.isNull(_cursorIndexOfDeleted))) {
                _tmpDocument = new Document();
                _tmpDocument.id = _cursor.getLong(_cursorIndexOfId);
                _tmpDocument.categoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                _tmpDocument.name = _cursor.getString(_cursorIndexOfName);
                _tmpDocument.uuid = _cursor.getString(_cursorIndexOfUuid);
                _tmpDocument.readOnly = _cursor.getInt(_cursorIndexOfReadOnly);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfCreated);
                }
                _tmpDocument.created = DateConverter.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdated)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfUpdated);
                }
                _tmpDocument.updated = DateConverter.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDeleted)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfDeleted);
                }
                _tmpDocument.deleted = DateConverter.fromTimestamp(_tmp_2);
              }  else  {
                _tmpDocument = null;
              }
              final DocumentWithCategoryAndPhotos _item_1 = new DocumentWithCategoryAndPhotos();
              // Documents that share a category_id get the same list instance, so after
              // fetchCategories they all reference the same Category objects.
              if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                final Long _tmpKey = _cursor.getLong(_cursorIndexOfCategoryId);
                ArrayList<Category> _tmpCategoriesCollection = _collectionCategories.get(_tmpKey);
                if (_tmpCategoriesCollection == null) {
                  _tmpCategoriesCollection = new ArrayList<Category>();
                  _collectionCategories.put(_tmpKey, _tmpCategoriesCollection);
                }
                _item_1._categories = _tmpCategoriesCollection;
              }
              // Each returned document id gets its own photos list, which fetchPhotos fills from
              // photo rows with that document_id.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<Photo> _tmpPhotosCollection = _mapPhotos.get(_tmpKey_1);
                if (_tmpPhotosCollection == null) {
                  _tmpPhotosCollection = new ArrayList<Photo>();
                  _mapPhotos.put(_tmpKey_1, _tmpPhotosCollection);
                }
                _item_1._photos = _tmpPhotosCollection;
              }
              _item_1._document = _tmpDocument;
              _result.add(_item_1);
            }
            // Runs once for all rows together. For example, 40 documents in 3 categories give one
            // category query with 3 keys and one photo query with 40 keys, not 80 separate
            // queries.
            fetchCategories(_collectionCategories);
            fetchPhotos(_mapPhotos);
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The pooled statement is released only here, because compute may run many times on it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns every document in one category. Since `category_id = ?` matches only that value, all
   * rows share one category key, and the categories map holds at most one entry and one shared
   * list.
   */
  @Override
  public LiveData<List<DocumentWithCategoryAndPhotos>> findByCategory(final long categoryId) {
    final String _sql = "SELECT * FROM document WHERE category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The category id is bound once and reused by every recompute.
    _statement.bindLong(_argIndex, categoryId);
    return new ComputableLiveData<List<DocumentWithCategoryAndPhotos>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DocumentWithCategoryAndPhotos> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("category","photo","document") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        __db.beginTransaction();
        try {
          final Cursor _cursor = __db.query(_statement);
          try {
            final androidx.collection.ArrayMap<Long, ArrayList<Category>> _collectionCategories = new androidx.collection.ArrayMap<Long, ArrayList<Category>>();
            final androidx.collection.ArrayMap<Long, ArrayList<Photo>> _mapPhotos = new androidx.collection.ArrayMap<Long, ArrayList<Photo>>();
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
            final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
            final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
            // One result item is added per matching document, in cursor order.
            final List<DocumentWithCategoryAndPhotos> _result = new ArrayList<DocumentWithCategoryAndPhotos>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Document _tmpDocument;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfReadOnly) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfUpdated) && _cursor.isNull(_cursorIndexOfDeleted))) {
                _tmpDocument = new Document();
                _tmpDocument.id = _cursor.getLong(_cursorIndexOfId);
                _tmpDocument.categoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                _tmpDocument.name = _cursor.getString(_cursorIndexOfName);
                _tmpDocument.uuid = _cursor.getString(_cursorIndexOfUuid);
                _tmpDocument.readOnly = _cursor.getInt(_cursorIndexOfReadOnly);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfCreated);
                }
                _tmpDocument.created = DateConverter.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdated)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfUpdated);
                }
                _tmpDocument.updated = DateConverter.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDeleted)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfDeleted);
                }
                _tmpDocument.deleted = DateConverter.fromTimestamp(_tmp_2);
              }  else  {
                _tmpDocument = null;
              }
              final DocumentWithCategoryAndPhotos _item_1 = new DocumentWithCategoryAndPhotos();
              // Each row here has the bound category id, so every item's _categories points at the
              // same list.
              if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                final Long _tmpKey = _cursor.getLong(_cursorIndexOfCategoryId);
                ArrayList<Category> _tmpCategoriesCollection = _collectionCategories.get(_tmpKey);
                if (_tmpCategoriesCollection == null) {
                  _tmpCategoriesCollection = new ArrayList<Category>();
                  _collectionCategories.put(_tmpKey, _tmpCategoriesCollection);
                }
                _item_1._categories = _tmpCategoriesCollection;
              }
              // Photo lists are per document id, so each item gets its own list even though the
              // category list is shared.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<Photo> _tmpPhotosCollection = _mapPhotos.get(_tmpKey_1);
                if (_tmpPhotosCollection == null) {
                  _tmpPhotosCollection = new ArrayList<Photo>();
                  _mapPhotos.put(_tmpKey_1, _tmpPhotosCollection);
                }
                _item_1._photos = _tmpPhotosCollection;
              }
              _item_1._document = _tmpDocument;
              _result.add(_item_1);
            }
            // fetchCategories binds the single category key, and fetchPhotos binds every document
            // id collected above.
            fetchCategories(_collectionCategories);
            fetchPhotos(_mapPhotos);
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The statement is returned to the pool once this ComputableLiveData is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs the same query and assembly as the LiveData list variant, but synchronously on the
   * calling thread and with no invalidation observer, so the returned list does not update later.
   */
  @Override
  public List<DocumentWithCategoryAndPhotos> getById(final List<Long> documentIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM document WHERE id IN (");
    final int _inputSize = documentIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : documentIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // One transaction covers the document query and both fetches, so the three reads come from one
    // consistent state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        final androidx.collection.ArrayMap<Long, ArrayList<Category>> _collectionCategories = new androidx.collection.ArrayMap<Long, ArrayList<Category>>();
        final androidx.collection.ArrayMap<Long, ArrayList<Photo>> _mapPhotos = new androidx.collection.ArrayMap<Long, ArrayList<Photo>>();
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
        final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
        final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
        final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
        final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
        final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
        final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
        // The list is sized to the cursor's row count before the loop fills it.
        final List<DocumentWithCategoryAndPhotos> _result = new ArrayList<DocumentWithCategoryAndPhotos>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Document _tmpDocument;
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfReadOnly) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfUpdated) && _cursor.isNull(_cursorIndexOfDeleted))) {
            _tmpDocument = new Document();
            _tmpDocument.id = _cursor.getLong(_cursorIndexOfId);
            _tmpDocument.categoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            _tmpDocument.name = _cursor.getString(_cursorIndexOfName);
            _tmpDocument.uuid = _cursor.getString(_cursorIndexOfUuid);
            _tmpDocument.readOnly = _cursor.getInt(_cursorIndexOfReadOnly);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpDocument.created = DateConverter.fromTimestamp(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _tmpDocument.updated = DateConverter.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _tmpDocument.deleted = DateConverter.fromTimestamp(_tmp_2);
          }  else  {
            _tmpDocument = null;
          }
          final DocumentWithCategoryAndPhotos _item_1 = new DocumentWithCategoryAndPhotos();
          if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
            final Long _tmpKey = _cursor.getLong(_cursorIndexOfCategoryId);
            ArrayList<Category> _tmpCategoriesCollection = _collectionCategories.get(_tmpKey);
            if (_tmpCategoriesCollection == null) {
              _tmpCategoriesCollection = new ArrayList<Category>();
              _collectionCategories.put(_tmpKey, _tmpCategoriesCollection);
            }
            _item_1._categories = _tmpCategoriesCollection;
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<Photo> _tmpPhotosCollection = _mapPhotos.get(_tmpKey_1);
            if (_tmpPhotosCollection == null) {
              _tmpPhotosCollection = new ArrayList<Photo>();
              _mapPhotos.put(_tmpKey_1, _tmpPhotosCollection);
            }
            _item_1._photos = _tmpPhotosCollection;
          }
          _item_1._document = _tmpDocument;
          _result.add(_item_1);
        }
        // Fills the lists already referenced by the items in _result, so the caller receives fully
        // populated objects.
        fetchCategories(_collectionCategories);
        fetchPhotos(_mapPhotos);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Released right after use because, unlike the LiveData variants, this statement runs only
        // once.
        _statement.release();
      }
    } finally {
      // Ends the transaction after the cursor is closed. It commits when setTransactionSuccessful
      // was reached and rolls back when an exception skipped it.
      __db.endTransaction();
    }
  }

  /**
   * Fills each list in _map with the Category rows whose id equals that list's key, adding to the
   * lists in place rather than returning anything.
   */
  private void fetchCategories(
      @NonNull final androidx.collection.ArrayMap<Long, ArrayList<Category>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty key set means no document had a non-null category_id, so no query is issued.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in chunks of at most 999 keys
    if (_map.size() > 999) {
      // Oversized maps are split and handled by recursive calls. For example, 2500 keys become
      // calls with 999, 999 and 502 keys. The inner maps hold the same ArrayList values as _map,
      // so rows added by the recursive calls land in the lists the caller sees.
      androidx.collection.ArrayMap<Long, ArrayList<Category>> _tmpInnerMap = new androidx.collection.ArrayMap<Long, ArrayList<Category>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a chunk reaches 999 keys it is fetched and a fresh map is started for the next
        // keys.
        if (_tmpIndex == 999) {
          fetchCategories(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<Long, ArrayList<Category>>(999);
          _tmpIndex = 0;
        }
      }
      // Fetches the final partial chunk, such as the 502 leftover keys in the 2500-key case.
      if (_tmpIndex > 0) {
        fetchCategories(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly so the cursor indices below match the Category fields read.
    _stringBuilder.append("SELECT `id`,`name`,`uuid`,`sort`,`read_only`,`created`,`updated`,`deleted` FROM `category` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set iteration order, which is harmless because IN does not depend on
    // order.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // getColumnIndex returns -1 instead of throwing, and in that case no list is filled.
      final int _itemKeyIndex = _cursor.getColumnIndex("id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      while(_cursor.moveToNext()) {
        final Long _tmpKey;
        // Rows with a NULL id cannot be matched to a list and are skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // Each row is added only to the list stored under its own id; a row with no list in the
          // map is ignored.
          final ArrayList<Category> _tmpCategories = _map.get(_tmpKey);
          if (_tmpCategories != null) {
            final Category _item_1;
            _item_1 = new Category();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            // The name goes through setName, while the other fields are assigned directly.
            _item_1.setName(_cursor.getString(_cursorIndexOfName));
            _item_1.uuid = _cursor.getString(_cursorIndexOfUuid);
            // sort and read_only are read as ints.
            _item_1.sort = _cursor.getInt(_cursorIndexOfSort);
            _item_1.readOnly = _cursor.getInt(_cursorIndexOfReadOnly);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item_1.created = DateConverter.fromTimestamp(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _item_1.updated = DateConverter.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _item_1.deleted = DateConverter.fromTimestamp(_tmp_2);
            _tmpCategories.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each list in _map with the Photo rows whose document_id equals the list's key, so one
   * document can receive many photos. It uses the same empty-map early return and 999-key chunking
   * as fetchCategories.
   */
  private void fetchPhotos(@NonNull final androidx.collection.ArrayMap<Long, ArrayList<Photo>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in chunks of at most 999 keys
    if (_map.size() > 999) {
      androidx.collection.ArrayMap<Long, ArrayList<Photo>> _tmpInnerMap = new androidx.collection.ArrayMap<Long, ArrayList<Photo>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk of 999 document ids is fetched before the next chunk is started.
        if (_tmpIndex == 999) {
          fetchPhotos(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<Long, ArrayList<Photo>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        fetchPhotos(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches on document_id rather than on the photo's own id, because the map keys are document
    // ids.
    _stringBuilder.append("SELECT `id`,`is_portrait`,`uuid`,`document_id`,`created`,`updated`,`deleted` FROM `photo` WHERE `document_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // The key column is document_id, since that is what links a photo row to a list in the map.
      final int _itemKeyIndex = _cursor.getColumnIndex("document_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsPortrait = _cursor.getColumnIndexOrThrow("is_portrait");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfDocumentId = _cursor.getColumnIndexOrThrow("document_id");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      while(_cursor.moveToNext()) {
        final Long _tmpKey;
        // A photo with a NULL document_id belongs to no document and is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          final ArrayList<Photo> _tmpPhotosCollection = _map.get(_tmpKey);
          if (_tmpPhotosCollection != null) {
            final Photo _item_1;
            _item_1 = new Photo();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            final int _tmp;
            // is_portrait is stored as an integer, and any nonzero value becomes true, so 1 gives
            // true and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfIsPortrait);
            _item_1.isPortrait = _tmp != 0;
            _item_1.uuid = _cursor.getString(_cursorIndexOfUuid);
            // documentId equals the map key the photo was matched on.
            _item_1.documentId = _cursor.getLong(_cursorIndexOfDocumentId);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item_1.created = DateConverter.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _item_1.updated = DateConverter.fromTimestamp(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _item_1.deleted = DateConverter.fromTimestamp(_tmp_3);
            // Photos are appended in cursor order, adding to whatever the list already holds.
            _tmpPhotosCollection.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed even when reading a row throws.
      _cursor.close();
    }
  }
}
