/*
 * Implements TopParamsDao for the top_sheet_params table on top of a RoomDatabase. The constructor
 * builds three entity adapters (insert-or-replace, delete by id, update by id) and one reusable
 * DELETE-all statement. Each write method runs its adapter inside a transaction and returns the
 * new row id(s) or the number of rows affected. Each read method acquires a RoomSQLiteQuery, runs
 * it through DBUtil, maps the rows into TopSheetParam objects by column index, and closes the
 * cursor and releases the query in finally. Booleans are stored as 0/1 integers, and itemCode is
 * the only column read or written as possibly null.
 */
package com.app.rtt.settings.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TopParamsDao_Impl implements TopParamsDao {
  // Every method first calls assertNotSuspendingTransaction on this database before using it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TopSheetParam> __insertionAdapterOfTopSheetParam;

  private final EntityDeletionOrUpdateAdapter<TopSheetParam> __deletionAdapterOfTopSheetParam;

  private final EntityDeletionOrUpdateAdapter<TopSheetParam> __updateAdapterOfTopSheetParam;

  // One compiled statement shared across deleteAll calls; it must be released after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TopParamsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTopSheetParam = new EntityInsertionAdapter<TopSheetParam>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL instead of storing 0. With OR REPLACE, a new row
        // that conflicts with an existing one replaces it rather than failing.
        return "INSERT OR REPLACE INTO `top_sheet_params` (`id`,`position`,`shown`,`headerShow`,`showIfClosed`,`itemCode`,`itemName`,`measure`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopSheetParam value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPosition());
        final int _tmp;
        _tmp = value.isShown() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isHeaderShow() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isShowIfClosed() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        // bindString does not accept null, so a null itemCode is bound as SQL NULL instead.
        if (value.getItemCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemCode());
        }
        stmt.bindLong(7, value.getItemName());
        stmt.bindLong(8, value.getMeasure());
      }
    };
    this.__deletionAdapterOfTopSheetParam = new EntityDeletionOrUpdateAdapter<TopSheetParam>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; the object's other fields play no part in which row is removed.
        return "DELETE FROM `top_sheet_params` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopSheetParam value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTopSheetParam = new EntityDeletionOrUpdateAdapter<TopSheetParam>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint violation. id is set to its own value, so
        // the row keeps its key.
        return "UPDATE OR ABORT `top_sheet_params` SET `id` = ?,`position` = ?,`shown` = ?,`headerShow` = ?,`showIfClosed` = ?,`itemCode` = ?,`itemName` = ?,`measure` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopSheetParam value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPosition());
        final int _tmp;
        _tmp = value.isShown() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isHeaderShow() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isShowIfClosed() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        if (value.getItemCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemCode());
        }
        stmt.bindLong(7, value.getItemName());
        stmt.bindLong(8, value.getMeasure());
        // The ninth parameter is the WHERE id, the same value as the first, so the row is found by
        // its current id.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM top_sheet_params";
        return _query;
      }
    };
  }

  // Returns the row id produced by the insert. If the adapter throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the insert back.
  @Override
  public long insert(final TopSheetParam sheet_param) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTopSheetParam.insertAndReturnId(sheet_param);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TopSheetParam> sheet_params) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTopSheetParam.insertAndReturnIdsList(sheet_params);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TopSheetParam sheet_param) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTopSheetParam.handle(sheet_param);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TopSheetParam sheet_param) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTopSheetParam.handle(sheet_param);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released in finally, after
    // endTransaction, so it goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every row ordered by position, or an empty list, never null, when the table is empty.
  // Rows sharing a position come back in no set order.
  @Override
  public List<TopSheetParam> getSheetParams() {
    final String _sql = "SELECT * FROM top_sheet_params ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once per query; getColumnIndexOrThrow throws if a
      // column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
      final int _cursorIndexOfHeaderShow = CursorUtil.getColumnIndexOrThrow(_cursor, "headerShow");
      final int _cursorIndexOfShowIfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "showIfClosed");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCode");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
      final int _cursorIndexOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "measure");
      // Sized from the row count so the list does not grow while rows are added.
      final List<TopSheetParam> _result = new ArrayList<TopSheetParam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TopSheetParam _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpShown;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShown);
        // Any nonzero value reads as true, so both 1 and 2 give true and only 0 gives false.
        _tmpShown = _tmp != 0;
        final boolean _tmpHeaderShow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHeaderShow);
        _tmpHeaderShow = _tmp_1 != 0;
        final boolean _tmpShowIfClosed;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowIfClosed);
        _tmpShowIfClosed = _tmp_2 != 0;
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        final int _tmpItemName;
        _tmpItemName = _cursor.getInt(_cursorIndexOfItemName);
        final int _tmpMeasure;
        _tmpMeasure = _cursor.getInt(_cursorIndexOfMeasure);
        // The constructor argument order differs from the column order: id, position, itemCode,
        // itemName, measure, then the three booleans.
        _item = new TopSheetParam(_tmpId,_tmpPosition,_tmpItemCode,_tmpItemName,_tmpMeasure,_tmpShown,_tmpHeaderShow,_tmpShowIfClosed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TopSheetParam> getEnabledSheetParams() {
    // Compares shown with exactly 1. The adapters here only write 1 or 0, so this matches every
    // visible row stored through them.
    final String _sql = "SELECT * FROM top_sheet_params WHERE shown = 1 ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
      final int _cursorIndexOfHeaderShow = CursorUtil.getColumnIndexOrThrow(_cursor, "headerShow");
      final int _cursorIndexOfShowIfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "showIfClosed");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCode");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
      final int _cursorIndexOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "measure");
      final List<TopSheetParam> _result = new ArrayList<TopSheetParam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TopSheetParam _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpShown;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShown);
        _tmpShown = _tmp != 0;
        final boolean _tmpHeaderShow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHeaderShow);
        _tmpHeaderShow = _tmp_1 != 0;
        final boolean _tmpShowIfClosed;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowIfClosed);
        _tmpShowIfClosed = _tmp_2 != 0;
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        final int _tmpItemName;
        _tmpItemName = _cursor.getInt(_cursorIndexOfItemName);
        final int _tmpMeasure;
        _tmpMeasure = _cursor.getInt(_cursorIndexOfMeasure);
        _item = new TopSheetParam(_tmpId,_tmpPosition,_tmpItemCode,_tmpItemName,_tmpMeasure,_tmpShown,_tmpHeaderShow,_tmpShowIfClosed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TopSheetParam getSheetParam(final long sheet_param_id) {
    // Returns the row with the given id, or null when there is none; if several rows matched, only
    // the first would be used.
    final String _sql = "SELECT * FROM top_sheet_params WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes start at 1, matching the single ? in the query.
    _statement.bindLong(_argIndex, sheet_param_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
      final int _cursorIndexOfHeaderShow = CursorUtil.getColumnIndexOrThrow(_cursor, "headerShow");
      final int _cursorIndexOfShowIfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "showIfClosed");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCode");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
      final int _cursorIndexOfMeasure = CursorUtil.getColumnIndexOrThrow(_cursor, "measure");
      final TopSheetParam _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpShown;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShown);
        _tmpShown = _tmp != 0;
        final boolean _tmpHeaderShow;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHeaderShow);
        _tmpHeaderShow = _tmp_1 != 0;
        final boolean _tmpShowIfClosed;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowIfClosed);
        _tmpShowIfClosed = _tmp_2 != 0;
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        final int _tmpItemName;
        _tmpItemName = _cursor.getInt(_cursorIndexOfItemName);
        final int _tmpMeasure;
        _tmpMeasure = _cursor.getInt(_cursorIndexOfMeasure);
        _result = new TopSheetParam(_tmpId,_tmpPosition,_tmpItemCode,_tmpItemName,_tmpMeasure,_tmpShown,_tmpHeaderShow,_tmpShowIfClosed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getParamsCount() {
    // count(*) returns one row even for an empty table, so the 0 fallback applies only if the
    // cursor has no first row.
    final String _sql = "SELECT count(*) FROM top_sheet_params";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0l;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a primitive or a String, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
