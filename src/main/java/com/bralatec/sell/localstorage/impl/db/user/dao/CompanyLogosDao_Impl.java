/*
 * Stores and reads company logo file names keyed by workspace id in the company_logos table.
 * Writes go through two adapters built once in the constructor: an insert that ignores conflicting
 * rows and an update that finds its row by workspace_id. Each write runs in its own transaction on
 * __db. The read runs a one-argument query joined against workspaces and maps at most one row back
 * into a CompanyLogosTable.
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

import com.bralatec.sell.localstorage.impl.db.user.entities.CompanyLogosTable;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CompanyLogosDao_Impl extends CompanyLogosDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CompanyLogosTable> __insertionAdapterOfCompanyLogosTable;

  private final EntityDeletionOrUpdateAdapter<CompanyLogosTable> __updateAdapterOfCompanyLogosTable;

  public CompanyLogosDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompanyLogosTable = new EntityInsertionAdapter<CompanyLogosTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `company_logos` (`workspace_id`,`file_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyLogosTable value) {
        // Nullable strings are bound as SQL NULL rather than passed to bindString.
        if (value.getWorkspaceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWorkspaceId());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileName());
        }
      }
    };
    this.__updateAdapterOfCompanyLogosTable = new EntityDeletionOrUpdateAdapter<CompanyLogosTable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `company_logos` SET `workspace_id` = ?,`file_name` = ? WHERE `workspace_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyLogosTable value) {
        if (value.getWorkspaceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWorkspaceId());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileName());
        }
        // The WHERE placeholder reuses the entity's own workspace_id, so only file_name can really
        // change; a null id binds NULL, which `=` never matches, so nothing is updated.
        if (value.getWorkspaceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWorkspaceId());
        }
      }
    };
  }

  @Override
  public long insert(final CompanyLogosTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under INSERT OR IGNORE an existing conflicting row is left as it is, and the returned id
      // is then -1.
      long _result = __insertionAdapterOfCompanyLogosTable.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CompanyLogosTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCompanyLogosTable.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final CompanyLogosTable obj) {
    // The parent's implementation runs inside one transaction; an exception skips
    // setTransactionSuccessful, so endTransaction rolls back whatever it wrote.
    __db.beginTransaction();
    try {
      super.insertOrUpdate(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CompanyLogosTable getCompanyLogoFileName(final String workspaceId) {
    // The INNER JOIN drops logos whose workspace_id has no matching row in workspaces, so such a
    // logo reads as null even though it is stored: a logo for "w1" with no workspace "w1" returns
    // null.
    final String _sql = "SELECT logo.* FROM company_logos as logo INNER JOIN workspaces as ws ON ws.id = logo.workspace_id WHERE workspace_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (workspaceId == null) {
      // A null argument binds NULL, and workspace_id = NULL never holds, so the method then
      // returns null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before reading; a column missing from the
      // result makes this throw.
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final CompanyLogosTable _result;
      // Only the first row is read; an empty result gives null rather than an exception.
      if(_cursor.moveToFirst()) {
        final String _tmpWorkspaceId;
        if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
          _tmpWorkspaceId = null;
        } else {
          _tmpWorkspaceId = _cursor.getString(_cursorIndexOfWorkspaceId);
        }
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _result = new CompanyLogosTable(_tmpWorkspaceId,_tmpFileName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws; the pooled statement is released after the cursor closes
      // and must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No converter has to be supplied from outside for this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
