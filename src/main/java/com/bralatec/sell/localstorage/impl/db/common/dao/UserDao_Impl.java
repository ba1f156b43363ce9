/*
 * Reads and writes cached user rows in the users table, keyed by e-mail address. One private
 * helper binds all thirteen columns in table order. The insert and the update statement share that
 * helper, and the update only adds the e-mail address again for its WHERE clause. Each write runs
 * in its own transaction. getUser rebuilds a UserTable from the first matching row and sets the
 * two time fields after construction.
 */
package com.bralatec.sell.localstorage.impl.db.common.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralatec.sell.localstorage.impl.db.common.entities.UserTable;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the users table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl extends UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserTable> __insertionAdapterOfUserTable;

  private final EntityDeletionOrUpdateAdapter<UserTable> __updateAdapterOfUserTable;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserTable = new EntityInsertionAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE also covers the unique index on zuid. Inserting an e-mail address already
        // present, or a zuid another row holds, keeps the old row.
        return "INSERT OR IGNORE INTO `users` (`email_id`,`zuid`,`full_name`,`display_name`,`gender`,`country`,`language`,`timezone`,`default_workspace_id`,`my_workspace_id`,`is_c6_account`,`row_data_updated_time`,`workspace_list_cache_last_updated_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        bindUser(stmt, value);
      }
    };
    this.__updateAdapterOfUserTable = new EntityDeletionOrUpdateAdapter<UserTable>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 13 are the SET values and 14 is the WHERE key. The row is found by the
        // object's current e-mail address, so that address cannot be changed through update.
        return "UPDATE OR ABORT `users` SET `email_id` = ?,`zuid` = ?,`full_name` = ?,`display_name` = ?,`gender` = ?,`country` = ?,`language` = ?,`timezone` = ?,`default_workspace_id` = ?,`my_workspace_id` = ?,`is_c6_account` = ?,`row_data_updated_time` = ?,`workspace_list_cache_last_updated_time` = ? WHERE `email_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserTable value) {
        bindUser(stmt, value);
        // Placeholder 14 is the WHERE email_id, bound after bindUser has filled positions 1 to 13.
        bindString(stmt, 14, value.getEmailId());
      }
    };
  }

  // Binds NULL for a null string, so no null value ever reaches stmt.bindString.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // The positions follow the column order of both the INSERT and the UPDATE text. Changing the
  // column order in either statement means changing these binds too. The boolean is stored as 1 or
  // 0, so a true isC6Account binds 1 at position 11. The two times are bound as longs.
  private static void bindUser(SupportSQLiteStatement stmt, UserTable value) {
    bindString(stmt, 1, value.getEmailId());
    bindString(stmt, 2, value.getZuid());
    bindString(stmt, 3, value.getFullName());
    bindString(stmt, 4, value.getDisplayName());
    stmt.bindLong(5, value.getGender());
    bindString(stmt, 6, value.getCountry());
    bindString(stmt, 7, value.getLanguage());
    bindString(stmt, 8, value.getTimeZone());
    bindString(stmt, 9, value.getDefaultWorkSpaceId());
    bindString(stmt, 10, value.getMyWorkSpaceId());
    stmt.bindLong(11, value.isC6Account() ? 1 : 0);
    stmt.bindLong(12, value.getRowDataUpdatedTime());
    stmt.bindLong(13, value.getWorkSpaceListCacheLastUpdatedTime());
  }

  @Override
  public long insert(final UserTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped a clashing e-mail address or zuid.
      final long _result = __insertionAdapterOfUserTable.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A user whose e-mail address has no row updates nothing and raises no error. A zuid that
      // clashes with another row makes OR ABORT throw, and the transaction is not committed.
      __updateAdapterOfUserTable.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final UserTable obj) {
    __db.beginTransaction();
    try {
      // The base class's work runs inside this transaction, so a failure there commits nothing.
      super.insertOrUpdate(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserTable getUser(final String emailId) {
    final String _sql = "SELECT * FROM users WHERE email_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null emailId binds NULL, which never equals any email_id, so the method then returns null.
    if (emailId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, emailId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once. A column missing from the table throws here instead
      // of producing a half-filled user.
      final int _cursorIndexOfEmailId = CursorUtil.getColumnIndexOrThrow(_cursor, "email_id");
      final int _cursorIndexOfZuid = CursorUtil.getColumnIndexOrThrow(_cursor, "zuid");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfDefaultWorkSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "default_workspace_id");
      final int _cursorIndexOfMyWorkSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "my_workspace_id");
      final int _cursorIndexOfIsC6Account = CursorUtil.getColumnIndexOrThrow(_cursor, "is_c6_account");
      final int _cursorIndexOfRowDataUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "row_data_updated_time");
      final int _cursorIndexOfWorkSpaceListCacheLastUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_list_cache_last_updated_time");
      final UserTable _result;
      // Only the first row is read. Because email_id is the primary key, at most one row can
      // match, and no match gives null.
      if(_cursor.moveToFirst()) {
        // The nullable text columns are checked with isNull before reading. is_c6_account becomes
        // true for any non-zero value.
        _result = new UserTable(_cursor.getString(_cursorIndexOfEmailId), _cursor.getString(_cursorIndexOfZuid),
            _cursor.getString(_cursorIndexOfFullName), _cursor.getString(_cursorIndexOfDisplayName),
            _cursor.getInt(_cursorIndexOfGender),
            _cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry),
            _cursor.isNull(_cursorIndexOfLanguage) ? null : _cursor.getString(_cursorIndexOfLanguage),
            _cursor.isNull(_cursorIndexOfTimeZone) ? null : _cursor.getString(_cursorIndexOfTimeZone),
            _cursor.isNull(_cursorIndexOfDefaultWorkSpaceId) ? null : _cursor.getString(_cursorIndexOfDefaultWorkSpaceId),
            _cursor.isNull(_cursorIndexOfMyWorkSpaceId) ? null : _cursor.getString(_cursorIndexOfMyWorkSpaceId),
            _cursor.getInt(_cursorIndexOfIsC6Account) != 0);
        // The two times are not constructor parameters. They are set after construction, replacing
        // the -1 defaults with the stored values.
        _result.setRowDataUpdatedTime(_cursor.getLong(_cursorIndexOfRowDataUpdatedTime));
        _result.setWorkSpaceListCacheLastUpdatedTime(_cursor.getLong(_cursorIndexOfWorkSpaceListCacheLastUpdatedTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query object are released whether a user was found or reading threw.
      _cursor.close();
      _statement.release();
    }
  }

  // No converters are needed, since every column maps to a string, int, long or boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
