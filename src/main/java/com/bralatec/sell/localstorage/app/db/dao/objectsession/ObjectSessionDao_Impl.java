/*
 * Stores and reads object session rows in the `object_sessions` table. Each row holds five
 * nullable text columns: id, parent id, object data, initial state and saved state. The
 * constructor prepares insert, update and delete statements against one shared `RoomDatabase`.
 * Inserts, updates and the full delete each run inside their own transaction. Lookups by id bind
 * the id as a query argument and map the cursor back into `ObjectSessionTable` values or scalars.
 */
package com.bralatec.sell.localstorage.app.db.dao.objectsession;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralatec.sell.localstorage.app.db.entities.objectsession.ObjectSessionTable;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ObjectSessionDao_Impl extends ObjectSessionDao {
  // Every adapter and shared statement below is built on this database, so all reads and writes go
  // through the same connection pool and transaction state.
  private final RoomDatabase __db;

  // Inserts with `OR IGNORE`. When a constraint conflict stops the insert, no row is written and
  // `insertAndReturnId` returns -1 instead of throwing.
  private final EntityInsertionAdapter<ObjectSessionTable> __insertionAdapterOfObjectSessionTable;

  // Writes every column of an existing row, matched by its current id. With `OR ABORT`, a
  // constraint violation fails the statement and the surrounding transaction is rolled back.
  private final EntityDeletionOrUpdateAdapter<ObjectSessionTable> __updateAdapterOfObjectSessionTable;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSavedState;

  private final SharedSQLiteStatement __preparedStmtOfRemoveObjectSessions;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllObjectSessions;

  public ObjectSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfObjectSessionTable = new EntityInsertionAdapter<ObjectSessionTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `object_sessions` (`id`,`parent_obj_session_id`,`obj_data`,`initial_state`,`saved_state`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObjectSessionTable value) {
        // Each getter is checked for null because `bindString` does not accept null. Placeholders
        // 1 to 5 follow the column order in the INSERT text.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getParent_obj_session_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParent_obj_session_id());
        }
        if (value.getObj_data() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getObj_data());
        }
        if (value.getInitial_state() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInitial_state());
        }
        if (value.getSaved_state() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSaved_state());
        }
      }
    };
    this.__updateAdapterOfObjectSessionTable = new EntityDeletionOrUpdateAdapter<ObjectSessionTable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `object_sessions` SET `id` = ?,`parent_obj_session_id` = ?,`obj_data` = ?,`initial_state` = ?,`saved_state` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObjectSessionTable value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getParent_obj_session_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParent_obj_session_id());
        }
        if (value.getObj_data() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getObj_data());
        }
        if (value.getInitial_state() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInitial_state());
        }
        if (value.getSaved_state() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSaved_state());
        }
        // The id is bound a second time for the WHERE clause at placeholder 6. If the id is null,
        // `id = NULL` matches no row, so the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateSavedState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE object_sessions SET saved_state=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveObjectSessions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM object_sessions WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllObjectSessions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM object_sessions";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ObjectSessionTable obj) {
    // Rejects the call while a suspending transaction is open on this thread, before a blocking
    // transaction is started here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the row was ignored (for example, {id "a"} inserted
      // twice gives a row id, then -1).
      final long _result = __insertionAdapterOfObjectSessionTable.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ObjectSessionTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row whose id is not in the table is skipped silently. `handle` reports no error in that
      // case.
      __updateAdapterOfObjectSessionTable.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final ObjectSessionTable obj) {
    // Runs the base-class logic in a single transaction, so any insert and update it performs
    // commit together or roll back together if it throws.
    __db.beginTransaction();
    try {
      super.insertOrUpdate(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllObjectSessions() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins. It is released in `finally`
    // after `endTransaction`, so it is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllObjectSessions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllObjectSessions.release(_stmt);
    }
  }

  @Override
  public boolean isObjectAvailable(final String objId) {
    // An aggregate without GROUP BY always yields exactly one row, holding 1 or 0. A null `objId`
    // binds NULL, which never equals any id, so the result is false.
    final String _sql = "SELECT count(*) > 0 FROM object_sessions WHERE id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (objId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, objId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // If no row comes back, the method answers false rather than throwing.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ObjectSessionTable getObjectInfo(final String objId) {
    final String _sql = "SELECT * FROM object_sessions WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (objId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, objId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so the order of `SELECT *` does not matter. If a
      // column is missing, the lookup throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentObjSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_obj_session_id");
      final int _cursorIndexOfObjData = CursorUtil.getColumnIndexOrThrow(_cursor, "obj_data");
      final int _cursorIndexOfInitialState = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_state");
      final int _cursorIndexOfSavedState = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_state");
      final ObjectSessionTable _result;
      // Only the first matching row is read. If no row matches, the method returns null, and a
      // null column becomes a null field in the result.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpParent_obj_session_id;
        if (_cursor.isNull(_cursorIndexOfParentObjSessionId)) {
          _tmpParent_obj_session_id = null;
        } else {
          _tmpParent_obj_session_id = _cursor.getString(_cursorIndexOfParentObjSessionId);
        }
        final String _tmpObj_data;
        if (_cursor.isNull(_cursorIndexOfObjData)) {
          _tmpObj_data = null;
        } else {
          _tmpObj_data = _cursor.getString(_cursorIndexOfObjData);
        }
        final String _tmpInitial_state;
        if (_cursor.isNull(_cursorIndexOfInitialState)) {
          _tmpInitial_state = null;
        } else {
          _tmpInitial_state = _cursor.getString(_cursorIndexOfInitialState);
        }
        final String _tmpSaved_state;
        if (_cursor.isNull(_cursorIndexOfSavedState)) {
          _tmpSaved_state = null;
        } else {
          _tmpSaved_state = _cursor.getString(_cursorIndexOfSavedState);
        }
        // The constructor arguments follow the column order id, parent id, object data, initial
        // state, saved state.
        _result = new ObjectSessionTable(_tmpId,_tmpParent_obj_session_id,_tmpObj_data,_tmpInitial_state,_tmpSaved_state);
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
  public String getParentObjectId(final String objId) {
    // If the parent column is NULL, the single selected column sits at cursor index 0.
    final String _sql = "SELECT parent_obj_session_id FROM object_sessions WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (objId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, objId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        // Null is returned both when the id is absent and when the row has no parent. Callers that
        // need to tell these apart can check `isObjectAvailable` first.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because every column is bound and read as a plain string, so no type
  // converter is required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
