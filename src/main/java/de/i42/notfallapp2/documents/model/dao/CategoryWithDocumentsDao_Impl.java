/*
 * Reads categories, documents and photos from a Room-managed SQLite database and hands them out as
 * LiveData that runs its query again whenever a watched table changes. findAll and findById turn
 * category rows into Category objects. findAllCategoriesWithDocuments also attaches to each
 * category its documents, and to each document its category and photos. That nesting is built in
 * stages: the outer query collects category ids into a map of empty lists, and the document fetch
 * fills those lists while gathering category ids and document ids into two more maps. The category
 * and photo fetches then fill those lists in place, and because the nested fetches are called from
 * inside the outer query's transaction, every level is read within that one transaction.
 */
package de.i42.notfallapp2.documents.model.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import de.i42.notfallapp2.countryinfo.model.converter.DateConverter;
import de.i42.notfallapp2.documents.model.Category;
import de.i42.notfallapp2.documents.model.CategoryWithDocuments;
import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;
import de.i42.notfallapp2.documents.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Unchecked warnings are suppressed for the whole class, which implements the
 * CategoryWithDocumentsDao query methods by mapping cursor columns to model fields by hand.
 */
@SuppressWarnings("unchecked")
public final class CategoryWithDocumentsDao_Impl implements CategoryWithDocumentsDao {
  /**
   * Database that every query and relation fetch runs against; it supplies the query executor, the
   * invalidation tracker and the transactions.
   */
  private final RoomDatabase __db;

