/*
 * Opens and describes a SQLite database through the Room library. It has seven tables: users,
 * workspaces, per-workspace company logos, applications, each application's accessible
 * environments, fonts and font styles. createOpenHelper hands Room a delegate whose
 * createAllTables, dropAllTables and onValidateSchema describe one schema, so the CREATE
 * statements and the expected TableInfo values must change together or validation fails. On each
 * open, onOpen stores the connection, turns on foreign key enforcement and starts invalidation
 * tracking over the tables listed in createInvalidationTracker. The DAO getters build one DAO per
 * database instance on first use, and clearAllTables empties every data table in one transaction.
 */
package com.bralatec.sell.localstorage.impl.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bralatec.sell.localstorage.impl.db.common.dao.UserDao;
import com.bralatec.sell.localstorage.impl.db.common.dao.UserDao_Impl;
import com.bralatec.sell.localstorage.impl.db.user.dao.AccessibleEnvironmentDao;
import com.bralatec.sell.localstorage.impl.db.user.dao.AccessibleEnvironmentDao_Impl;
import com.bralatec.sell.localstorage.impl.db.user.dao.CompanyLogosDao;
import com.bralatec.sell.localstorage.impl.db.user.dao.CompanyLogosDao_Impl;
import com.bralatec.sell.localstorage.impl.db.user.dao.FontInfoDao;
import com.bralatec.sell.localstorage.impl.db.user.dao.FontInfoDao_Impl;
import com.bralatec.sell.localstorage.impl.db.user.dao.WorkSpaceDao;
import com.bralatec.sell.localstorage.impl.db.user.dao.WorkSpaceDao_Impl;
import com.bralatec.sell.localstorage.impl.db.user.dao.ZCAppDao;
import com.bralatec.sell.localstorage.impl.db.user.dao.ZCAppDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database whose fields cache one DAO each. All six DAO getters lock on this same
 * instance, so the first creation of any DAO briefly serializes with the others, while later calls
 * take the volatile read and skip the lock.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCDatabase_Impl extends ZCDatabase {
  // Each DAO field stays null until its getter first runs. volatile makes a DAO assigned inside
  // the lock visible to threads that read it without locking, which the double-checked getters
  // below depend on.
  private volatile WorkSpaceDao _workSpaceDao;

  private volatile UserDao _userDao;

  private volatile CompanyLogosDao _companyLogosDao;

  private volatile ZCAppDao _zCAppDao;

  private volatile AccessibleEnvironmentDao _accessibleEnvironmentDao;

  private volatile FontInfoDao _fontInfoDao;

  // Builds the helper Room uses to open the file: the RoomOpenHelper callback carries the schema
  // version and the delegate below, and the factory from config wraps it. Nothing is opened here;
  // the file is created, upgraded or validated when a readable or writable database is first
  // requested.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's version, 11, is the schema version Room compares with the stored file to
    // decide whether to create, migrate or keep it. The first string passed after the delegate is
    // the same one createAllTables writes into room_master_table, which RoomOpenHelper checks on
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      // Runs on a new file and after a destructive drop. Every statement uses IF NOT EXISTS, so
      // rerunning it over existing tables leaves them and their rows in place.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // email_id is the primary key, while zuid carries its own unique index, so two rows with
        // different emails but the same zuid are rejected. An insert that omits gender and the two
        // timestamps stores 0, -1 and -1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`email_id` TEXT NOT NULL, `zuid` TEXT NOT NULL, `full_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `gender` INTEGER NOT NULL DEFAULT 0, `country` TEXT, `language` TEXT, `timezone` TEXT, `default_workspace_id` TEXT, `my_workspace_id` TEXT, `is_c6_account` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `workspace_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`email_id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_users_zuid` ON `users` (`zuid`)");
        // name is unique as well as id, so two workspaces may not share a name even when their ids
        // differ.
        db.execSQL("CREATE TABLE IF NOT EXISTS `workspaces` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `is_install_app` INTEGER NOT NULL DEFAULT 0, `is_c6_workspace` INTEGER NOT NULL DEFAULT 0, `sequence_number` INTEGER NOT NULL DEFAULT -1, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `app_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workspaces_name` ON `workspaces` (`name`)");
        // Keyed by workspace_id, so each workspace has at most one logo row. With foreign keys
        // enabled, deleting a workspace deletes its logo, and changing a workspace id rewrites the
        // logo's workspace_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `company_logos` (`workspace_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, PRIMARY KEY(`workspace_id`), FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_company_logos_workspace_id` ON `company_logos` (`workspace_id`)");
        // The unique index is on the pair, so link_name need only be unique within a workspace:
        // (w1, sales) and (w2, sales) both fit, but a second (w1, sales) fails. Applications
        // cascade from workspaces the same way logos do.
        db.execSQL("CREATE TABLE IF NOT EXISTS `zc_applications` (`application_id` TEXT NOT NULL, `workspace_id` TEXT NOT NULL, `link_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `category` INTEGER NOT NULL, `is_editable` INTEGER NOT NULL, `is_owner` INTEGER NOT NULL, `icon_type` INTEGER NOT NULL, `icon_text` TEXT, `logo_preference` INTEGER NOT NULL DEFAULT 1, `icon_foreground_color` TEXT, `icon_background_color` TEXT, `creation_date` INTEGER, `shared_group_name` TEXT, `date_format` TEXT, `timezone` TEXT, `created_by` TEXT, `current_environment` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, `app_type` INTEGER, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `zc_mobile_app_type` INTEGER NOT NULL DEFAULT 0, `zc_mobile_app_status` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`application_id`), FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_applications_workspace_id_link_name` ON `zc_applications` (`workspace_id`, `link_name`)");
        // The composite key (environment, app_id) allows one row per environment per app. Apps
        // cascade from workspaces and these rows cascade from apps, so deleting a workspace
        // removes its apps and then their environment rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `accessible_app_environments` (`environment` TEXT NOT NULL, `app_id` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`environment`, `app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_accessible_app_environments_app_id` ON `accessible_app_environments` (`app_id`)");
        // fonts is keyed by font_name alone, while font_styles is keyed by (font_name, style), so
        // a font name may have many styles but each style only once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fonts` (`font_name` TEXT NOT NULL, `font_version` TEXT NOT NULL, `is_custom_font` INTEGER NOT NULL, PRIMARY KEY(`font_name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `font_styles` (`font_name` TEXT NOT NULL, `style` TEXT NOT NULL, `download_url` TEXT NOT NULL, PRIMARY KEY(`font_name`, `style`))");
        // room_master_table holds a single row under a fixed id; INSERT OR REPLACE overwrites that
        // row rather than adding a second one when this method runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b31ccdd2dbf35a26c4d17cc3ebf2b7b')");
      }

      // Called when Room falls back to a destructive migration. It drops the seven data tables but
      // not room_master_table, whose row createAllTables later replaces, and then tells each
      // registered callback about the data loss.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `users`");
        db.execSQL("DROP TABLE IF EXISTS `workspaces`");
        db.execSQL("DROP TABLE IF EXISTS `company_logos`");
        db.execSQL("DROP TABLE IF EXISTS `zc_applications`");
        db.execSQL("DROP TABLE IF EXISTS `accessible_app_environments`");
        db.execSQL("DROP TABLE IF EXISTS `fonts`");
        db.execSQL("DROP TABLE IF EXISTS `font_styles`");
        // The null check lets a database with no callback list skip notification; otherwise
        // callbacks run in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new file, only to forward onCreate to the registered
      // callbacks in list order.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs each time the file is opened, after any creation or migration has finished.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the connection in the base class, so its later calls use this connection.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker built by createInvalidationTracker on this connection, so that later
        // writes to the tracked tables can notify observers.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Runs before any migration to drop the sync triggers Room keeps for FTS tables, if the file
      // has any.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing runs after migrations here; the schema check happens separately through
      // onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks the live file against the expected shape of each table in creation order and
      // returns a failure at the first mismatch, leaving later tables unchecked. It returns a
      // valid result only when all seven tables match. The expected values mirror createAllTables,
      // so both must change together.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column gives the name, SQL type, NOT NULL flag, position in the primary key (0 when
        // the column is not part of it) and default as text. For users, email_id is position 1 and
        // gender's default is "0", matching DEFAULT 0 in the CREATE statement; DEFAULT 0 there
        // with "-1" here would fail validation.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(13);
        _columnsUsers.put("email_id", new TableInfo.Column("email_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("zuid", new TableInfo.Column("zuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("full_name", new TableInfo.Column("full_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("default_workspace_id", new TableInfo.Column("default_workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("my_workspace_id", new TableInfo.Column("my_workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("is_c6_account", new TableInfo.Column("is_c6_account", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("workspace_list_cache_last_updated_time", new TableInfo.Column("workspace_list_cache_last_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        // users declares no foreign keys, so an empty set is expected; a key present in the file
        // would count as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(1);
        // The unique flag and the ordered column list must both match the file's index; a
        // non-unique index_users_zuid would fail.
        _indicesUsers.add(new TableInfo.Index("index_users_zuid", true, Arrays.asList("zuid"), Arrays.asList("ASC")));
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // TableInfo.read builds the same kind of description from the file's actual columns, keys
        // and indices.
        final TableInfo _existingUsers = TableInfo.read(db, "users");
        // A mismatch returns at once with the table name and both descriptions in the message, so
        // the Expected and Found text shows exactly what differs.
        if (!_infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.bralatec.sell.localstorage.impl.db.common.entities.UserTable).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // sequence_number defaults to "-1" here, while zc_applications.sequence_number has no
        // default; each default is checked against its own CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsWorkspaces = new HashMap<String, TableInfo.Column>(7);
        _columnsWorkspaces.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("is_install_app", new TableInfo.Column("is_install_app", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("is_c6_workspace", new TableInfo.Column("is_c6_workspace", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("app_list_cache_last_updated_time", new TableInfo.Column("app_list_cache_last_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkspaces = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkspaces = new HashSet<TableInfo.Index>(1);
        _indicesWorkspaces.add(new TableInfo.Index("index_workspaces_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoWorkspaces = new TableInfo("workspaces", _columnsWorkspaces, _foreignKeysWorkspaces, _indicesWorkspaces);
        final TableInfo _existingWorkspaces = TableInfo.read(db, "workspaces");
        if (!_infoWorkspaces.equals(_existingWorkspaces)) {
          return new RoomOpenHelper.ValidationResult(false, "workspaces(com.bralatec.sell.localstorage.impl.db.user.entities.WorkSpaceTable).\n"
                  + " Expected:\n" + _infoWorkspaces + "\n"
                  + " Found:\n" + _existingWorkspaces);
        }
        // workspace_id is the primary key (position 1), a foreign key and a plain index at once,
        // and the file must have all three.
        final HashMap<String, TableInfo.Column> _columnsCompanyLogos = new HashMap<String, TableInfo.Column>(2);
        _columnsCompanyLogos.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompanyLogos.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompanyLogos = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the referenced table, the ON DELETE and ON UPDATE actions, then the
        // local and referenced columns; a file whose key used any action other than CASCADE would
        // fail here.
        _foreignKeysCompanyLogos.add(new TableInfo.ForeignKey("workspaces", "CASCADE", "CASCADE", Arrays.asList("workspace_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCompanyLogos = new HashSet<TableInfo.Index>(1);
        _indicesCompanyLogos.add(new TableInfo.Index("index_company_logos_workspace_id", false, Arrays.asList("workspace_id"), Arrays.asList("ASC")));
        final TableInfo _infoCompanyLogos = new TableInfo("company_logos", _columnsCompanyLogos, _foreignKeysCompanyLogos, _indicesCompanyLogos);
        final TableInfo _existingCompanyLogos = TableInfo.read(db, "company_logos");
        if (!_infoCompanyLogos.equals(_existingCompanyLogos)) {
          return new RoomOpenHelper.ValidationResult(false, "company_logos(com.bralatec.sell.localstorage.impl.db.user.entities.CompanyLogosTable).\n"
                  + " Expected:\n" + _infoCompanyLogos + "\n"
                  + " Found:\n" + _existingCompanyLogos);
        }
        // 23 columns, matching the CREATE statement. Nullable columns such as icon_text and
        // app_type carry notNull false. The four columns with defaults carry them as text:
        // logo_preference "1", row_data_updated_time "-1", zc_mobile_app_type "0" and
        // zc_mobile_app_status "1".
        final HashMap<String, TableInfo.Column> _columnsZcApplications = new HashMap<String, TableInfo.Column>(23);
        _columnsZcApplications.put("application_id", new TableInfo.Column("application_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("link_name", new TableInfo.Column("link_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("is_editable", new TableInfo.Column("is_editable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("is_owner", new TableInfo.Column("is_owner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("icon_type", new TableInfo.Column("icon_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("icon_text", new TableInfo.Column("icon_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("logo_preference", new TableInfo.Column("logo_preference", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("icon_foreground_color", new TableInfo.Column("icon_foreground_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("icon_background_color", new TableInfo.Column("icon_background_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("shared_group_name", new TableInfo.Column("shared_group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("date_format", new TableInfo.Column("date_format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("created_by", new TableInfo.Column("created_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("current_environment", new TableInfo.Column("current_environment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("app_type", new TableInfo.Column("app_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("zc_mobile_app_type", new TableInfo.Column("zc_mobile_app_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("zc_mobile_app_status", new TableInfo.Column("zc_mobile_app_status", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZcApplications = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcApplications.add(new TableInfo.ForeignKey("workspaces", "CASCADE", "CASCADE", Arrays.asList("workspace_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesZcApplications = new HashSet<TableInfo.Index>(1);
        // The index lists workspace_id before link_name, each ascending; swapping the order would
        // describe a different index and fail the comparison.
        _indicesZcApplications.add(new TableInfo.Index("index_zc_applications_workspace_id_link_name", true, Arrays.asList("workspace_id", "link_name"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoZcApplications = new TableInfo("zc_applications", _columnsZcApplications, _foreignKeysZcApplications, _indicesZcApplications);
        final TableInfo _existingZcApplications = TableInfo.read(db, "zc_applications");
        if (!_infoZcApplications.equals(_existingZcApplications)) {
          return new RoomOpenHelper.ValidationResult(false, "zc_applications(com.bralatec.sell.localstorage.impl.db.user.entities.ZCAppTable).\n"
                  + " Expected:\n" + _infoZcApplications + "\n"
                  + " Found:\n" + _existingZcApplications);
        }
        // The composite key appears as positions 1 and 2, in the order of PRIMARY KEY(environment,
        // app_id); giving app_id position 1 would not match.
        final HashMap<String, TableInfo.Column> _columnsAccessibleAppEnvironments = new HashMap<String, TableInfo.Column>(4);
        _columnsAccessibleAppEnvironments.put("environment", new TableInfo.Column("environment", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessibleAppEnvironments.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessibleAppEnvironments.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessibleAppEnvironments.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccessibleAppEnvironments = new HashSet<TableInfo.ForeignKey>(1);
        // This reference points at zc_applications.application_id, the second link in the
        // workspace, app and environment cascade.
        _foreignKeysAccessibleAppEnvironments.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final HashSet<TableInfo.Index> _indicesAccessibleAppEnvironments = new HashSet<TableInfo.Index>(1);
        _indicesAccessibleAppEnvironments.add(new TableInfo.Index("index_accessible_app_environments_app_id", false, Arrays.asList("app_id"), Arrays.asList("ASC")));
        final TableInfo _infoAccessibleAppEnvironments = new TableInfo("accessible_app_environments", _columnsAccessibleAppEnvironments, _foreignKeysAccessibleAppEnvironments, _indicesAccessibleAppEnvironments);
        final TableInfo _existingAccessibleAppEnvironments = TableInfo.read(db, "accessible_app_environments");
        if (!_infoAccessibleAppEnvironments.equals(_existingAccessibleAppEnvironments)) {
          return new RoomOpenHelper.ValidationResult(false, "accessible_app_environments(com.bralatec.sell.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable).\n"
                  + " Expected:\n" + _infoAccessibleAppEnvironments + "\n"
                  + " Found:\n" + _existingAccessibleAppEnvironments);
        }
        // fonts and font_styles expect no foreign keys and no indices, so each comparison covers
        // only columns and primary key positions.
        final HashMap<String, TableInfo.Column> _columnsFonts = new HashMap<String, TableInfo.Column>(3);
        _columnsFonts.put("font_name", new TableInfo.Column("font_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFonts.put("font_version", new TableInfo.Column("font_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFonts.put("is_custom_font", new TableInfo.Column("is_custom_font", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFonts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFonts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFonts = new TableInfo("fonts", _columnsFonts, _foreignKeysFonts, _indicesFonts);
        final TableInfo _existingFonts = TableInfo.read(db, "fonts");
        if (!_infoFonts.equals(_existingFonts)) {
          return new RoomOpenHelper.ValidationResult(false, "fonts(com.bralatec.sell.localstorage.impl.db.user.entities.FontsTable).\n"
                  + " Expected:\n" + _infoFonts + "\n"
                  + " Found:\n" + _existingFonts);
        }
        // style is position 2 in the font_styles key, after font_name.
        final HashMap<String, TableInfo.Column> _columnsFontStyles = new HashMap<String, TableInfo.Column>(3);
        _columnsFontStyles.put("font_name", new TableInfo.Column("font_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontStyles.put("style", new TableInfo.Column("style", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontStyles.put("download_url", new TableInfo.Column("download_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFontStyles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFontStyles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFontStyles = new TableInfo("font_styles", _columnsFontStyles, _foreignKeysFontStyles, _indicesFontStyles);
        final TableInfo _existingFontStyles = TableInfo.read(db, "font_styles");
        if (!_infoFontStyles.equals(_existingFontStyles)) {
          return new RoomOpenHelper.ValidationResult(false, "font_styles(com.bralatec.sell.localstorage.impl.db.user.entities.FontStylesTable).\n"
                  + " Expected:\n" + _infoFontStyles + "\n"
                  + " Found:\n" + _existingFontStyles);
        }
        // Reached only when every table matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b31ccdd2dbf35a26c4d17cc3ebf2b7b", "335ebc3302ac70046f38fa5923594214");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // There are no shadow tables or views, so both maps are empty and the tracker watches the seven
  // tables by name. A table added to createAllTables but not listed here would not notify
  // observers when it changes.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","workspaces","company_logos","zc_applications","accessible_app_environments","fonts","font_styles");
  }

  // Deletes every row of every data table in one transaction, then checkpoints and vacuums.
  // room_master_table is left alone, so the stored schema identity survives.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign key checks until commit, so the order of the deletes does not matter inside
      // the transaction; by commit every table is empty and no reference dangles.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `users`");
      // With foreign keys on, this delete also cascades to company_logos and zc_applications, and
      // from there to accessible_app_environments, so the next three deletes may find those tables
      // already empty.
      _db.execSQL("DELETE FROM `workspaces`");
      _db.execSQL("DELETE FROM `company_logos`");
      _db.execSQL("DELETE FROM `zc_applications`");
      _db.execSQL("DELETE FROM `accessible_app_environments`");
      _db.execSQL("DELETE FROM `fonts`");
      _db.execSQL("DELETE FROM `font_styles`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded; if an exception skipped
      // setTransactionSuccessful, ending the transaction rolls the deletes back.
      super.endTransaction();
      // A full WAL checkpoint writes committed changes into the main file. The cursor is closed at
      // once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. When the caller already held an outer
      // transaction, the nested endTransaction leaves it open and VACUUM is skipped, so space is
      // reclaimed only when the clear ran outside any transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports needing, which
  // Room checks against the converters supplied when the database is built.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WorkSpaceDao.class, WorkSpaceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CompanyLogosDao.class, CompanyLogosDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCAppDao.class, ZCAppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccessibleEnvironmentDao.class, AccessibleEnvironmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FontInfoDao.class, FontInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto migration specs are declared, so the set is empty.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // There are no auto migrations, so moving between schema versions relies on migrations supplied
  // at build time or on a destructive fallback.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked creation: the unlocked read returns an existing DAO cheaply, and the second
  // null check inside the lock stops two threads that both saw null from building two instances.
  // The other five getters repeat this pattern for their own fields.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        // Returned inside the lock, so a caller that waited gets the instance the first thread
        // stored.
        return _userDao;
      }
    }
  }

  @Override
  public WorkSpaceDao workspaceDao() {
    if (_workSpaceDao != null) {
      return _workSpaceDao;
    } else {
      synchronized(this) {
        if(_workSpaceDao == null) {
          _workSpaceDao = new WorkSpaceDao_Impl(this);
        }
        return _workSpaceDao;
      }
    }
  }

  @Override
  public CompanyLogosDao companyLogosDao() {
    if (_companyLogosDao != null) {
      return _companyLogosDao;
    } else {
      synchronized(this) {
        if(_companyLogosDao == null) {
          _companyLogosDao = new CompanyLogosDao_Impl(this);
        }
        return _companyLogosDao;
      }
    }
  }

  @Override
  public ZCAppDao appDao() {
    if (_zCAppDao != null) {
      return _zCAppDao;
    } else {
      synchronized(this) {
        if(_zCAppDao == null) {
          _zCAppDao = new ZCAppDao_Impl(this);
        }
        return _zCAppDao;
      }
    }
  }

  @Override
  public AccessibleEnvironmentDao accessibleEnvironmentsDao() {
    if (_accessibleEnvironmentDao != null) {
      return _accessibleEnvironmentDao;
    } else {
      synchronized(this) {
        if(_accessibleEnvironmentDao == null) {
          _accessibleEnvironmentDao = new AccessibleEnvironmentDao_Impl(this);
        }
        return _accessibleEnvironmentDao;
      }
    }
  }

  @Override
  public FontInfoDao getFontsInfoDao() {
    if (_fontInfoDao != null) {
      return _fontInfoDao;
    } else {
      synchronized(this) {
        if(_fontInfoDao == null) {
          _fontInfoDao = new FontInfoDao_Impl(this);
        }
        return _fontInfoDao;
      }
    }
  }
}
