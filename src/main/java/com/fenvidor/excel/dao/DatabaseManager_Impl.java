/*
 * Implements DatabaseManager on top of SQLite for the single VideoModel table. createOpenHelper
 * gives RoomOpenHelper a version-2 delegate that creates or drops the table, runs registered
 * callbacks, and checks the live table layout after a migration. The identity hash written into
 * room_master_table is also handed to RoomOpenHelper so that the stored schema can be compared on
 * open. clearAllTables empties and compacts the file, and getVideoModelDao lazily builds one
 * VideoModelDao_Impl per database.
 */
package com.fenvidor.excel.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class DatabaseManager_Impl extends DatabaseManager {
  /**
   * This field is set once, under the lock in getVideoModelDao; volatile lets the lock-free first
   * read see a fully built DAO.
   */
  private volatile VideoModelDao _videoModelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // vid is the sole primary key and is NOT NULL, all INTEGER columns are NOT NULL, and the
        // other TEXT columns may be null; `index` is back-quoted because INDEX is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoModel` (`vid` TEXT NOT NULL, `pid` TEXT, `title` TEXT, `image` TEXT, `index` TEXT, `duration` TEXT, `position` INTEGER NOT NULL, `watched` INTEGER NOT NULL, `isShou` INTEGER NOT NULL, `shouTime` INTEGER NOT NULL, `isLishi` INTEGER NOT NULL, `lishiTime` INTEGER NOT NULL, PRIMARY KEY(`vid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id overwrites any earlier row, so only one hash is stored.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"61414198ba3068af11a0e008ce2dc60c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `VideoModel`");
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
        // Each Column gives its name, type, not-null flag and primary-key position, where 1 marks
        // vid as the key and 0 marks a non-key column. This map must mirror the CREATE TABLE
        // above, or the check below fails.
        final HashMap<String, TableInfo.Column> _columnsVideoModel = new HashMap<String, TableInfo.Column>(12);
        _columnsVideoModel.put("vid", new TableInfo.Column("vid", "TEXT", true, 1));
        _columnsVideoModel.put("pid", new TableInfo.Column("pid", "TEXT", false, 0));
        _columnsVideoModel.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsVideoModel.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsVideoModel.put("index", new TableInfo.Column("index", "TEXT", false, 0));
        _columnsVideoModel.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
        _columnsVideoModel.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsVideoModel.put("watched", new TableInfo.Column("watched", "INTEGER", true, 0));
        _columnsVideoModel.put("isShou", new TableInfo.Column("isShou", "INTEGER", true, 0));
        _columnsVideoModel.put("shouTime", new TableInfo.Column("shouTime", "INTEGER", true, 0));
        _columnsVideoModel.put("isLishi", new TableInfo.Column("isLishi", "INTEGER", true, 0));
        _columnsVideoModel.put("lishiTime", new TableInfo.Column("lishiTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoModel = new TableInfo("VideoModel", _columnsVideoModel, _foreignKeysVideoModel, _indicesVideoModel);
        final TableInfo _existingVideoModel = TableInfo.read(_db, "VideoModel");
        // Any difference in columns, foreign keys or indices from the table read off disk throws,
        // and the message prints both layouts.
        if (! _infoVideoModel.equals(_existingVideoModel)) {
          throw new IllegalStateException("Migration didn't properly handle VideoModel(com.fenvidor.excel.entitys.VideoModel).\n"
                  + " Expected:\n" + _infoVideoModel + "\n"
                  + " Found:\n" + _existingVideoModel);
        }
      }
    }, "61414198ba3068af11a0e008ce2dc60c", "dbe0248745a9f17f9c1c7aeac54d3263");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "VideoModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction sits in finally, so a failed delete still closes the transaction, rolled
      // back because it was never marked successful.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `VideoModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint moves logged pages into the main file first, and VACUUM is skipped
      // inside an outer transaction, since SQLite refuses to vacuum there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VideoModelDao getVideoModelDao() {
    // This uses the same double-checked pattern as DatabaseManager.getInstance, so concurrent
    // first calls still create only one DAO.
    if (_videoModelDao != null) {
      return _videoModelDao;
    } else {
      synchronized(this) {
        if(_videoModelDao == null) {
          _videoModelDao = new VideoModelDao_Impl(this);
        }
        return _videoModelDao;
      }
    }
  }
}
