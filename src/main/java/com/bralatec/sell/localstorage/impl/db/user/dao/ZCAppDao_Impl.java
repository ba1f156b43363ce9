/*
 * Keeps the zc_applications table in step with ZCAppTable objects, using CommonConverters to turn
 * dates into timestamps and environments into strings in both directions. Writes go through an
 * insert-or-ignore adapter, an update-or-abort adapter matched on application_id, and reusable
 * delete statements that drop rows whose row_data_updated_time is older than a cutoff. Each
 * multi-row read runs inside a transaction. It walks the cursor once to collect application and
 * workspace ids, fills those maps with batched IN queries on accessible_app_environments and
 * workspaces, then walks the cursor again to build AppTableWithOtherInfo results. Every acquired
 * statement or pooled query is released in a finally block, after its cursor is closed.
 */
package com.bralatec.sell.localstorage.impl.db.user.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralatec.sell.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable;
import com.bralatec.sell.localstorage.impl.db.user.entities.ZCAppTable;
import com.bralatec.sell.localstorage.impl.db.user.model.AppTableWithOtherInfo;
import com.bralatec.sell.localstorage.impl.db.user.model.WorkSpaceMinimal;
import com.bralatec.sell.localstorage.impl.db.utils.converters.CommonConverters;
import com.zoho.creator.framework.model.ZCEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete ZCAppDao whose public methods run synchronously on the calling thread. The reads that
 * join related tables open their own transaction, so an application row, its environments and its
 * workspace come from one database state.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCAppDao_Impl extends ZCAppDao {
  // Database behind every adapter, statement and query in this class. A beginTransaction issued
  // while another transaction is open on the same connection joins that outer transaction instead
  // of starting a separate one.
  private final RoomDatabase __db;

  // Insert adapter for whole ZCAppTable rows. The OR IGNORE clause means an existing key is left
  // untouched rather than overwritten.
  private final EntityInsertionAdapter<ZCAppTable> __insertionAdapterOfZCAppTable;

  // Update adapter that rewrites all 23 columns of the row whose application_id matches the
  // entity's own id.
  private final EntityDeletionOrUpdateAdapter<ZCAppTable> __updateAdapterOfZCAppTable;

  // Reusable statement that removes rows of one zc_mobile_app_type older than a cutoff, across all
  // workspaces.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable statement for the same stale-row delete, limited to a single workspace_id; used by
  // delete(String, int, long).
  private final SharedSQLiteStatement __preparedStmtOfDeleteByWorkSpace;

  // Reusable statement for the stale-row delete, limited to rows whose workspace has
  // is_c6_workspace equal to '0'; used by deleteForC5.
  private final SharedSQLiteStatement __preparedStmtOfDeleteForC5;

  // Single converter instance shared by every bind and read path. It maps Date to and from a Long
  // timestamp, and ZCEnvironment to and from a String.
  private final CommonConverters __commonConverters = new CommonConverters();

  // Only creates the adapter and statement holders. Their SQL is compiled when each one is first
  // acquired, so building this DAO runs no database work.
  public ZCAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfZCAppTable = new EntityInsertionAdapter<ZCAppTable>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 23 placeholders must stay in the same order as the bind
        // positions 1 to 23 below. If a column is added or moved, both the SQL and the bind method
        // have to change together.
        return "INSERT OR IGNORE INTO `zc_applications` (`application_id`,`workspace_id`,`link_name`,`display_name`,`category`,`is_editable`,`is_owner`,`icon_type`,`icon_text`,`logo_preference`,`icon_foreground_color`,`icon_background_color`,`creation_date`,`shared_group_name`,`date_format`,`timezone`,`created_by`,`current_environment`,`sequence_number`,`app_type`,`row_data_updated_time`,`zc_mobile_app_type`,`zc_mobile_app_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZCAppTable value) {
        if (value.getApplicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApplicationId());
        }
        if (value.getWorkSpaceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkSpaceId());
        }
        if (value.getLinkName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLinkName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        // category is a primitive int, so it can never be NULL in the row; an unset value is
        // stored as 0.
        stmt.bindLong(5, value.getCategory());
        final int _tmp;
        // Booleans are stored as integers. For example, an editable app stores 1 and a
        // non-editable one stores 0, and the read paths turn any non-zero value back into true.
        _tmp = value.isEditable() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOwner() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getIconType());
        if (value.getIconText() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIconText());
        }
        stmt.bindLong(10, value.getLogoPref());
        if (value.getIconForegroundColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIconForegroundColor());
        }
        if (value.getIconBgColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIconBgColor());
        }
        // Converts the creation Date to a Long timestamp. A null Date leads to a NULL column,
        // which the read paths turn back into a null Date through fromTimestamp.
        final Long _tmp_2 = __commonConverters.dateToTimestamp(value.getCreationDate());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_2);
        }
        if (value.getSharedGroupName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSharedGroupName());
        }
        if (value.getDateFormat() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDateFormat());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTimeZone());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreatedBy());
        }
        // The current environment is stored as text. A null result from the converter is stored as
        // NULL, and stringToZCEnvironment performs the reverse mapping when the row is read.
        final String _tmp_3 = __commonConverters.zcEnvironmentToString(value.getCurrentEnvironment());
        if (_tmp_3 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_3);
        }
        stmt.bindLong(19, value.getSequenceNumber());
        // appType is a boxed Integer, so the column can tell "not set" (NULL) apart from 0. The
        // read paths restore null in the same way.
        if (value.getAppType() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getAppType());
        }
        // This timestamp is what the delete statements compare against their cutoff, so a writer
        // that skips refreshing it makes the row look stale.
        stmt.bindLong(21, value.getRowDataUpdatedTime());
        stmt.bindLong(22, value.getZcMobileAppType());
        stmt.bindLong(23, value.getZcMobileAppStatus());
      }
    };
    this.__updateAdapterOfZCAppTable = new EntityDeletionOrUpdateAdapter<ZCAppTable>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw and undo just this statement. Because the row
        // is found through application_id in the WHERE clause, an id with no stored row changes
        // nothing and raises no error.
        return "UPDATE OR ABORT `zc_applications` SET `application_id` = ?,`workspace_id` = ?,`link_name` = ?,`display_name` = ?,`category` = ?,`is_editable` = ?,`is_owner` = ?,`icon_type` = ?,`icon_text` = ?,`logo_preference` = ?,`icon_foreground_color` = ?,`icon_background_color` = ?,`creation_date` = ?,`shared_group_name` = ?,`date_format` = ?,`timezone` = ?,`created_by` = ?,`current_environment` = ?,`sequence_number` = ?,`app_type` = ?,`row_data_updated_time` = ?,`zc_mobile_app_type` = ?,`zc_mobile_app_status` = ? WHERE `application_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZCAppTable value) {
        if (value.getApplicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApplicationId());
        }
        if (value.getWorkSpaceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWorkSpaceId());
        }
        if (value.getLinkName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLinkName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        stmt.bindLong(5, value.getCategory());
        final int _tmp;
        _tmp = value.isEditable() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOwner() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getIconType());
        if (value.getIconText() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIconText());
        }
        stmt.bindLong(10, value.getLogoPref());
        if (value.getIconForegroundColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIconForegroundColor());
        }
        if (value.getIconBgColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIconBgColor());
        }
        final Long _tmp_2 = __commonConverters.dateToTimestamp(value.getCreationDate());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_2);
        }
        if (value.getSharedGroupName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSharedGroupName());
        }
        if (value.getDateFormat() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDateFormat());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTimeZone());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCreatedBy());
        }
        final String _tmp_3 = __commonConverters.zcEnvironmentToString(value.getCurrentEnvironment());
        if (_tmp_3 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_3);
        }
        stmt.bindLong(19, value.getSequenceNumber());
        if (value.getAppType() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getAppType());
        }
        stmt.bindLong(21, value.getRowDataUpdatedTime());
        stmt.bindLong(22, value.getZcMobileAppType());
        stmt.bindLong(23, value.getZcMobileAppStatus());
        // Position 24 feeds the WHERE clause with the same id bound at position 1, so the key
        // column is rewritten with its own value. A null id binds NULL, which equals nothing in
        // SQL, so no row is updated.
        if (value.getApplicationId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getApplicationId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is removed only when its timestamp is strictly below the cutoff. For example, with
        // a cutoff of 5000, a row at 4999 goes and a row at 5000 stays.
        final String _query = "DELETE FROM zc_applications WHERE zc_mobile_app_type=? AND row_data_updated_time < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByWorkSpace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds a workspace filter to the stale-row rule. Binding a NULL workspace_id matches no
        // row, because workspace_id=NULL is never true in SQL.
        final String _query = "DELETE FROM zc_applications WHERE workspace_id=? AND zc_mobile_app_type=? AND row_data_updated_time<?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteForC5 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery limits the delete to workspaces whose is_c6_workspace is '0'. Rows in other
        // workspaces survive even when they are older than the cutoff.
        final String _query = "DELETE FROM zc_applications WHERE zc_mobile_app_type=? AND row_data_updated_time < ? AND workspace_id in (SELECT id FROM workspaces WHERE is_c6_workspace='0')";
        return _query;
      }
    };
  }

  // Returns the SQLite rowid of the inserted row. When OR IGNORE skips the row because its key
  // already exists, SQLite inserts nothing, and Android's insert call reports -1 in that case.
  @Override
  public long insert(final ZCAppTable app) {
    // Room's guard that throws if this blocking call is made inside a suspending transaction,
    // where mixing the two would be unsafe.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfZCAppTable.insertAndReturnId(app);
      // Success is marked only after the adapter returns. If insertAndReturnId throws, this line
      // is skipped and endTransaction in the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored row that has the same application_id. A missing row is not inserted; it is
  // simply not updated.
  @Override
  public void update(final ZCAppTable app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. The number of affected rows is not returned
      // to the caller here.
      __updateAdapterOfZCAppTable.handle(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the inherited ZCAppDao logic in one transaction. Anything it writes commits together, or
  // rolls back together if it throws.
  @Override
  public void insertOrUpdate(final List<? extends ZCAppTable> list) {
    // This method opens the transaction before delegating, so inner calls that begin their own
    // transaction join this one and do not commit on their own.
    __db.beginTransaction();
    try {
      super.insertOrUpdate(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes one workspace's rows of the given mobile app type whose row_data_updated_time is below
  // cachedMetaUpdatedTime. This keeps only rows refreshed at or after that cutoff.
  @Override
  public void delete(final String workSpaceId, final int mobileAppType,
      final long cachedMetaUpdatedTime) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the shared compiled statement, or a fresh one if another caller holds it.
    // It must be returned through release, which the finally block does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWorkSpace.acquire();
    int _argIndex = 1;
    // A null workspace id is bound as SQL NULL; the equality test then matches no row, so nothing
    // is deleted.
    if (workSpaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workSpaceId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, mobileAppType);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, cachedMetaUpdatedTime);
    // The arguments are bound before the transaction starts; only the execution itself is inside
    // the commit boundary.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction has ended, so it goes back to the holder
      // whether the delete succeeded or threw.
      __preparedStmtOfDeleteByWorkSpace.release(_stmt);
    }
  }

  // Same stale-row cleanup as delete, but over every workspace whose is_c6_workspace is '0', with
  // no workspace id argument.
  @Override
  public void deleteForC5(final int mobileAppType, final long cachedMetaUpdatedTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForC5.acquire();
    int _argIndex = 1;
    // Positions follow the placeholders in the SQL: first the mobile app type, then the cutoff
    // timestamp.
    _stmt.bindLong(_argIndex, mobileAppType);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, cachedMetaUpdatedTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteForC5.release(_stmt);
    }
  }

  // Reports whether any row with zc_mobile_app_type '1' belongs to a workspace whose
  // is_c6_workspace is '0'. It does not load the rows themselves.
  @Override
  public boolean isApplicationExistsForAppListForC5Internal() {
    // The inner join drops applications whose workspace_id has no matching workspaces row, so such
    // rows never count toward the result.
    final String _sql = "SELECT count(*) > 0 FROM zc_applications INNER JOIN workspaces as ws ON ws.id=workspace_id WHERE ws.is_c6_workspace='0' AND zc_mobile_app_type='1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside a transaction and reads a single value, so there is no second pass over the
    // cursor and it does not need to be copied.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // An aggregate query always returns one row here, holding 1 or 0. The false branch only
      // covers a cursor that unexpectedly comes back empty.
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

  // Same existence check as the C5 variant, but over every workspace and without joining
  // workspaces.
  @Override
  public boolean isApplicationExistsForAppListInternal() {
    final String _sql = "SELECT count(*) > 0 FROM zc_applications WHERE zc_mobile_app_type='1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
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

  // Loads the mobile-type-1 applications whose workspace has is_c6_workspace '0', in
  // sequence_number order. Each one comes with its accessible environments and its minimal
  // workspace record.
  @Override
  public List<AppTableWithOtherInfo> getApplicationListForC5Internal() {
    // Only zc_applications columns are selected, so the column-name lookups below cannot pick up a
    // same-named column from the joined workspaces table.
    final String _sql = "SELECT zc_applications.* from zc_applications INNER JOIN workspaces as ws ON ws.id=workspace_id WHERE ws.is_c6_workspace='0' AND zc_mobile_app_type='1' ORDER BY sequence_number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The main query and the two relation queries share this transaction, so the environments and
    // workspaces attached match the application rows that were read.
    __db.beginTransaction();
    try {
      // The true flag lets Room copy the result into memory when it does not fit one cursor
      // window. This matters because the rows are traversed twice below.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // Columns are found by name, not by position. getColumnIndexOrThrow fails fast if the
        // table has lost a column that the entity still expects.
        final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
        final int _cursorIndexOfWorkSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
        final int _cursorIndexOfLinkName = CursorUtil.getColumnIndexOrThrow(_cursor, "link_name");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
        final int _cursorIndexOfAppEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_editable");
        final int _cursorIndexOfUserIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "is_owner");
        final int _cursorIndexOfIconType = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_type");
        final int _cursorIndexOfIconText = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_text");
        final int _cursorIndexOfLogoPref = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_preference");
        final int _cursorIndexOfIconForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_foreground_color");
        final int _cursorIndexOfIconBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_background_color");
        final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
        final int _cursorIndexOfSharedGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_group_name");
        final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
        final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
        final int _cursorIndexOfCurrentEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "current_environment");
        final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_number");
        final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
        final int _cursorIndexOfRowDataUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "row_data_updated_time");
        final int _cursorIndexOfZcMobileAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "zc_mobile_app_type");
        final int _cursorIndexOfZcMobileAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "zc_mobile_app_status");
        // Maps each application id to the list its environments will be appended to. Keys are
        // added during the first pass and values are filled later by
        // __fetchRelationshipAccessibleAppEnvironments.
        final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _collectionAccessibleAppEnv = new ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>>();
        // Maps each workspace id to its WorkSpaceMinimal. Values start as null and stay null for
        // any id that has no workspaces row.
        final ArrayMap<String, WorkSpaceMinimal> _collectionWorkSpace = new ArrayMap<String, WorkSpaceMinimal>();
        // First pass: it only collects relation keys, so that each related table is queried once
        // for all rows instead of once per row.
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfApplicationId);
          // A duplicate application id reuses the list already in the map. Rows that share an id
          // therefore end up sharing one environment list.
          ArrayList<AccessibleEnvironmentsTable> _tmpAccessibleAppEnvCollection = _collectionAccessibleAppEnv.get(_tmpKey);
          if (_tmpAccessibleAppEnvCollection == null) {
            _tmpAccessibleAppEnvCollection = new ArrayList<AccessibleEnvironmentsTable>();
            _collectionAccessibleAppEnv.put(_tmpKey, _tmpAccessibleAppEnvCollection);
          }
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfWorkSpaceId);
          // Several apps in the same workspace collapse into one key, so the workspaces query
          // binds each id only once.
          _collectionWorkSpace.put(_tmpKey_1, null);
        }
        // Moves back to before the first row, so the moveToNext loop below starts again at row
        // one.
        _cursor.moveToPosition(-1);
        // Both relation fetches must finish before the second pass, because that pass reads the
        // filled maps.
        __fetchRelationshipAccessibleAppEnvironments(_collectionAccessibleAppEnv);
        __fetchRelationshipWorkSpaces(_collectionWorkSpace);
        // Sized to the row count, because the query yields exactly one result per cursor row.
        final List<AppTableWithOtherInfo> _result = new ArrayList<AppTableWithOtherInfo>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ZCAppTable _item;
          final String _tmpApplicationId;
          // Each nullable text column is checked with isNull first, so a SQL NULL becomes a Java
          // null rather than depending on getString's handling of NULL.
          if (_cursor.isNull(_cursorIndexOfApplicationId)) {
            _tmpApplicationId = null;
          } else {
            _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
          }
          final String _tmpWorkSpaceId;
          if (_cursor.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpWorkSpaceId = null;
          } else {
            _tmpWorkSpaceId = _cursor.getString(_cursorIndexOfWorkSpaceId);
          }
          final String _tmpLinkName;
          if (_cursor.isNull(_cursorIndexOfLinkName)) {
            _tmpLinkName = null;
          } else {
            _tmpLinkName = _cursor.getString(_cursorIndexOfLinkName);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          final int _tmpCategory;
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
          final boolean _tmpAppEditable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfAppEditable);
          // Any non-zero stored value reads as true, matching the 1 or 0 written by the adapters.
          _tmpAppEditable = _tmp != 0;
          final boolean _tmpUserIsOwner;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUserIsOwner);
          _tmpUserIsOwner = _tmp_1 != 0;
          final int _tmpIconType;
          _tmpIconType = _cursor.getInt(_cursorIndexOfIconType);
          final String _tmpIconText;
          if (_cursor.isNull(_cursorIndexOfIconText)) {
            _tmpIconText = null;
          } else {
            _tmpIconText = _cursor.getString(_cursorIndexOfIconText);
          }
          final int _tmpLogoPref;
          _tmpLogoPref = _cursor.getInt(_cursorIndexOfLogoPref);
          final String _tmpIconForegroundColor;
          if (_cursor.isNull(_cursorIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null;
          } else {
            _tmpIconForegroundColor = _cursor.getString(_cursorIndexOfIconForegroundColor);
          }
          final String _tmpIconBgColor;
          if (_cursor.isNull(_cursorIndexOfIconBgColor)) {
            _tmpIconBgColor = null;
          } else {
            _tmpIconBgColor = _cursor.getString(_cursorIndexOfIconBgColor);
          }
          final Date _tmpCreationDate;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfCreationDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
          }
          // A NULL creation_date passes null to fromTimestamp; otherwise the stored Long becomes a
          // Date.
          _tmpCreationDate = __commonConverters.fromTimestamp(_tmp_2);
          final String _tmpSharedGroupName;
          if (_cursor.isNull(_cursorIndexOfSharedGroupName)) {
            _tmpSharedGroupName = null;
          } else {
            _tmpSharedGroupName = _cursor.getString(_cursorIndexOfSharedGroupName);
          }
          final String _tmpDateFormat;
          if (_cursor.isNull(_cursorIndexOfDateFormat)) {
            _tmpDateFormat = null;
          } else {
            _tmpDateFormat = _cursor.getString(_cursorIndexOfDateFormat);
          }
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          final ZCEnvironment _tmpCurrentEnvironment;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfCurrentEnvironment)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfCurrentEnvironment);
          }
          // Restores the environment from its stored text with the same converter the bind paths
          // use.
          _tmpCurrentEnvironment = __commonConverters.stringToZCEnvironment(_tmp_3);
          final int _tmpSequenceNumber;
          _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
          // The constructor takes the first 19 columns. appType, rowDataUpdatedTime,
          // zcMobileAppType and zcMobileAppStatus are set afterwards through setters.
          _item = new ZCAppTable(_tmpApplicationId,_tmpWorkSpaceId,_tmpLinkName,_tmpDisplayName,_tmpCategory,_tmpAppEditable,_tmpUserIsOwner,_tmpIconType,_tmpIconText,_tmpLogoPref,_tmpIconForegroundColor,_tmpIconBgColor,_tmpCreationDate,_tmpSharedGroupName,_tmpDateFormat,_tmpTimeZone,_tmpCreatedBy,_tmpCurrentEnvironment,_tmpSequenceNumber);
          final Integer _tmpAppType;
          if (_cursor.isNull(_cursorIndexOfAppType)) {
            _tmpAppType = null;
          } else {
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
          }
          // A NULL app_type stays null here instead of becoming 0.
          _item.setAppType(_tmpAppType);
          final long _tmpRowDataUpdatedTime;
          _tmpRowDataUpdatedTime = _cursor.getLong(_cursorIndexOfRowDataUpdatedTime);
          _item.setRowDataUpdatedTime(_tmpRowDataUpdatedTime);
          final int _tmpZcMobileAppType;
          _tmpZcMobileAppType = _cursor.getInt(_cursorIndexOfZcMobileAppType);
          _item.setZcMobileAppType(_tmpZcMobileAppType);
          final int _tmpZcMobileAppStatus;
          _tmpZcMobileAppStatus = _cursor.getInt(_cursorIndexOfZcMobileAppStatus);
          _item.setZcMobileAppStatus(_tmpZcMobileAppStatus);
          // The lookup uses the same key the first pass stored. The empty-list fallback ensures
          // the result always carries a non-null environment list.
          ArrayList<AccessibleEnvironmentsTable> _tmpAccessibleAppEnvCollection_1 = _collectionAccessibleAppEnv.get(_cursor.getString(_cursorIndexOfApplicationId));
          if (_tmpAccessibleAppEnvCollection_1 == null) {
            _tmpAccessibleAppEnvCollection_1 = new ArrayList<AccessibleEnvironmentsTable>();
          }
          // Stays null when the workspace id had no matching workspaces row, or when the id itself
          // was NULL.
          WorkSpaceMinimal _tmpWorkSpace = _collectionWorkSpace.get(_cursor.getString(_cursorIndexOfWorkSpaceId));
          final AppTableWithOtherInfo _item_1 = new AppTableWithOtherInfo(_item,_tmpAccessibleAppEnvCollection_1,_tmpWorkSpace);
          _result.add(_item_1);
        }
        // A read-only transaction is still marked successful so that endTransaction ends it
        // normally rather than as a rollback.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the pooled query is released, and both happen before the
        // outer finally ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Loads the mobile-type-1 applications of one workspace, in sequence_number order, each with its
  // environments and workspace. A null workspace id matches no row, so the list comes back empty.
  @Override
  public List<AppTableWithOtherInfo> getApplicationListInternal(final String workSpaceId) {
    final String _sql = "SELECT * from zc_applications WHERE workspace_id=? AND zc_mobile_app_type='1' ORDER BY sequence_number";
    // A pooled query with one bind slot. It returns to the pool through release in the inner
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (workSpaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workSpaceId);
    }
    __db.assertNotSuspendingTransaction();
    // The app query and both relation lookups share one transaction so the three reads stay
    // consistent with each other.
    __db.beginTransaction();
    try {
      // As in the C5 list read, a copy may be made because the rows are walked twice.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
        final int _cursorIndexOfWorkSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
        final int _cursorIndexOfLinkName = CursorUtil.getColumnIndexOrThrow(_cursor, "link_name");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
        final int _cursorIndexOfAppEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_editable");
        final int _cursorIndexOfUserIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "is_owner");
        final int _cursorIndexOfIconType = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_type");
        final int _cursorIndexOfIconText = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_text");
        final int _cursorIndexOfLogoPref = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_preference");
        final int _cursorIndexOfIconForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_foreground_color");
        final int _cursorIndexOfIconBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_background_color");
        final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
        final int _cursorIndexOfSharedGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_group_name");
        final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
        final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
        final int _cursorIndexOfCurrentEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "current_environment");
        final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_number");
        final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
        final int _cursorIndexOfRowDataUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "row_data_updated_time");
        final int _cursorIndexOfZcMobileAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "zc_mobile_app_type");
        final int _cursorIndexOfZcMobileAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "zc_mobile_app_status");
        final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _collectionAccessibleAppEnv = new ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>>();
        final ArrayMap<String, WorkSpaceMinimal> _collectionWorkSpace = new ArrayMap<String, WorkSpaceMinimal>();
        // First pass collecting application and workspace ids for the batched relation queries.
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfApplicationId);
          ArrayList<AccessibleEnvironmentsTable> _tmpAccessibleAppEnvCollection = _collectionAccessibleAppEnv.get(_tmpKey);
          if (_tmpAccessibleAppEnvCollection == null) {
            _tmpAccessibleAppEnvCollection = new ArrayList<AccessibleEnvironmentsTable>();
            _collectionAccessibleAppEnv.put(_tmpKey, _tmpAccessibleAppEnvCollection);
          }
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfWorkSpaceId);
          _collectionWorkSpace.put(_tmpKey_1, null);
        }
        // Rewinds the cursor so the build loop below sees every row again from the start.
        _cursor.moveToPosition(-1);
        // The environments and workspaces are filled into the maps before any result object reads
        // them.
        __fetchRelationshipAccessibleAppEnvironments(_collectionAccessibleAppEnv);
        __fetchRelationshipWorkSpaces(_collectionWorkSpace);
        final List<AppTableWithOtherInfo> _result = new ArrayList<AppTableWithOtherInfo>(_cursor.getCount());
        // Second pass: each row becomes a ZCAppTable and is wrapped with its environment list and
        // workspace.
        while(_cursor.moveToNext()) {
          final ZCAppTable _item;
          final String _tmpApplicationId;
          if (_cursor.isNull(_cursorIndexOfApplicationId)) {
            _tmpApplicationId = null;
          } else {
            _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
          }
          final String _tmpWorkSpaceId;
          if (_cursor.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpWorkSpaceId = null;
          } else {
            _tmpWorkSpaceId = _cursor.getString(_cursorIndexOfWorkSpaceId);
          }
          final String _tmpLinkName;
          if (_cursor.isNull(_cursorIndexOfLinkName)) {
            _tmpLinkName = null;
          } else {
            _tmpLinkName = _cursor.getString(_cursorIndexOfLinkName);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          final int _tmpCategory;
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
          final boolean _tmpAppEditable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfAppEditable);
          _tmpAppEditable = _tmp != 0;
          final boolean _tmpUserIsOwner;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUserIsOwner);
          _tmpUserIsOwner = _tmp_1 != 0;
          final int _tmpIconType;
          _tmpIconType = _cursor.getInt(_cursorIndexOfIconType);
          final String _tmpIconText;
          if (_cursor.isNull(_cursorIndexOfIconText)) {
            _tmpIconText = null;
          } else {
            _tmpIconText = _cursor.getString(_cursorIndexOfIconText);
          }
          final int _tmpLogoPref;
          _tmpLogoPref = _cursor.getInt(_cursorIndexOfLogoPref);
          final String _tmpIconForegroundColor;
          if (_cursor.isNull(_cursorIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null;
          } else {
            _tmpIconForegroundColor = _cursor.getString(_cursorIndexOfIconForegroundColor);
          }
          final String _tmpIconBgColor;
          if (_cursor.isNull(_cursorIndexOfIconBgColor)) {
            _tmpIconBgColor = null;
          } else {
            _tmpIconBgColor = _cursor.getString(_cursorIndexOfIconBgColor);
          }
          final Date _tmpCreationDate;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfCreationDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
          }
          // Stored Long timestamp back to a Date; a NULL column gives null.
          _tmpCreationDate = __commonConverters.fromTimestamp(_tmp_2);
          final String _tmpSharedGroupName;
          if (_cursor.isNull(_cursorIndexOfSharedGroupName)) {
            _tmpSharedGroupName = null;
          } else {
            _tmpSharedGroupName = _cursor.getString(_cursorIndexOfSharedGroupName);
          }
          final String _tmpDateFormat;
          if (_cursor.isNull(_cursorIndexOfDateFormat)) {
            _tmpDateFormat = null;
          } else {
            _tmpDateFormat = _cursor.getString(_cursorIndexOfDateFormat);
          }
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          final ZCEnvironment _tmpCurrentEnvironment;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfCurrentEnvironment)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfCurrentEnvironment);
          }
          _tmpCurrentEnvironment = __commonConverters.stringToZCEnvironment(_tmp_3);
          final int _tmpSequenceNumber;
          _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
          // The remaining four columns are applied through setters after construction, as in the
          // other read paths.
          _item = new ZCAppTable(_tmpApplicationId,_tmpWorkSpaceId,_tmpLinkName,_tmpDisplayName,_tmpCategory,_tmpAppEditable,_tmpUserIsOwner,_tmpIconType,_tmpIconText,_tmpLogoPref,_tmpIconForegroundColor,_tmpIconBgColor,_tmpCreationDate,_tmpSharedGroupName,_tmpDateFormat,_tmpTimeZone,_tmpCreatedBy,_tmpCurrentEnvironment,_tmpSequenceNumber);
          final Integer _tmpAppType;
          if (_cursor.isNull(_cursorIndexOfAppType)) {
            _tmpAppType = null;
          } else {
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
          }
          _item.setAppType(_tmpAppType);
          final long _tmpRowDataUpdatedTime;
          _tmpRowDataUpdatedTime = _cursor.getLong(_cursorIndexOfRowDataUpdatedTime);
          _item.setRowDataUpdatedTime(_tmpRowDataUpdatedTime);
          final int _tmpZcMobileAppType;
          _tmpZcMobileAppType = _cursor.getInt(_cursorIndexOfZcMobileAppType);
          _item.setZcMobileAppType(_tmpZcMobileAppType);
          final int _tmpZcMobileAppStatus;
          _tmpZcMobileAppStatus = _cursor.getInt(_cursorIndexOfZcMobileAppStatus);
          _item.setZcMobileAppStatus(_tmpZcMobileAppStatus);
          // Each application gets a non-null list, even when it has no environment rows.
          ArrayList<AccessibleEnvironmentsTable> _tmpAccessibleAppEnvCollection_1 = _collectionAccessibleAppEnv.get(_cursor.getString(_cursorIndexOfApplicationId));
          if (_tmpAccessibleAppEnvCollection_1 == null) {
            _tmpAccessibleAppEnvCollection_1 = new ArrayList<AccessibleEnvironmentsTable>();
          }
          // The workspace is null when no workspaces row matched the stored id.
          WorkSpaceMinimal _tmpWorkSpace = _collectionWorkSpace.get(_cursor.getString(_cursorIndexOfWorkSpaceId));
          final AppTableWithOtherInfo _item_1 = new AppTableWithOtherInfo(_item,_tmpAccessibleAppEnvCollection_1,_tmpWorkSpace);
          _result.add(_item_1);
        }
        // Marks the read transaction successful before it is closed in the outer finally block.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the application with this id together with its environments and workspace, or null
  // when no row matches. A null id also yields null.
  @Override
  public AppTableWithOtherInfo getApplication(final String applicationId) {
    final String _sql = "SELECT * FROM zc_applications WHERE application_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (applicationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, applicationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row is read twice here as well: once to collect keys and once to build the single
      // result.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
        final int _cursorIndexOfWorkSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
        final int _cursorIndexOfLinkName = CursorUtil.getColumnIndexOrThrow(_cursor, "link_name");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
        final int _cursorIndexOfAppEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_editable");
        final int _cursorIndexOfUserIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "is_owner");
        final int _cursorIndexOfIconType = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_type");
        final int _cursorIndexOfIconText = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_text");
        final int _cursorIndexOfLogoPref = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_preference");
        final int _cursorIndexOfIconForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_foreground_color");
        final int _cursorIndexOfIconBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_background_color");
        final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
        final int _cursorIndexOfSharedGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_group_name");
        final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
        final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
        final int _cursorIndexOfCurrentEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "current_environment");
        final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_number");
        final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
        final int _cursorIndexOfRowDataUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "row_data_updated_time");
        final int _cursorIndexOfZcMobileAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "zc_mobile_app_type");
        final int _cursorIndexOfZcMobileAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "zc_mobile_app_status");
        final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _collectionAccessibleAppEnv = new ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>>();
        final ArrayMap<String, WorkSpaceMinimal> _collectionWorkSpace = new ArrayMap<String, WorkSpaceMinimal>();
        // The key-collecting pass still runs over the whole cursor, although only the first row is
        // turned into a result.
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfApplicationId);
          ArrayList<AccessibleEnvironmentsTable> _tmpAccessibleAppEnvCollection = _collectionAccessibleAppEnv.get(_tmpKey);
          if (_tmpAccessibleAppEnvCollection == null) {
            _tmpAccessibleAppEnvCollection = new ArrayList<AccessibleEnvironmentsTable>();
            _collectionAccessibleAppEnv.put(_tmpKey, _tmpAccessibleAppEnvCollection);
          }
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfWorkSpaceId);
          _collectionWorkSpace.put(_tmpKey_1, null);
        }
        // Rewinds the cursor before the relation lookups; the moveToFirst below depends only on
        // the cursor having at least one row.
        _cursor.moveToPosition(-1);
        __fetchRelationshipAccessibleAppEnvironments(_collectionAccessibleAppEnv);
        __fetchRelationshipWorkSpaces(_collectionWorkSpace);
        final AppTableWithOtherInfo _result;
        // Only the first row is used. When the query finds nothing, the method returns null
        // instead of throwing.
        if(_cursor.moveToFirst()) {
          final ZCAppTable _item;
          final String _tmpApplicationId;
          if (_cursor.isNull(_cursorIndexOfApplicationId)) {
            _tmpApplicationId = null;
          } else {
            _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
          }
          final String _tmpWorkSpaceId;
          if (_cursor.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpWorkSpaceId = null;
          } else {
            _tmpWorkSpaceId = _cursor.getString(_cursorIndexOfWorkSpaceId);
          }
          final String _tmpLinkName;
          if (_cursor.isNull(_cursorIndexOfLinkName)) {
            _tmpLinkName = null;
          } else {
            _tmpLinkName = _cursor.getString(_cursorIndexOfLinkName);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          final int _tmpCategory;
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
          final boolean _tmpAppEditable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfAppEditable);
          _tmpAppEditable = _tmp != 0;
          final boolean _tmpUserIsOwner;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUserIsOwner);
          _tmpUserIsOwner = _tmp_1 != 0;
          final int _tmpIconType;
          _tmpIconType = _cursor.getInt(_cursorIndexOfIconType);
          final String _tmpIconText;
          if (_cursor.isNull(_cursorIndexOfIconText)) {
            _tmpIconText = null;
          } else {
            _tmpIconText = _cursor.getString(_cursorIndexOfIconText);
          }
          final int _tmpLogoPref;
          _tmpLogoPref = _cursor.getInt(_cursorIndexOfLogoPref);
          final String _tmpIconForegroundColor;
          if (_cursor.isNull(_cursorIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null;
          } else {
            _tmpIconForegroundColor = _cursor.getString(_cursorIndexOfIconForegroundColor);
          }
          final String _tmpIconBgColor;
          if (_cursor.isNull(_cursorIndexOfIconBgColor)) {
            _tmpIconBgColor = null;
          } else {
            _tmpIconBgColor = _cursor.getString(_cursorIndexOfIconBgColor);
          }
          final Date _tmpCreationDate;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfCreationDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
          }
          _tmpCreationDate = __commonConverters.fromTimestamp(_tmp_2);
          final String _tmpSharedGroupName;
          if (_cursor.isNull(_cursorIndexOfSharedGroupName)) {
            _tmpSharedGroupName = null;
          } else {
            _tmpSharedGroupName = _cursor.getString(_cursorIndexOfSharedGroupName);
          }
          final String _tmpDateFormat;
          if (_cursor.isNull(_cursorIndexOfDateFormat)) {
            _tmpDateFormat = null;
          } else {
            _tmpDateFormat = _cursor.getString(_cursorIndexOfDateFormat);
          }
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          final ZCEnvironment _tmpCurrentEnvironment;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfCurrentEnvironment)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfCurrentEnvironment);
          }
          _tmpCurrentEnvironment = __commonConverters.stringToZCEnvironment(_tmp_3);
          final int _tmpSequenceNumber;
          _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
          _item = new ZCAppTable(_tmpApplicationId,_tmpWorkSpaceId,_tmpLinkName,_tmpDisplayName,_tmpCategory,_tmpAppEditable,_tmpUserIsOwner,_tmpIconType,_tmpIconText,_tmpLogoPref,_tmpIconForegroundColor,_tmpIconBgColor,_tmpCreationDate,_tmpSharedGroupName,_tmpDateFormat,_tmpTimeZone,_tmpCreatedBy,_tmpCurrentEnvironment,_tmpSequenceNumber);
          final Integer _tmpAppType;
          if (_cursor.isNull(_cursorIndexOfAppType)) {
            _tmpAppType = null;
          } else {
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
          }
          _item.setAppType(_tmpAppType);
          final long _tmpRowDataUpdatedTime;
          _tmpRowDataUpdatedTime = _cursor.getLong(_cursorIndexOfRowDataUpdatedTime);
          _item.setRowDataUpdatedTime(_tmpRowDataUpdatedTime);
          final int _tmpZcMobileAppType;
          _tmpZcMobileAppType = _cursor.getInt(_cursorIndexOfZcMobileAppType);
          _item.setZcMobileAppType(_tmpZcMobileAppType);
          final int _tmpZcMobileAppStatus;
          _tmpZcMobileAppStatus = _cursor.getInt(_cursorIndexOfZcMobileAppStatus);
          _item.setZcMobileAppStatus(_tmpZcMobileAppStatus);
          // Any application id seen in the first pass has a list in the map; the fallback covers a
          // key mismatch.
          ArrayList<AccessibleEnvironmentsTable> _tmpAccessibleAppEnvCollection_1 = _collectionAccessibleAppEnv.get(_cursor.getString(_cursorIndexOfApplicationId));
          if (_tmpAccessibleAppEnvCollection_1 == null) {
            _tmpAccessibleAppEnvCollection_1 = new ArrayList<AccessibleEnvironmentsTable>();
          }
          WorkSpaceMinimal _tmpWorkSpace = _collectionWorkSpace.get(_cursor.getString(_cursorIndexOfWorkSpaceId));
          _result = new AppTableWithOtherInfo(_item,_tmpAccessibleAppEnvCollection_1,_tmpWorkSpace);
        } else {
          _result = null;
        }
        // Success is set for both the found and the null case, so an empty lookup never counts as
        // a failure.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Finds an application by workspace name and link name, not by id. It returns null if either
  // part has no match.
  @Override
  public AppTableWithOtherInfo getApplication(final String workspaceName, final String appLinkName) {
    // There is no ORDER BY. If several workspaces share the name, or one has two apps with the
    // same link name, the first row in SQLite's own order is returned.
    final String _sql = "SELECT za.* FROM zc_applications as za INNER JOIN workspaces as ws ON ws.id=za.workspace_id WHERE ws.name=? AND za.link_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (workspaceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workspaceName);
    }
    _argIndex = 2;
    // A null link name binds NULL, which never satisfies the equality test, so the result is null.
    if (appLinkName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appLinkName);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The cursor may be copied because the rows are read in two passes, as in the other relation
      // reads.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
        final int _cursorIndexOfWorkSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
        final int _cursorIndexOfLinkName = CursorUtil.getColumnIndexOrThrow(_cursor, "link_name");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
        final int _cursorIndexOfAppEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_editable");
        final int _cursorIndexOfUserIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "is_owner");
        final int _cursorIndexOfIconType = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_type");
        final int _cursorIndexOfIconText = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_text");
        final int _cursorIndexOfLogoPref = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_preference");
        final int _cursorIndexOfIconForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_foreground_color");
        final int _cursorIndexOfIconBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_background_color");
        final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
        final int _cursorIndexOfSharedGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_group_name");
        final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
        final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
        final int _cursorIndexOfCurrentEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "current_environment");
        final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_number");
        final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
        final int _cursorIndexOfRowDataUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "row_data_updated_time");
        final int _cursorIndexOfZcMobileAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "zc_mobile_app_type");
        final int _cursorIndexOfZcMobileAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "zc_mobile_app_status");
        final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _collectionAccessibleAppEnv = new ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>>();
        final ArrayMap<String, WorkSpaceMinimal> _collectionWorkSpace = new ArrayMap<String, WorkSpaceMinimal>();
        // Collects keys from every matching row, even though only the first row becomes the
        // result.
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfApplicationId);
          ArrayList<AccessibleEnvironmentsTable> _tmpAccessibleAppEnvCollection = _collectionAccessibleAppEnv.get(_tmpKey);
          if (_tmpAccessibleAppEnvCollection == null) {
            _tmpAccessibleAppEnvCollection = new ArrayList<AccessibleEnvironmentsTable>();
            _collectionAccessibleAppEnv.put(_tmpKey, _tmpAccessibleAppEnvCollection);
          }
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfWorkSpaceId);
          _collectionWorkSpace.put(_tmpKey_1, null);
        }
        // Rewinds before the relation lookups; the relation maps are complete before moveToFirst
        // builds the result.
        _cursor.moveToPosition(-1);
        __fetchRelationshipAccessibleAppEnvironments(_collectionAccessibleAppEnv);
        __fetchRelationshipWorkSpaces(_collectionWorkSpace);
        final AppTableWithOtherInfo _result;
        // The first row wins; an empty result gives a null return value.
        if(_cursor.moveToFirst()) {
          final ZCAppTable _item;
          final String _tmpApplicationId;
          if (_cursor.isNull(_cursorIndexOfApplicationId)) {
            _tmpApplicationId = null;
          } else {
            _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
          }
          final String _tmpWorkSpaceId;
          if (_cursor.isNull(_cursorIndexOfWorkSpaceId)) {
            _tmpWorkSpaceId = null;
          } else {
            _tmpWorkSpaceId = _cursor.getString(_cursorIndexOfWorkSpaceId);
          }
          final String _tmpLinkName;
          if (_cursor.isNull(_cursorIndexOfLinkName)) {
            _tmpLinkName = null;
          } else {
            _tmpLinkName = _cursor.getString(_cursorIndexOfLinkName);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          final int _tmpCategory;
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
          final boolean _tmpAppEditable;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfAppEditable);
          _tmpAppEditable = _tmp != 0;
          final boolean _tmpUserIsOwner;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUserIsOwner);
          _tmpUserIsOwner = _tmp_1 != 0;
          final int _tmpIconType;
          _tmpIconType = _cursor.getInt(_cursorIndexOfIconType);
          final String _tmpIconText;
          if (_cursor.isNull(_cursorIndexOfIconText)) {
            _tmpIconText = null;
          } else {
            _tmpIconText = _cursor.getString(_cursorIndexOfIconText);
          }
          final int _tmpLogoPref;
          _tmpLogoPref = _cursor.getInt(_cursorIndexOfLogoPref);
          final String _tmpIconForegroundColor;
          if (_cursor.isNull(_cursorIndexOfIconForegroundColor)) {
            _tmpIconForegroundColor = null;
          } else {
            _tmpIconForegroundColor = _cursor.getString(_cursorIndexOfIconForegroundColor);
          }
          final String _tmpIconBgColor;
          if (_cursor.isNull(_cursorIndexOfIconBgColor)) {
            _tmpIconBgColor = null;
          } else {
            _tmpIconBgColor = _cursor.getString(_cursorIndexOfIconBgColor);
          }
          final Date _tmpCreationDate;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfCreationDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
          }
          _tmpCreationDate = __commonConverters.fromTimestamp(_tmp_2);
          final String _tmpSharedGroupName;
          if (_cursor.isNull(_cursorIndexOfSharedGroupName)) {
            _tmpSharedGroupName = null;
          } else {
            _tmpSharedGroupName = _cursor.getString(_cursorIndexOfSharedGroupName);
          }
          final String _tmpDateFormat;
          if (_cursor.isNull(_cursorIndexOfDateFormat)) {
            _tmpDateFormat = null;
          } else {
            _tmpDateFormat = _cursor.getString(_cursorIndexOfDateFormat);
          }
          final String _tmpTimeZone;
          if (_cursor.isNull(_cursorIndexOfTimeZone)) {
            _tmpTimeZone = null;
          } else {
            _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
          }
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          final ZCEnvironment _tmpCurrentEnvironment;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfCurrentEnvironment)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfCurrentEnvironment);
          }
          _tmpCurrentEnvironment = __commonConverters.stringToZCEnvironment(_tmp_3);
          final int _tmpSequenceNumber;
          _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
          _item = new ZCAppTable(_tmpApplicationId,_tmpWorkSpaceId,_tmpLinkName,_tmpDisplayName,_tmpCategory,_tmpAppEditable,_tmpUserIsOwner,_tmpIconType,_tmpIconText,_tmpLogoPref,_tmpIconForegroundColor,_tmpIconBgColor,_tmpCreationDate,_tmpSharedGroupName,_tmpDateFormat,_tmpTimeZone,_tmpCreatedBy,_tmpCurrentEnvironment,_tmpSequenceNumber);
          final Integer _tmpAppType;
          if (_cursor.isNull(_cursorIndexOfAppType)) {
            _tmpAppType = null;
          } else {
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
          }
          _item.setAppType(_tmpAppType);
          final long _tmpRowDataUpdatedTime;
          _tmpRowDataUpdatedTime = _cursor.getLong(_cursorIndexOfRowDataUpdatedTime);
          _item.setRowDataUpdatedTime(_tmpRowDataUpdatedTime);
          final int _tmpZcMobileAppType;
          _tmpZcMobileAppType = _cursor.getInt(_cursorIndexOfZcMobileAppType);
          _item.setZcMobileAppType(_tmpZcMobileAppType);
          final int _tmpZcMobileAppStatus;
          _tmpZcMobileAppStatus = _cursor.getInt(_cursorIndexOfZcMobileAppStatus);
          _item.setZcMobileAppStatus(_tmpZcMobileAppStatus);
          ArrayList<AccessibleEnvironmentsTable> _tmpAccessibleAppEnvCollection_1 = _collectionAccessibleAppEnv.get(_cursor.getString(_cursorIndexOfApplicationId));
          if (_tmpAccessibleAppEnvCollection_1 == null) {
            _tmpAccessibleAppEnvCollection_1 = new ArrayList<AccessibleEnvironmentsTable>();
          }
          WorkSpaceMinimal _tmpWorkSpace = _collectionWorkSpace.get(_cursor.getString(_cursorIndexOfWorkSpaceId));
          // Wraps the single row with its environment list, which is never null, and with its
          // workspace, which may be null.
          _result = new AppTableWithOtherInfo(_item,_tmpAccessibleAppEnvCollection_1,_tmpWorkSpace);
        } else {
          _result = null;
        }
        // Marks the read successful whether or not a row was found.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list, so no type converters have to be supplied from outside;
  // CommonConverters is created directly in this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in the given map with the accessible_app_environments rows whose app_id equals
  // the list's key. It does this in place, so callers keep the same list objects.
  private void __fetchRelationshipAccessibleAppEnvironments(
      final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means no query at all; the lists stay empty.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits bound variables per statement, so large key sets are fetched in chunks
    if (_map.size() > 999) {
      // For more than 999 keys, the map is split into chunks. For example, 2500 keys run as 999,
      // 999 and then 502 keys, each through a recursive call with a small enough map.
      final ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>> _tmpInnerMap = new ArrayMap<String, ArrayList<AccessibleEnvironmentsTable>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The copied value is the caller's own list object, so rows appended during the recursive
        // call land directly in the original map. Unlike the workspace case, nothing needs to be
        // copied back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipAccessibleAppEnvironments(_tmpInnerMap);
          // Clearing the chunk map drops only its references; the filled lists stay reachable from
          // the original map.
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Handles the last partial chunk, such as the final 502 keys when there are 2500.
      if (_tmpIndex > 0) {
        __fetchRelationshipAccessibleAppEnvironments(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SELECT has no ORDER BY, so environments are added to each list in SQLite's row order,
    // not sorted by sequence_number.
    _stringBuilder.append("SELECT `environment`,`app_id`,`sequence_number`,`row_data_updated_time` FROM `accessible_app_environments` WHERE `app_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one placeholder per key. For example, three keys give "?,?,?", and the argument count
    // below matches exactly.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound in the key set's iteration order. A null key binds NULL, which the IN
    // test never matches.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Read once, front to back, outside any transaction of its own; callers run it inside theirs.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result somehow lacks app_id, the method returns and every list stays empty rather
      // than failing.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "app_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed positions match the column order in the SELECT above. Reordering that column
      // list means changing these indices too.
      final int _cursorIndexOfEnvironment = 0;
      final int _cursorIndexOfAppId = 1;
      final int _cursorIndexOfSequenceNumber = 2;
      final int _cursorIndexOfRowDataUpdatedTime = 3;
      while (_cursor.moveToNext()) {
        // Rows whose app_id is not a key in the map are skipped, so only requested applications
        // receive environments.
        final ArrayList<AccessibleEnvironmentsTable> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          final AccessibleEnvironmentsTable _item_1;
          final ZCEnvironment _tmpEnvironment;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfEnvironment)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfEnvironment);
          }
          _tmpEnvironment = __commonConverters.stringToZCEnvironment(_tmp);
          final String _tmpAppId;
          if (_cursor.isNull(_cursorIndexOfAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
          }
          final int _tmpSequenceNumber;
          _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
          // The constructor takes environment, app id and sequence number; row_data_updated_time
          // is set through a setter afterwards.
          _item_1 = new AccessibleEnvironmentsTable(_tmpEnvironment,_tmpAppId,_tmpSequenceNumber);
          final long _tmpRowDataUpdatedTime;
          _tmpRowDataUpdatedTime = _cursor.getLong(_cursorIndexOfRowDataUpdatedTime);
          _item_1.setRowDataUpdatedTime(_tmpRowDataUpdatedTime);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each null value in the map with the WorkSpaceMinimal for that workspace id. Ids with
  // no workspaces row keep a null value.
  private void __fetchRelationshipWorkSpaces(final ArrayMap<String, WorkSpaceMinimal> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits bound variables per statement, so large key sets are fetched in chunks
    if (_map.size() > 999) {
      // Batches more than 999 ids into chunks of at most 999, the same way the environment fetch
      // does.
      final ArrayMap<String, WorkSpaceMinimal> _tmpInnerMap = new ArrayMap<String, WorkSpaceMinimal>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunk values start as null, because here the recursive call creates new WorkSpaceMinimal
        // objects instead of filling existing containers.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipWorkSpaces(_tmpInnerMap);
          // The resolved objects live only in the chunk map after the recursive call, so putAll
          // copies them back into the caller's map before the chunk is cleared.
          _map.putAll((Map<? extends String, ? extends WorkSpaceMinimal>) _tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipWorkSpaces(_tmpInnerMap);
        // Copies the results of the final partial chunk back. Without this, ids in the last chunk
        // would stay null.
        _map.putAll((Map<? extends String, ? extends WorkSpaceMinimal>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only id and name are read, which is all WorkSpaceMinimal is built from here.
    _stringBuilder.append("SELECT `id`,`name` FROM `workspaces` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // If the result has no id column, the method returns and every workspace in the map stays
      // null.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfName = 1;
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // containsKey is required because every value is still null at this point. A null check on
        // the value, as in the environment fetch, would skip every row.
        if (_map.containsKey(_tmpKey)) {
          final WorkSpaceMinimal _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _item_1 = new WorkSpaceMinimal(_tmpId,_tmpName);
          // Stores the workspace under the queried id. If the same id came back twice, the later
          // row would replace the earlier one.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
