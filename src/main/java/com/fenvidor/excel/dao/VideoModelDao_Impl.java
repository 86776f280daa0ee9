/*
 * Stores and reads VideoModel rows through a Room database handle. Writes go through one insertion
 * adapter whose INSERT OR REPLACE statement binds all twelve columns, and each insert call wraps
 * that adapter in its own transaction. Reads acquire a RoomSQLiteQuery, run it on the same
 * RoomDatabase and copy each cursor row onto a new VideoModel field by field. They close the
 * cursor and release the statement in a finally block. The list queries keep rows whose isShou or
 * isLishi is 1, ordered by the matching time column from largest to smallest, and query(vid)
 * returns the first matching row or null.
 */
package com.fenvidor.excel.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvidor.excel.entitys.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state besides the database handle and the adapter, so each method works straight
 * against the database and the class holds nothing between calls.
 */
public final class VideoModelDao_Impl implements VideoModelDao {
  /**
   * Shared handle used both for the insert transactions and for every read query below.
   */
  private final RoomDatabase __db;
  /**
   * Built once in the constructor and reused by both insert overloads; it is a raw type, but its
   * bind method only accepts VideoModel values.
   */
  private final EntityInsertionAdapter __insertionAdapterOfVideoModel;

  public VideoModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies the SQL text and the per-entity binding, and
    // EntityInsertionAdapter pairs the two for each entity it is handed.
    this.__insertionAdapterOfVideoModel = new EntityInsertionAdapter<VideoModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any row that conflicts on a unique constraint and write
        // the new one, so re-inserting a model with an existing key overwrites it instead of
        // failing. The order of the column list fixes the parameter indexes used in bind.
        return "INSERT OR REPLACE INTO `VideoModel`(`vid`,`pid`,`title`,`image`,`index`,`duration`,`position`,`watched`,`isShou`,`shouTime`,`isLishi`,`lishiTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoModel value) {
        // Each String column checks for null first and binds SQL NULL in its place, so a
        // VideoModel with unset text fields can still be stored.
        if (value.vid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.vid);
        }
        if (value.pid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pid);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.image == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.image);
        }
        if (value.index == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.index);
        }
        if (value.duration == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.duration);
        }
        // Primitive fields cannot be null, so they bind directly, with int values widening to
        // long. Indexes 7 to 12 must stay in step with the column order in createQuery, or values
        // land in the wrong columns.
        stmt.bindLong(7, value.position);
        stmt.bindLong(8, value.watched);
        stmt.bindLong(9, value.isShou);
        stmt.bindLong(10, value.shouTime);
        stmt.bindLong(11, value.isLishi);
        stmt.bindLong(12, value.lishiTime);
      }
    };
  }

  @Override
  public void insert(VideoModel... beans) {
    // The transaction opens before the adapter runs, so a multi-entity insert is all or nothing.
    // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back every
    // row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoModel.insert(beans);
      __db.setTransactionSuccessful();
    } finally {
      // Running endTransaction in finally closes the transaction on every path, and it commits
      // only when the success mark above was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<VideoModel> list) {
    // Same transactional pattern as the varargs overload, so a failure part-way through the list
    // undoes the rows already written in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VideoModel> queryShoucang() {
    // Only rows whose isShou is exactly 1 come back, so rows holding 0 or any other value are left
    // out. Larger shouTime values sort first.
    final String _sql = "SELECT * FROM VideoModel WHERE isShou = 1 ORDER BY shouTime DESC";
    // Zero argument slots, because this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop, so the column order of SELECT
      // * does not matter. getColumnIndexOrThrow raises if the table lacks one of these columns.
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfWatched = _cursor.getColumnIndexOrThrow("watched");
      final int _cursorIndexOfIsShou = _cursor.getColumnIndexOrThrow("isShou");
      final int _cursorIndexOfShouTime = _cursor.getColumnIndexOrThrow("shouTime");
      final int _cursorIndexOfIsLishi = _cursor.getColumnIndexOrThrow("isLishi");
      final int _cursorIndexOfLishiTime = _cursor.getColumnIndexOrThrow("lishiTime");
      // Presizing to the cursor count avoids regrowing the list; no matching rows gives an empty
      // list, never null.
      final List<VideoModel> _result = new ArrayList<VideoModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoModel _item;
        _item = new VideoModel();
        _item.vid = _cursor.getString(_cursorIndexOfVid);
        _item.pid = _cursor.getString(_cursorIndexOfPid);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        _item.index = _cursor.getString(_cursorIndexOfIndex);
        _item.duration = _cursor.getString(_cursorIndexOfDuration);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.watched = _cursor.getInt(_cursorIndexOfWatched);
        _item.isShou = _cursor.getInt(_cursorIndexOfIsShou);
        _item.shouTime = _cursor.getLong(_cursorIndexOfShouTime);
        _item.isLishi = _cursor.getInt(_cursorIndexOfIsLishi);
        _item.lishiTime = _cursor.getLong(_cursorIndexOfLishiTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement in finally runs even if reading a row
      // throws, so the statement is released on every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoModel> queryShoucang(int limit) {
    // LIMIT is applied after filtering and sorting. For example, limit 5 with eight rows whose
    // isShou is 1 returns the five with the largest shouTime. In SQLite a negative limit means no
    // upper bound.
    final String _sql = "SELECT * FROM VideoModel WHERE isShou = 1 ORDER BY shouTime DESC LIMIT ?";
    // One argument slot matches the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit widens to long for binding; slot 1 is the LIMIT placeholder.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfWatched = _cursor.getColumnIndexOrThrow("watched");
      final int _cursorIndexOfIsShou = _cursor.getColumnIndexOrThrow("isShou");
      final int _cursorIndexOfShouTime = _cursor.getColumnIndexOrThrow("shouTime");
      final int _cursorIndexOfIsLishi = _cursor.getColumnIndexOrThrow("isLishi");
      final int _cursorIndexOfLishiTime = _cursor.getColumnIndexOrThrow("lishiTime");
      final List<VideoModel> _result = new ArrayList<VideoModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoModel _item;
        _item = new VideoModel();
        _item.vid = _cursor.getString(_cursorIndexOfVid);
        _item.pid = _cursor.getString(_cursorIndexOfPid);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        _item.index = _cursor.getString(_cursorIndexOfIndex);
        _item.duration = _cursor.getString(_cursorIndexOfDuration);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.watched = _cursor.getInt(_cursorIndexOfWatched);
        _item.isShou = _cursor.getInt(_cursorIndexOfIsShou);
        _item.shouTime = _cursor.getLong(_cursorIndexOfShouTime);
        _item.isLishi = _cursor.getInt(_cursorIndexOfIsLishi);
        _item.lishiTime = _cursor.getLong(_cursorIndexOfLishiTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoModel> queryLishi() {
    // Same shape as queryShoucang, but it filters on isLishi = 1 and orders by lishiTime from
    // largest to smallest.
    final String _sql = "SELECT * FROM VideoModel WHERE isLishi = 1 ORDER BY lishiTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfWatched = _cursor.getColumnIndexOrThrow("watched");
      final int _cursorIndexOfIsShou = _cursor.getColumnIndexOrThrow("isShou");
      final int _cursorIndexOfShouTime = _cursor.getColumnIndexOrThrow("shouTime");
      final int _cursorIndexOfIsLishi = _cursor.getColumnIndexOrThrow("isLishi");
      final int _cursorIndexOfLishiTime = _cursor.getColumnIndexOrThrow("lishiTime");
      final List<VideoModel> _result = new ArrayList<VideoModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoModel _item;
        _item = new VideoModel();
        _item.vid = _cursor.getString(_cursorIndexOfVid);
        _item.pid = _cursor.getString(_cursorIndexOfPid);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        _item.index = _cursor.getString(_cursorIndexOfIndex);
        _item.duration = _cursor.getString(_cursorIndexOfDuration);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.watched = _cursor.getInt(_cursorIndexOfWatched);
        _item.isShou = _cursor.getInt(_cursorIndexOfIsShou);
        _item.shouTime = _cursor.getLong(_cursorIndexOfShouTime);
        _item.isLishi = _cursor.getInt(_cursorIndexOfIsLishi);
        _item.lishiTime = _cursor.getLong(_cursorIndexOfLishiTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoModel query(String vid) {
    final String _sql = "SELECT * FROM VideoModel WHERE vid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null vid binds SQL NULL. Since vid = NULL is never true in SQL, such a lookup matches no
    // row, even one whose vid is null, and the method returns null.
    if (vid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfWatched = _cursor.getColumnIndexOrThrow("watched");
      final int _cursorIndexOfIsShou = _cursor.getColumnIndexOrThrow("isShou");
      final int _cursorIndexOfShouTime = _cursor.getColumnIndexOrThrow("shouTime");
      final int _cursorIndexOfIsLishi = _cursor.getColumnIndexOrThrow("isLishi");
      final int _cursorIndexOfLishiTime = _cursor.getColumnIndexOrThrow("lishiTime");
      final VideoModel _result;
      // Only the first row is read. If several rows share the vid, the query's lack of ORDER BY
      // leaves which one comes first unspecified.
      if(_cursor.moveToFirst()) {
        _result = new VideoModel();
        _result.vid = _cursor.getString(_cursorIndexOfVid);
        _result.pid = _cursor.getString(_cursorIndexOfPid);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.image = _cursor.getString(_cursorIndexOfImage);
        _result.index = _cursor.getString(_cursorIndexOfIndex);
        _result.duration = _cursor.getString(_cursorIndexOfDuration);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.watched = _cursor.getInt(_cursorIndexOfWatched);
        _result.isShou = _cursor.getInt(_cursorIndexOfIsShou);
        _result.shouTime = _cursor.getLong(_cursorIndexOfShouTime);
        _result.isLishi = _cursor.getInt(_cursorIndexOfIsLishi);
        _result.lishiTime = _cursor.getLong(_cursorIndexOfLishiTime);
      } else {
        // A vid with no row yields null rather than an exception, so callers must check the result
        // before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