  /**
   * Only stores the given database; no query runs until a returned LiveData is observed and
   * computes its value.
   */
  public CategoryWithDocumentsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns every category ordered by the sort column, as LiveData that recomputes when the
   * category table is invalidated; an empty table yields an empty list, never null.
   */
  @Override
  public LiveData<List<Category>> findAll() {
    final String _sql = "SELECT * FROM category ORDER BY sort";
    // The statement is acquired once per call and reused by every recomputation, so it is released
    // only when the LiveData wrapper is finalized below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs on the database's query executor, not on the caller's thread: first when the
    // LiveData becomes active and again after each invalidate call.
    return new ComputableLiveData<List<Category>>(__db.getQueryExecutor()) {
      // Kept in a field because the tracker holds the observer only weakly; without this strong
      // reference the observer could be garbage-collected and updates would stop.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Category> compute() {
        // Registering only on the first compute keeps repeated recomputations from adding one more
        // observer per run.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("category") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the value stale so compute runs again and the fresh list is posted; which
              // tables changed is not looked at.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is closed in the finally block even if reading a column or converting a
        // timestamp throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // IllegalArgumentException instead of yielding -1.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
          final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          // The row count serves only as the initial capacity of the list.
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          // Rows arrive in sort order and are appended in that order, so the list keeps it.
          while(_cursor.moveToNext()) {
            final Category _item;
            _item = new Category();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.sort = _cursor.getInt(_cursorIndexOfSort);
            // read_only is kept as the raw integer, not turned into a boolean.
            _item.readOnly = _cursor.getInt(_cursorIndexOfReadOnly);
            // Each timestamp is read as a boxed Long so that a NULL column reaches
            // DateConverter.fromTimestamp as null rather than as the 0 that getLong would give.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item.created = DateConverter.fromTimestamp(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _item.updated = DateConverter.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _item.deleted = DateConverter.fromTimestamp(_tmp_2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement only once this wrapper is garbage-collected; releasing it
      // sooner would break later recomputations that still run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Looks up one category by id, as LiveData that recomputes on any change to the category table,
   * not only on changes to that row.
   */
  @Override
  public LiveData<Category> findById(final long id) {
    final String _sql = "SELECT * FROM category WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, before the LiveData exists, so every recomputation queries the same
    // id.
    _statement.bindLong(_argIndex, id);
    return new ComputableLiveData<Category>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Category compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("category") {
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
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
          final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final Category _result;
          // Only the first row is mapped; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new Category();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            _result.uuid = _cursor.getString(_cursorIndexOfUuid);
            _result.sort = _cursor.getInt(_cursorIndexOfSort);
            _result.readOnly = _cursor.getInt(_cursorIndexOfReadOnly);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _result.created = DateConverter.fromTimestamp(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _result.updated = DateConverter.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _result.deleted = DateConverter.fromTimestamp(_tmp_2);
          } else {
            // No matching row posts null, for example when the requested id does not exist or that
            // row has since been deleted.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same release-on-finalize rule as in findAll: the bound statement must stay valid for every
      // recomputation.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns all categories ordered by sort, each with its documents and, for each document, its
   * category and photos; a change to any of the three watched tables recomputes the whole tree.
   */
  @Override
  public LiveData<List<CategoryWithDocuments>> findAllCategoriesWithDocuments() {
    final String _sql = "SELECT * FROM category ORDER BY sort";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<CategoryWithDocuments>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CategoryWithDocuments> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("category","photo","document") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The outer query and the nested relation queries run in one transaction so every level is
        // read within that same transaction.
        __db.beginTransaction();
        try {
          final Cursor _cursor = __db.query(_statement);
          try {
            // Maps each category id to the list its CategoryWithDocuments holds; the document
            // fetch fills these lists later, so the item and the map must share the very same
            // ArrayList instance.
            final ArrayMap<Long, ArrayList<DocumentWithCategoryAndPhotos>> _collectionDocument = new ArrayMap<Long, ArrayList<DocumentWithCategoryAndPhotos>>();
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCategoryUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfCategorySort = _cursor.getColumnIndexOrThrow("sort");
            final int _cursorIndexOfCategoryReadOnly = _cursor.getColumnIndexOrThrow("read_only");
            final int _cursorIndexOfCategoryCreated = _cursor.getColumnIndexOrThrow("created");
            final int _cursorIndexOfCategoryUpdated = _cursor.getColumnIndexOrThrow("updated");
            final int _cursorIndexOfCategoryDeleted = _cursor.getColumnIndexOrThrow("deleted");
            // Initial capacity only; one item is added per category row, including a row whose id
            // is NULL.
            final List<CategoryWithDocuments> _result = new ArrayList<CategoryWithDocuments>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Category _tmpCategory;
              // A row with every column NULL yields no embedded category
              if (!(_cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfCategoryName) && _cursor.isNull(_cursorIndexOfCategoryUuid) && _cursor.isNull(_cursorIndexOfCategorySort) && _cursor.isNull(_cursorIndexOfCategoryReadOnly) && _cursor.isNull(_cursorIndexOfCategoryCreated) && _cursor.isNull(_cursorIndexOfCategoryUpdated) && _cursor.isNull(_cursorIndexOfCategoryDeleted))) {
                // Any non-null column produces a Category; a NULL id in such a row reads as 0
                // through getLong.
                _tmpCategory = new Category();
                _tmpCategory.id = _cursor.getLong(_cursorIndexOfCategoryId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfCategoryName);
                _tmpCategory.setName(_tmpName);
                _tmpCategory.uuid = _cursor.getString(_cursorIndexOfCategoryUuid);
                _tmpCategory.sort = _cursor.getInt(_cursorIndexOfCategorySort);
                _tmpCategory.readOnly = _cursor.getInt(_cursorIndexOfCategoryReadOnly);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCategoryCreated)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfCategoryCreated);
                }
                _tmpCategory.created = DateConverter.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCategoryUpdated)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfCategoryUpdated);
                }
                _tmpCategory.updated = DateConverter.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCategoryDeleted)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfCategoryDeleted);
                }
                _tmpCategory.deleted = DateConverter.fromTimestamp(_tmp_2);
              }  else  {
                _tmpCategory = null;
              }
              final CategoryWithDocuments _item;
              _item = new CategoryWithDocuments();
              // A row with a NULL id gets no entry in the map, and its _documents is left
              // unassigned.
              if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
                final Long _tmpKey = _cursor.getLong(_cursorIndexOfCategoryId);
                // Rows with the same id share one list, so each of them sees the same documents.
                ArrayList<DocumentWithCategoryAndPhotos> _tmpCollectionDocument = _collectionDocument.get(_tmpKey);
                if (_tmpCollectionDocument == null) {
                  _tmpCollectionDocument = new ArrayList<DocumentWithCategoryAndPhotos>();
                  _collectionDocument.put(_tmpKey, _tmpCollectionDocument);
                }
                _item._documents = _tmpCollectionDocument;
              }
              // _category is null only when every column of the row was NULL.
              _item._category = _tmpCategory;
              _result.add(_item);
            }
            // Runs after the cursor loop, once every key is known, so documents for all categories
            // are loaded with as few IN queries as the bind limit allows.
            __fetchRelationshipdocumentAsdeI42Notfallapp2DocumentsModelDocumentWithCategoryAndPhotos(_collectionDocument);
            // Marked successful just before returning; if mapping or a relation fetch throws,
            // endTransaction runs without this mark.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          // Ends the transaction after the cursor has been closed, on both the normal and the
          // exceptional path.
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
   * Appends to each list in the map the category rows whose id equals its key; a key with no
   * matching row keeps its list unchanged. Lists are filled in place, so whoever holds them sees
   * the result without any return value.
   */
  private void __fetchRelationshipcategoryAsdeI42Notfallapp2DocumentsModelCategory(
      final ArrayMap<Long, ArrayList<Category>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty map returns at once without touching the database.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into batches that stay within SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each batch map holds the outer map's own list objects, so filling a batch fills the
      // caller's lists.
      ArrayMap<Long, ArrayList<Category>> _tmpInnerMap = new ArrayMap<Long, ArrayList<Category>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch goes through a recursive call that takes the single-query path because its
        // size equals the limit; for example, with a limit of N and 2N+5 keys the batches hold N,
        // N and 5 keys.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipcategoryAsdeI42Notfallapp2DocumentsModelCategory(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<Category>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the leftover partial batch; when the key count is an exact multiple of the limit,
      // _tmpIndex is 0 here and nothing more runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipcategoryAsdeI42Notfallapp2DocumentsModelCategory(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`name`,`uuid`,`sort`,`read_only`,`created`,`updated`,`deleted` FROM `category` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one comma-separated placeholder per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the key count, since the IN list is the only thing bound.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound from index 1 in key-set order; a null key binds NULL, which an IN test
    // never matches.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // getColumnIndex returns -1 instead of throwing, so a result without an id column leaves
      // every list untouched.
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
      while (_cursor.moveToNext()) {
        // Rows with a NULL key cannot be matched and are skipped, as are rows whose key is not in
        // this map.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Category> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Category _item_1;
            _item_1 = new Category();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            _item_1.uuid = _cursor.getString(_cursorIndexOfUuid);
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
            // The query has no ORDER BY, so categories are appended in whatever order SQLite
            // returns them.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Appends to each list the photos whose document_id equals its key; batching, binding and
   * skipping follow the category fetch, and lists are filled in place.
   */
  private void __fetchRelationshipphotoAsdeI42Notfallapp2DocumentsModelPhoto(
      final ArrayMap<Long, ArrayList<Photo>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into batches that stay within SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<Photo>> _tmpInnerMap = new ArrayMap<Long, ArrayList<Photo>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipphotoAsdeI42Notfallapp2DocumentsModelPhoto(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<Photo>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipphotoAsdeI42Notfallapp2DocumentsModelPhoto(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // Photos are grouped by document_id, not by their own id, so one key can collect many
      // photos.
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
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // A photo whose document_id is not a key in this batch is dropped.
          final ArrayList<Photo> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Photo _item_1;
            _item_1 = new Photo();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPortrait);
            // Any non-zero is_portrait counts as true: 1 or 2 gives true, and only 0 gives false.
            _item_1.isPortrait = _tmp != 0;
            _item_1.uuid = _cursor.getString(_cursorIndexOfUuid);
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
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Appends to each list one DocumentWithCategoryAndPhotos per document whose category_id equals
   * its key, then fetches the categories and photos those documents point to; batching, binding
   * and skipping follow the category fetch.
   */
  private void __fetchRelationshipdocumentAsdeI42Notfallapp2DocumentsModelDocumentWithCategoryAndPhotos(
      final ArrayMap<Long, ArrayList<DocumentWithCategoryAndPhotos>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into batches that stay within SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<DocumentWithCategoryAndPhotos>> _tmpInnerMap = new ArrayMap<Long, ArrayList<DocumentWithCategoryAndPhotos>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipdocumentAsdeI42Notfallapp2DocumentsModelDocumentWithCategoryAndPhotos(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<DocumentWithCategoryAndPhotos>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipdocumentAsdeI42Notfallapp2DocumentsModelDocumentWithCategoryAndPhotos(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only document columns are selected; each document's category and photos come from the two
    // follow-up fetches at the end.
    _stringBuilder.append("SELECT `id`,`category_id`,`name`,`uuid`,`read_only`,`created`,`updated`,`deleted` FROM `document` WHERE `category_id` IN (");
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
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // Documents are grouped by category_id, so each key collects every document in that
      // category.
      final int _itemKeyIndex = _cursor.getColumnIndex("category_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Keyed by category_id; documents of the same category share one list, which the category
      // fetch fills.
      final ArrayMap<Long, ArrayList<Category>> _collectionCategory = new ArrayMap<Long, ArrayList<Category>>();
      // Keyed by document id; each document's photo list is filled by the photo fetch.
      final ArrayMap<Long, ArrayList<Photo>> _collectionPhoto = new ArrayMap<Long, ArrayList<Photo>>();
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<DocumentWithCategoryAndPhotos> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Document _tmpDocument;
            // A row with every column NULL yields no embedded document
            if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfReadOnly) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfUpdated) && _cursor.isNull(_cursorIndexOfDeleted))) {
              _tmpDocument = new Document();
              _tmpDocument.id = _cursor.getLong(_cursorIndexOfId);
              _tmpDocument.categoryId = _cursor.getLong(_cursorIndexOfCategoryId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _tmpDocument.name = _tmpName;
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
            final DocumentWithCategoryAndPhotos _item_1;
            _item_1 = new DocumentWithCategoryAndPhotos();
            if (!_cursor.isNull(_cursorIndexOfCategoryId)) {
              final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfCategoryId);
              ArrayList<Category> _tmpCollectionCategory = _collectionCategory.get(_tmpKey_1);
              if (_tmpCollectionCategory == null) {
                _tmpCollectionCategory = new ArrayList<Category>();
                _collectionCategory.put(_tmpKey_1, _tmpCollectionCategory);
              }
              _item_1._categories = _tmpCollectionCategory;
            }
            // A document with a NULL id gets no photo list, and its _photos is left unassigned.
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final Long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              ArrayList<Photo> _tmpCollectionPhoto = _collectionPhoto.get(_tmpKey_2);
              if (_tmpCollectionPhoto == null) {
                _tmpCollectionPhoto = new ArrayList<Photo>();
                _collectionPhoto.put(_tmpKey_2, _tmpCollectionPhoto);
              }
              _item_1._photos = _tmpCollectionPhoto;
            }
            // The item is appended to the list of the category whose id matches this row's
            // category_id.
            _item_1._document = _tmpDocument;
            _tmpRelation.add(_item_1);
          }
        }
      }
      // Called while the document cursor is still open and inside the caller's transaction; either
      // map may exceed the bind limit and is batched by the called method.
      __fetchRelationshipcategoryAsdeI42Notfallapp2DocumentsModelCategory(_collectionCategory);
      // Photos are fetched for every collected document id; a document without photos keeps an
      // empty list.
      __fetchRelationshipphotoAsdeI42Notfallapp2DocumentsModelPhoto(_collectionPhoto);
    } finally {
      _cursor.close();
    }
  }
}
