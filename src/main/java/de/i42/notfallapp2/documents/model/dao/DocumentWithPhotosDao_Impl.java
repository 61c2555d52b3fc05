/*
 * Loads one document row by id and attaches its photos, with both reads in one transaction.
 * getDocumentWithPhotos builds the result and registers an empty photo list for the document id in
 * a map. The private fetch helper then queries the photo table for every key in that map. It
 * appends each photo to the matching list in place, which fills the list the result already points
 * to.
 */
package de.i42.notfallapp2.documents.model.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import de.i42.notfallapp2.countryinfo.model.converter.DateConverter;
import de.i42.notfallapp2.documents.model.Document;
import de.i42.notfallapp2.documents.model.DocumentWithPhotos;
import de.i42.notfallapp2.documents.model.Photo;

import java.util.ArrayList;
import java.util.Set;

public final class DocumentWithPhotosDao_Impl extends DocumentWithPhotosDao {
  private final RoomDatabase __db;

  public DocumentWithPhotosDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public DocumentWithPhotos getDocumentWithPhotos(long id) {
    final String sql = "SELECT * FROM document WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The transaction spans the document query and the photo query run by the fetch helper, so
    // both reads belong to one transaction.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        final ArrayMap<Long, ArrayList<Photo>> _collectionPhotos = new ArrayMap<Long, ArrayList<Photo>>();
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
        final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
        final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
        final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("read_only");
        final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
        final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
        final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
        final DocumentWithPhotos _result;
        if(_cursor.moveToFirst()) {
          Document _tmpDocument;
          // A Document is built if at least one of its columns is non-null. A row with every
          // column NULL gives a null document inside a non-null result.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfReadOnly) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfUpdated) && _cursor.isNull(_cursorIndexOfDeleted))) {
            _tmpDocument = new Document();
            _tmpDocument.id = _cursor.getLong(_cursorIndexOfId);
            _tmpDocument.categoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            _tmpDocument.name = _cursor.getString(_cursorIndexOfName);
            _tmpDocument.uuid = _cursor.getString(_cursorIndexOfUuid);
            _tmpDocument.readOnly = _cursor.getInt(_cursorIndexOfReadOnly);
            _tmpDocument.created = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated));
            _tmpDocument.updated = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated));
            _tmpDocument.deleted = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfDeleted) ? null : _cursor.getLong(_cursorIndexOfDeleted));
          }  else  {
            _tmpDocument = null;
          }
          _result = new DocumentWithPhotos();
          // The id links the result to its photo list. The list is created empty here and stored
          // in the map, and the fetch call below fills it after _result already holds it. With a
          // NULL id no list is registered and photos is not assigned.
          if(!_cursor.isNull(_cursorIndexOfId)) {
            final Long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<Photo> _tmpPhotoCollection = _collectionPhotos.get(_tmpKey);
            if (_tmpPhotoCollection == null) {
              _tmpPhotoCollection = new ArrayList<Photo>();
              _collectionPhotos.put(_tmpKey, _tmpPhotoCollection);
            }
            _result.photos = _tmpPhotoCollection;
          }
          _result._document = _tmpDocument;
        }  else  {
          // With no matching row the map stays empty, so the fetch call below returns at once.
          _result = null;
        }
        __fetchRelationshipphotoAsdeI42Notfallapp2DocumentsModelPhoto(_collectionPhotos);
        // The transaction is marked successful only after the photos are loaded; an exception
        // before this point ends the transaction without committing.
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

  /**
   * Fills each list in the map with the photos whose document_id equals that list's key. Keys are
   * bound as SQL parameters, so a map with more than 999 entries is split into chunks of at most
   * 999, each handled by a recursive call, to stay within SQLite's default limit of 999 host
   * parameters. For example, 2500 keys run as 999, 999 and then 502: the two full chunks are
   * flushed inside the loop, and the rest after it.
   */
  private void __fetchRelationshipphotoAsdeI42Notfallapp2DocumentsModelPhoto(
      ArrayMap<Long, ArrayList<Photo>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > 999) {
      ArrayMap<Long, ArrayList<Photo>> _tmpInnerMap = new ArrayMap<Long, ArrayList<Photo>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipphotoAsdeI42Notfallapp2DocumentsModelPhoto(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<Photo>>(999);
          _tmpIndex = 0;
        }
      }
      // When the size is an exact multiple of 999, the counter is 0 here and no empty call is
      // made.
      if(_tmpIndex > 0) {
        __fetchRelationshipphotoAsdeI42Notfallapp2DocumentsModelPhoto(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`is_portrait`,`uuid`,`document_id`,`created`,`updated`,`deleted` FROM `photo` WHERE `document_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, e.g. three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      // A null key is bound as NULL, which matches no row in an IN comparison.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _itemKeyIndex = _cursor.getColumnIndex("document_id");
      // Without a document_id column there is no way to attach photos, so the lists are left
      // empty.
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
        // Rows with a NULL document_id, or with a key not in this map, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Photo> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Photo _item_1;
            _item_1 = new Photo();
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPortrait);
            _item_1.isPortrait = _tmp != 0;
            _item_1.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item_1.documentId = _cursor.getLong(_cursorIndexOfDocumentId);
            // SQL NULL is passed to DateConverter as null rather than read by getLong, which would
            // turn it into 0.
            _item_1.created = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated));
            _item_1.updated = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdated) ? null : _cursor.getLong(_cursorIndexOfUpdated));
            _item_1.deleted = DateConverter.fromTimestamp(_cursor.isNull(_cursorIndexOfDeleted) ? null : _cursor.getLong(_cursorIndexOfDeleted));
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
