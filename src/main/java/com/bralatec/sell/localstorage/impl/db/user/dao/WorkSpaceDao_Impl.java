/*
 * Two statement adapters are built once in the constructor and share bindWorkSpace to write a
 * WorkSpaceTable's seven columns. insert and update each wrap one adapter call in a transaction.
 * insertOrUpdate wraps BaseDao's insert-then-update in an outer transaction, so both steps commit
 * or roll back together. getWorkSpaceList reads every row back through a cursor in sequence_number
 * order.
 */
package com.bralatec.sell.localstorage.impl.db.user.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralatec.sell.localstorage.impl.db.user.entities.WorkSpaceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the workspaces table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkSpaceDao_Impl extends WorkSpaceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkSpaceTable> __insertionAdapterOfWorkSpaceTable;

  private final EntityDeletionOrUpdateAdapter<WorkSpaceTable> __updateAdapterOfWorkSpaceTable;

  public WorkSpaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkSpaceTable = new EntityInsertionAdapter<WorkSpaceTable>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row whose id or name already exists, and insertAndReturnId then gives
        // -1. A new id with a taken name is skipped too, and the update that follows finds no row
        // with that id.
        return "INSERT OR IGNORE INTO `workspaces` (`id`,`name`,`is_install_app`,`is_c6_workspace`,`sequence_number`,`row_data_updated_time`,`app_list_cache_last_updated_time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkSpaceTable value) {
        bindWorkSpace(stmt, value);
      }
    };
    this.__updateAdapterOfWorkSpaceTable = new EntityDeletionOrUpdateAdapter<WorkSpaceTable>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 7 take the new values and 8 takes the id of the row to change. With OR
        // ABORT, a new name that another row holds fails with a constraint error.
        return "UPDATE OR ABORT `workspaces` SET `id` = ?,`name` = ?,`is_install_app` = ?,`is_c6_workspace` = ?,`sequence_number` = ?,`row_data_updated_time` = ?,`app_list_cache_last_updated_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkSpaceTable value) {
        // Reuses the insert binding for placeholders 1 to 7, so both statements must list their
        // columns in the same order.
        bindWorkSpace(stmt, value);
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
  }

  // Binds in the column order of both statements: null strings become NULL, booleans become 1 or
  // 0, and the int sequence number and both long times are bound as integers.
  private static void bindWorkSpace(SupportSQLiteStatement stmt, WorkSpaceTable value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getId());
    }
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    stmt.bindLong(3, value.isInstallApp() ? 1 : 0);
    stmt.bindLong(4, value.isC6WorkSpace() ? 1 : 0);
    stmt.bindLong(5, value.getSequenceNumber());
    stmt.bindLong(6, value.getRowDataUpdatedTime());
    stmt.bindLong(7, value.getAppListCacheLastUpdatedTime());
  }

  @Override
  public long insert(final WorkSpaceTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfWorkSpaceTable.insertAndReturnId(obj);
      // Without setTransactionSuccessful, endTransaction in finally rolls the insert back, as it
      // does when the adapter throws.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WorkSpaceTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWorkSpaceTable.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final WorkSpaceTable obj) {
    __db.beginTransaction();
    try {
      // BaseDao's insert and update each open their own transaction, which nests inside this one.
      // An exception from either ends the outer transaction without success, so neither change is
      // kept.
      super.insertOrUpdate(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WorkSpaceTable> getWorkSpaceList() {
    final String _sql = "SELECT * FROM workspaces ORDER BY sequence_number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading a wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsInstallApp = CursorUtil.getColumnIndexOrThrow(_cursor, "is_install_app");
      final int _cursorIndexOfIsC6WorkSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "is_c6_workspace");
      final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_number");
      final int _cursorIndexOfRowDataUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "row_data_updated_time");
      final int _cursorIndexOfAppListCacheLastUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "app_list_cache_last_updated_time");
      final List<WorkSpaceTable> _result = new ArrayList<WorkSpaceTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // A stored 0 reads back as false and any other integer as true. The two times are not
        // constructor parameters, so they are set after construction.
        final WorkSpaceTable _item = new WorkSpaceTable(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
            _cursor.getInt(_cursorIndexOfIsInstallApp) != 0, _cursor.getInt(_cursorIndexOfIsC6WorkSpace) != 0,
            _cursor.getInt(_cursorIndexOfSequenceNumber));
        _item.setRowDataUpdatedTime(_cursor.getLong(_cursorIndexOfRowDataUpdatedTime));
        _item.setAppListCacheLastUpdatedTime(_cursor.getLong(_cursorIndexOfAppListCacheLastUpdatedTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty, since every column maps to a String, Boolean, Int or Long without a type converter.
    return Collections.emptyList();
  }
}
