/*
 * Builds and opens the local database that holds the zc_app_sequence and object_sessions tables
 * through Room. createOpenHelper wraps a RoomOpenHelper delegate whose callbacks create, drop,
 * validate and open the schema, then passes that configuration to the factory taken from
 * DatabaseConfiguration. onOpen stores the opened database and starts the invalidation tracker,
 * which watches both tables. The two DAO accessors each build their implementation lazily, once,
 * against this database object. clearAllTables empties both tables in a single transaction.
 */
package com.bralatec.sell.localstorage.app.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bralatec.sell.localstorage.app.db.dao.common.AppSequenceDao;
import com.bralatec.sell.localstorage.app.db.dao.common.AppSequenceDao_Impl;
import com.bralatec.sell.localstorage.app.db.dao.objectsession.ObjectSessionDao;
import com.bralatec.sell.localstorage.app.db.dao.objectsession.ObjectSessionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation for schema version 1: the sequence table and the object sessions.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCAppDatabase_Impl extends ZCAppDatabase {
  // Created on the first call to appSequenceDao. It is volatile so that a thread reading it
  // without the lock sees an instance another thread has fully built.
  private volatile AppSequenceDao _appSequenceDao;

  // Follows the same lazy, build-once pattern as _appSequenceDao, but for objectSessionDao.
  private volatile ObjectSessionDao _objectSessionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate is built with schema version 1. Its callbacks below handle every create, drop,
    // migrate, validate and open on the database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // name is the primary key, so each sequence name has exactly one row. seq_prefix and seq
        // may not be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `zc_app_sequence` (`name` TEXT NOT NULL, `seq_prefix` TEXT NOT NULL, `seq` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // Only id is NOT NULL. parent_obj_session_id, obj_data and both state columns may hold
        // NULL. No foreign key ties parent_obj_session_id to id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `object_sessions` (`id` TEXT NOT NULL, `parent_obj_session_id` TEXT, `obj_data` TEXT, `initial_state` TEXT, `saved_state` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash must match the first hash passed to RoomOpenHelper below. INSERT OR
        // REPLACE keeps a single row under this fixed id.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c989c0278aa22e0c1e88762ab46d3d3b')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops only the two entity tables and leaves room_master_table in place. Each registered
        // callback is then told that a destructive migration happened.
        db.execSQL("DROP TABLE IF EXISTS `zc_app_sequence`");
        db.execSQL("DROP TABLE IF EXISTS `object_sessions`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // mCallbacks is null when no callback was registered, so each loop over it is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database and the invalidation tracker are set up before the callbacks run. That way
        // a callback's onOpen can already work through this object.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears any FTS content-sync triggers before a migration runs. This schema declares no
        // FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Builds the expected columns for zc_app_sequence. The Column arguments are the name, the
        // type, the not-null flag, the position in the primary key (0 when not part of it) and the
        // default value. Here name is key column 1 and all three columns are not-null.
        final HashMap<String, TableInfo.Column> _columnsZcAppSequence = new HashMap<String, TableInfo.Column>(3);
        _columnsZcAppSequence.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSequence.put("seq_prefix", new TableInfo.Column("seq_prefix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSequence.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZcAppSequence = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZcAppSequence = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcAppSequence = new TableInfo("zc_app_sequence", _columnsZcAppSequence, _foreignKeysZcAppSequence, _indicesZcAppSequence);
        // TableInfo.read reads the table as it exists on disk. Any difference in columns, keys or
        // indices fails validation, and the message shows both the expected and the found layout.
        final TableInfo _existingZcAppSequence = TableInfo.read(db, "zc_app_sequence");
        if (!_infoZcAppSequence.equals(_existingZcAppSequence)) {
          return new RoomOpenHelper.ValidationResult(false, "zc_app_sequence(com.bralatec.sell.localstorage.app.db.entities.common.AppSequenceTable).\n"
                  + " Expected:\n" + _infoZcAppSequence + "\n"
                  + " Found:\n" + _existingZcAppSequence);
        }
        // Expected layout for object_sessions: id is the only not-null column and the only key
        // column, at position 1.
        final HashMap<String, TableInfo.Column> _columnsObjectSessions = new HashMap<String, TableInfo.Column>(5);
        _columnsObjectSessions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessions.put("parent_obj_session_id", new TableInfo.Column("parent_obj_session_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessions.put("obj_data", new TableInfo.Column("obj_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessions.put("initial_state", new TableInfo.Column("initial_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessions.put("saved_state", new TableInfo.Column("saved_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysObjectSessions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesObjectSessions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoObjectSessions = new TableInfo("object_sessions", _columnsObjectSessions, _foreignKeysObjectSessions, _indicesObjectSessions);
        final TableInfo _existingObjectSessions = TableInfo.read(db, "object_sessions");
        if (!_infoObjectSessions.equals(_existingObjectSessions)) {
          return new RoomOpenHelper.ValidationResult(false, "object_sessions(com.bralatec.sell.localstorage.app.db.entities.objectsession.ObjectSessionTable).\n"
                  + " Expected:\n" + _infoObjectSessions + "\n"
                  + " Found:\n" + _existingObjectSessions);
        }
        // Both tables match their expected layout, so the schema is accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c989c0278aa22e0c1e88762ab46d3d3b", "c85a782275f93f748ba09915210ede22");
    // The file name comes from config.name, and the callback is the RoomOpenHelper above. Every
    // create, upgrade and open therefore passes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. Changes are tracked
    // only on the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "zc_app_sequence","object_sessions");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes, the checkpoint and VACUUM all do
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `zc_app_sequence`");
      _db.execSQL("DELETE FROM `object_sessions`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint and VACUUM run after the transaction ends. VACUUM cannot run
      // inside a transaction, so if the caller holds an outer transaction, inTransaction stays
      // true and VACUUM is skipped.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO type to the converter classes its implementation needs. AppSequenceDao_Impl
    // lists none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppSequenceDao.class, AppSequenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ObjectSessionDao.class, ObjectSessionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AppSequenceDao appSequenceDao() {
    // Double-checked locking. The unlocked read covers the common case where the DAO already
    // exists. The re-check under the lock makes two racing threads get the same instance.
    if (_appSequenceDao != null) {
      return _appSequenceDao;
    } else {
      synchronized(this) {
        if(_appSequenceDao == null) {
          _appSequenceDao = new AppSequenceDao_Impl(this);
        }
        return _appSequenceDao;
      }
    }
  }

  @Override
  public ObjectSessionDao objectSessionDao() {
    // Uses the same double-checked locking as appSequenceDao.
    if (_objectSessionDao != null) {
      return _objectSessionDao;
    } else {
      synchronized(this) {
        if(_objectSessionDao == null) {
          _objectSessionDao = new ObjectSessionDao_Impl(this);
        }
        return _objectSessionDao;
      }
    }
  }
}
