/*
 * Writes rows of the accessible_app_environments table through Room. The constructor builds two
 * statement adapters, an insert that skips conflicting rows and an update that finds its row by
 * environment and app_id. Both adapters turn the entity's environment into a string with
 * __commonConverters before binding it. Each public write opens a transaction on __db, runs one
 * adapter and marks success before endTransaction, so a thrown exception leaves nothing written.
 * insertOrUpdate wraps the parent class's own implementation in the same kind of transaction.
 */
package com.bralatec.sell.localstorage.impl.db.user.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralatec.sell.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable;
import com.bralatec.sell.localstorage.impl.db.utils.converters.CommonConverters;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AccessibleEnvironmentDao_Impl extends AccessibleEnvironmentDao {
  private final RoomDatabase __db;

  /**
   * Built once against __db and reused by both insert methods, which bind each entity into the
   * same INSERT OR IGNORE statement.
   */
  private final EntityInsertionAdapter<AccessibleEnvironmentsTable> __insertionAdapterOfAccessibleEnvironmentsTable;

  private final EntityDeletionOrUpdateAdapter<AccessibleEnvironmentsTable> __updateAdapterOfAccessibleEnvironmentsTable;

  /**
   * Shared by both adapters; what zcEnvironmentToString returns is the value stored in, and
   * matched against, the environment column.
   */
  private final CommonConverters __commonConverters = new CommonConverters();

  public AccessibleEnvironmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccessibleEnvironmentsTable = new EntityInsertionAdapter<AccessibleEnvironmentsTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `accessible_app_environments` (`environment`,`app_id`,`sequence_number`,`row_data_updated_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessibleEnvironmentsTable value) {
        final String _tmp;
        _tmp = __commonConverters.zcEnvironmentToString(value.getEnvironment());
        // A null conversion result is stored as SQL NULL instead of being handed to bindString.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getAppId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppId());
        }
        // Both numbers are primitives, so they are bound directly with no null branch.
        stmt.bindLong(3, value.getSequenceNumber());
        stmt.bindLong(4, value.getRowDataUpdatedTime());
      }
    };
    this.__updateAdapterOfAccessibleEnvironmentsTable = new EntityDeletionOrUpdateAdapter<AccessibleEnvironmentsTable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `accessible_app_environments` SET `environment` = ?,`app_id` = ?,`sequence_number` = ?,`row_data_updated_time` = ? WHERE `environment` = ? AND `app_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessibleEnvironmentsTable value) {
        final String _tmp;
        _tmp = __commonConverters.zcEnvironmentToString(value.getEnvironment());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getAppId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppId());
        }
        stmt.bindLong(3, value.getSequenceNumber());
        stmt.bindLong(4, value.getRowDataUpdatedTime());
        // Placeholders 5 and 6 repeat the entity's current environment and app_id, so the row is
        // found by the same values it is set to and key columns cannot be changed this way; a null
        // key binds NULL, which `=` never matches, so no row is updated.
        final String _tmp_1;
        _tmp_1 = __commonConverters.zcEnvironmentToString(value.getEnvironment());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getAppId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppId());
        }
      }
    };
  }

  @Override
  public long insert(final AccessibleEnvironmentsTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under INSERT OR IGNORE a conflicting row is skipped, and the returned id is then -1
      // instead of the new rowid.
      long _result = __insertionAdapterOfAccessibleEnvironmentsTable.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends AccessibleEnvironmentsTable> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so either every non-conflicting row is committed or,
      // on an exception, none is.
      __insertionAdapterOfAccessibleEnvironmentsTable.insert(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AccessibleEnvironmentsTable obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAccessibleEnvironmentsTable.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final List<? extends AccessibleEnvironmentsTable> list) {
    // Unlike the other writers this skips assertNotSuspendingTransaction; if the parent call
    // throws, endTransaction runs without setTransactionSuccessful and everything written inside
    // it is rolled back.
    __db.beginTransaction();
    try {
      super.insertOrUpdate(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reports no converters that must be supplied from outside; the one converter used here is
   * created by the class itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
