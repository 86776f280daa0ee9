/*
 * Concrete Room database for schema version 1 with the single WpsFileModel table. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops and validates that table and forwards open
 * and create events to the registered callbacks. The invalidation tracker watches the same table.
 * wpsFileModelDao hands out one lazily built DAO that shares this database.
 */
package com.dradara.excel_lib_rary.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.Dao.WpsFileModelDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class WpsFileModelDatabase_Impl extends WpsFileModelDatabase {
  private volatile WpsFileModelDao _wpsFileModelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Must match the statements in WpsFileModelDao_Impl and the expected TableInfo in
        // validateMigration; a column change needs all three updated together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WpsFileModel` (`id` TEXT NOT NULL, `name` TEXT, `preview_url` TEXT, `download_url` TEXT, `create_time` TEXT, `modify_time` TEXT, `size` INTEGER NOT NULL, `local_file_path` TEXT, `fileType` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash is the first string passed to RoomOpenHelper below. Room
        // compares the two on open to detect a schema that does not match this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c40e0f300531179dc2edaafeade5cb06')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `WpsFileModel`");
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
        // mDatabase is set before the tracker is initialised and before the callbacks run, so both
        // can use the open database.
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
        // Builds the expected table shape (type, not-null flag and primary-key position for each
        // column) and compares it with what is actually in the file. Any difference throws instead
        // of opening a mismatched schema.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(9);
        _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columns.put("preview_url", new TableInfo.Column("preview_url", "TEXT", false, 0));
        _columns.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0));
        _columns.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0));
        _columns.put("modify_time", new TableInfo.Column("modify_time", "TEXT", false, 0));
        _columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columns.put("local_file_path", new TableInfo.Column("local_file_path", "TEXT", false, 0));
        _columns.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0));
        final TableInfo _info = new TableInfo("WpsFileModel", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "WpsFileModel");
        if (! _info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle WpsFileModel(com.dradara.excel_lib_rary.data.entity.WpsFileModel).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
      }
    }, "c40e0f300531179dc2edaafeade5cb06", "5eab99e7f8e61aa574545947d8494a50");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Change notifications are tracked for the WpsFileModel table only.
    return new InvalidationTracker(this, "WpsFileModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WpsFileModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction because SQLite refuses VACUUM inside an
      // open transaction. The inTransaction check skips VACUUM when an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WpsFileModelDao wpsFileModelDao() {
    // Double-checked creation: the volatile read avoids locking once the DAO exists, and the
    // recheck inside synchronized stops two threads from building two instances.
    if (_wpsFileModelDao != null) {
      return _wpsFileModelDao;
    } else {
      synchronized(this) {
        if(_wpsFileModelDao == null) {
          _wpsFileModelDao = new WpsFileModelDao_Impl(this);
        }
        return _wpsFileModelDao;
      }
    }
  }
}
