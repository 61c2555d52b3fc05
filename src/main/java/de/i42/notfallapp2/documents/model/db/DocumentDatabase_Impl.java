/*
 * Room's database object for the document safe: it creates and checks the category, document and
 * photo tables, hands out one DAO instance of each kind, and wipes all data on request.
 * createOpenHelper wires a RoomOpenHelper delegate into the SQLite open helper. On a fresh file
 * the delegate creates the tables and notifies registered callbacks; on open it stores the
 * database and starts the invalidation tracker; after a migration it compares every table with the
 * expected columns. The tracker watches the same three tables that clearAllTables empties and that
 * the DAOs query, and each DAO getter builds its instance on first call and shares it afterwards.
 */
package de.i42.notfallapp2.documents.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import de.i42.notfallapp2.documents.model.dao.CategoryDao;
import de.i42.notfallapp2.documents.model.dao.CategoryDao_Impl;
import de.i42.notfallapp2.documents.model.dao.CategoryWithDocumentsDao;
import de.i42.notfallapp2.documents.model.dao.CategoryWithDocumentsDao_Impl;
import de.i42.notfallapp2.documents.model.dao.DocumentDao;
import de.i42.notfallapp2.documents.model.dao.DocumentDao_Impl;
import de.i42.notfallapp2.documents.model.dao.DocumentWithCategoryAndPhotosDao;
import de.i42.notfallapp2.documents.model.dao.DocumentWithCategoryAndPhotosDao_Impl;
import de.i42.notfallapp2.documents.model.dao.DocumentWithPhotosDao;
import de.i42.notfallapp2.documents.model.dao.DocumentWithPhotosDao_Impl;
import de.i42.notfallapp2.documents.model.dao.PhotoDao;
import de.i42.notfallapp2.documents.model.dao.PhotoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class DocumentDatabase_Impl extends DocumentDatabase {
  /**
   * Each DAO field is volatile, so a getter that reads it without the lock sees a fully built
   * instance once another thread has set it.
   */
  private volatile CategoryDao _categoryDao;

  private volatile DocumentDao _documentDao;

  private volatile PhotoDao _photoDao;

  private volatile DocumentWithPhotosDao _documentWithPhotosDao;

  private volatile CategoryWithDocumentsDao _categoryWithDocumentsDao;

  private volatile DocumentWithCategoryAndPhotosDao _documentWithCategoryAndPhotosDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The two strings passed at the end are the identity hashes RoomOpenHelper
    // accepts when it checks the hash stored in the database on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and NOT NULL flags here must match the TableInfo columns in
        // validateMigration, or a migrated database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `uuid` TEXT, `sort` INTEGER NOT NULL, `read_only` INTEGER NOT NULL, `created` INTEGER, `updated` INTEGER, `deleted` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `name` TEXT, `uuid` TEXT, `read_only` INTEGER NOT NULL, `created` INTEGER, `updated` INTEGER, `deleted` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_portrait` INTEGER NOT NULL, `uuid` TEXT, `document_id` INTEGER NOT NULL, `created` INTEGER, `updated` INTEGER, `deleted` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity string that is passed below as the expected hash, so a freshly
        // created file passes the identity check on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"document-safe-identity-1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped; room_master_table with its identity hash stays.
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `document`");
        _db.execSQL("DROP TABLE IF EXISTS `photo`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, hence the check before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker is set up and before callbacks
        // run, so both can already reach it through this object.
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
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, type, not-null flag and primary-key position: 1 marks the
        // first key column, 0 a column outside the key.
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCategory.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsCategory.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsCategory.put("read_only", new TableInfo.Column("read_only", "INTEGER", true, 0));
        _columnsCategory.put("created", new TableInfo.Column("created", "INTEGER", false, 0));
        _columnsCategory.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0));
        _columnsCategory.put("deleted", new TableInfo.Column("deleted", "INTEGER", false, 0));
        __validate(_db, "category", _columnsCategory);
        final HashMap<String, TableInfo.Column> _columnsDocument = new HashMap<String, TableInfo.Column>(8);
        _columnsDocument.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDocument.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0));
        _columnsDocument.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDocument.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsDocument.put("read_only", new TableInfo.Column("read_only", "INTEGER", true, 0));
        _columnsDocument.put("created", new TableInfo.Column("created", "INTEGER", false, 0));
        _columnsDocument.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0));
        _columnsDocument.put("deleted", new TableInfo.Column("deleted", "INTEGER", false, 0));
        __validate(_db, "document", _columnsDocument);
        final HashMap<String, TableInfo.Column> _columnsPhoto = new HashMap<String, TableInfo.Column>(7);
        _columnsPhoto.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPhoto.put("is_portrait", new TableInfo.Column("is_portrait", "INTEGER", true, 0));
        _columnsPhoto.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsPhoto.put("document_id", new TableInfo.Column("document_id", "INTEGER", true, 0));
        _columnsPhoto.put("created", new TableInfo.Column("created", "INTEGER", false, 0));
        _columnsPhoto.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0));
        _columnsPhoto.put("deleted", new TableInfo.Column("deleted", "INTEGER", false, 0));
        __validate(_db, "photo", _columnsPhoto);
      }

      private void __validate(SupportSQLiteDatabase _db, String _table, HashMap<String, TableInfo.Column> _columns) {
        // The expected table has no foreign keys and no indices, so an index or foreign key on the
        // real table also counts as a mismatch and throws.
        final TableInfo _info = new TableInfo(_table, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, _table);
        if (! _info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle " + _table + ".\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
      }
    }, "document-safe-identity-1", "document-safe-legacy-1");
    // The helper gets the database name from the configuration and the open callback built above;
    // the configured factory decides which SQLite helper is created.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these three tables are what make Room re-run observing queries, such as the
    // LiveData the view models receive from the DAOs.
    return new InvalidationTracker(this, "category", "document", "photo");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `document`");
      _db.execSQL("DELETE FROM `photo`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws, and it rolls the work back unless
      // setTransactionSuccessful was reached.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file; the returned cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it only runs when no outer transaction is
      // still open; it then shrinks the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Double-checked lazy creation, used by every DAO getter below. The unlocked read is the fast
    // path, and the second check under the lock makes sure two racing threads still build only one
    // instance.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized (this) {
        if (_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public DocumentDao documentDao() {
    if (_documentDao != null) {
      return _documentDao;
    } else {
      synchronized (this) {
        if (_documentDao == null) {
          _documentDao = new DocumentDao_Impl(this);
        }
        return _documentDao;
      }
    }
  }

  @Override
  public PhotoDao photoDao() {
    if (_photoDao != null) {
      return _photoDao;
    } else {
      synchronized (this) {
        if (_photoDao == null) {
          _photoDao = new PhotoDao_Impl(this);
        }
        return _photoDao;
      }
    }
  }

  @Override
  public DocumentWithPhotosDao documentWithPhotosDao() {
    if (_documentWithPhotosDao != null) {
      return _documentWithPhotosDao;
    } else {
      synchronized (this) {
        if (_documentWithPhotosDao == null) {
          _documentWithPhotosDao = new DocumentWithPhotosDao_Impl(this);
        }
        return _documentWithPhotosDao;
      }
    }
  }

  @Override
  public CategoryWithDocumentsDao categoryWithDocumentsDao() {
    if (_categoryWithDocumentsDao != null) {
      return _categoryWithDocumentsDao;
    } else {
      synchronized (this) {
        if (_categoryWithDocumentsDao == null) {
          _categoryWithDocumentsDao = new CategoryWithDocumentsDao_Impl(this);
        }
        return _categoryWithDocumentsDao;
      }
    }
  }

  @Override
  public DocumentWithCategoryAndPhotosDao documentWithCategoryAndPhotosDao() {
    if (_documentWithCategoryAndPhotosDao != null) {
      return _documentWithCategoryAndPhotosDao;
    } else {
      synchronized (this) {
        if (_documentWithCategoryAndPhotosDao == null) {
          _documentWithCategoryAndPhotosDao = new DocumentWithCategoryAndPhotosDao_Impl(this);
        }
        return _documentWithCategoryAndPhotosDao;
      }
    }
  }
}
