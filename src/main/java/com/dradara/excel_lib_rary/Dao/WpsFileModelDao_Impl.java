/*
 * Implements WpsFileModelDao over a Room database, using SQL written by hand against the
 * WpsFileModel table. The constructor builds two adapters once, and they own the prepared insert
 * and delete statements. Each write method wraps its adapter call in a transaction on the shared
 * RoomDatabase. queryAll reads the table through a cursor and copies every row into a new
 * WpsFileModel. The column order in the insert statement, the bind indexes and the cursor column
 * names must all agree with the table that WpsFileModelDatabase_Impl creates.
 */
package com.dradara.excel_lib_rary.Dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;

import java.util.ArrayList;
import java.util.List;

public final class WpsFileModelDao_Impl implements WpsFileModelDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<WpsFileModel> __insertionAdapterOfWpsFileModel;
  private final EntityDeletionOrUpdateAdapter<WpsFileModel> __deletionAdapterOfWpsFileModel;

  public WpsFileModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWpsFileModel = new EntityInsertionAdapter<WpsFileModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing id overwrite that row instead of failing, so
        // inserting id "a" twice leaves one row holding the later values.
        return "INSERT OR REPLACE INTO `WpsFileModel` (`id`,`name`,`preview_url`,`download_url`,`create_time`,`modify_time`,`size`,`local_file_path`,`fileType`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WpsFileModel value) {
        // Indexes are 1-based and follow the column list above. id is the NOT NULL primary key, so
        // it must be non-null or the insert fails.
        bindText(stmt, 1, value.id);
        bindText(stmt, 2, value.name);
        bindText(stmt, 3, value.preview_url);
        bindText(stmt, 4, value.download_url);
        bindText(stmt, 5, value.create_time);
        bindText(stmt, 6, value.modify_time);
        // size is a primitive long, so it is bound directly and 0 is stored when it was never set.
        stmt.bindLong(7, value.size);
        bindText(stmt, 8, value.local_file_path);
        bindText(stmt, 9, value.getFileType());
      }
    };
    this.__deletionAdapterOfWpsFileModel = new EntityDeletionOrUpdateAdapter<WpsFileModel>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id only; the other fields of the passed model are ignored.
        return "DELETE FROM `WpsFileModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WpsFileModel value) {
        bindText(stmt, 1, value.id);
      }
    };
  }

  /**
   * A null string is stored as SQL NULL instead of being passed to bindString.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(WpsFileModel model) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWpsFileModel.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<WpsFileModel> list) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any element leaves none of
      // them stored.
      __insertionAdapterOfWpsFileModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(WpsFileModel model) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfWpsFileModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WpsFileModel> queryAll() {
    final String _sql = "SELECT * FROM WpsFileModel";
    // The query takes no bind arguments, and the pooled statement is returned by release() in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPreviewUrl = _cursor.getColumnIndexOrThrow("preview_url");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("download_url");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modify_time");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("local_file_path");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<WpsFileModel> _result = new ArrayList<WpsFileModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WpsFileModel _item = new WpsFileModel();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.preview_url = _cursor.getString(_cursorIndexOfPreviewUrl);
        _item.download_url = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.create_time = _cursor.getString(_cursorIndexOfCreateTime);
        _item.modify_time = _cursor.getString(_cursorIndexOfModifyTime);
        _item.size = _cursor.getLong(_cursorIndexOfSize);
        _item.local_file_path = _cursor.getString(_cursorIndexOfLocalFilePath);
        // fileType is private on the entity, so it is set through its setter, unlike the public
        // fields.
        _item.setFileType(_cursor.getString(_cursorIndexOfFileType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
