/*
 * Reads and writes rows of zc_app_sequence, with one row per sequence name holding a prefix and a
 * current number. The constructor prepares four statements against the given database. One is an
 * insert that skips existing names and one is an update keyed by name. The other two are shared
 * statements that set or zero only the seq column. Each write runs in its own transaction, and
 * getAllInfo maps every row back to an AppSequenceTable.
 */
package com.bralatec.sell.localstorage.app.db.dao.common;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralatec.sell.localstorage.app.db.entities.common.AppSequenceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the zc_app_sequence table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppSequenceDao_Impl extends AppSequenceDao {
  // The database that every statement and transaction in this class runs on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppSequenceTable> __insertionAdapterOfAppSequenceTable;

  private final EntityDeletionOrUpdateAdapter<AppSequenceTable> __updateAdapterOfAppSequenceTable;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSequenceNumber;

  private final SharedSQLiteStatement __preparedStmtOfResetSequenceNumber;

  public AppSequenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppSequenceTable = new EntityInsertionAdapter<AppSequenceTable>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE leaves an existing row with the same name untouched instead of failing.
        return "INSERT OR IGNORE INTO `zc_app_sequence` (`name`,`seq_prefix`,`seq`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppSequenceTable value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getSeq_prefix() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSeq_prefix());
        }
        // seq is a primitive int, so it is always bound and is never NULL.
        stmt.bindLong(3, value.getSeq());
      }
    };
    this.__updateAdapterOfAppSequenceTable = new EntityDeletionOrUpdateAdapter<AppSequenceTable>(__db) {
      @Override
      public String createQuery() {
        // The object's name is bound to both SET and WHERE. The update therefore finds the row by
        // that name and can never rename it. If no row has that name, nothing changes.
        return "UPDATE OR ABORT `zc_app_sequence` SET `name` = ?,`seq_prefix` = ?,`seq` = ? WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppSequenceTable value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getSeq_prefix() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSeq_prefix());
        }
        stmt.bindLong(3, value.getSeq());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
      }
    };
    // Shared statements are compiled once and reused. Each acquire must be paired with a release
    // so the next caller can take the statement.
    this.__preparedStmtOfUpdateSequenceNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE zc_app_sequence SET seq = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetSequenceNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE zc_app_sequence SET seq = 0 WHERE name = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final AppSequenceTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped a name that already exists.
      final long _result = __insertionAdapterOfAppSequenceTable.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AppSequenceTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for obj. A name with no row updates nothing and raises no error.
      __updateAdapterOfAppSequenceTable.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final AppSequenceTable obj) {
    __db.beginTransaction();
    try {
      // Whatever the base class does runs inside this one transaction, so a failure there commits
      // nothing.
      super.insertOrUpdate(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSequenceNumber(final String name, final int seq) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSequenceNumber.acquire();
    int _argIndex = 1;
    // seq goes to placeholder 1 and name to placeholder 2, matching their order in the UPDATE
    // text.
    _stmt.bindLong(_argIndex, seq);
    _argIndex = 2;
    // A null name binds NULL. Since name = NULL is never true in SQL, no row is updated.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement goes back for reuse even when the update
      // throws.
      __preparedStmtOfUpdateSequenceNumber.release(_stmt);
    }
  }

  // Sets seq to 0 for the named row and leaves its prefix alone. For example, a row (name, prefix,
  // 7) becomes (name, prefix, 0). An unknown or null name changes nothing.
  @Override
  public void resetSequenceNumber(final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetSequenceNumber.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetSequenceNumber.release(_stmt);
    }
  }

  @Override
  public List<AppSequenceTable> getAllInfo() {
    final String _sql = "SELECT * FROM zc_app_sequence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once, before the loop. A missing column throws rather than
      // reading the wrong data.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSeqPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "seq_prefix");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      // The capacity is set to the row count so the list does not grow while filling. An empty
      // table gives an empty list, never null.
      final List<AppSequenceTable> _result = new ArrayList<AppSequenceTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSequenceTable _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpSeq_prefix;
        if (_cursor.isNull(_cursorIndexOfSeqPrefix)) {
          _tmpSeq_prefix = null;
        } else {
          _tmpSeq_prefix = _cursor.getString(_cursorIndexOfSeqPrefix);
        }
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        // Each row maps straight to the constructor. For example, a row ('order', 'ORD-', 12)
        // becomes AppSequenceTable('order', 'ORD-', 12).
        _item = new AppSequenceTable(_tmpName,_tmpSeq_prefix,_tmpSeq);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query object are released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every column is plain TEXT or INTEGER.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
