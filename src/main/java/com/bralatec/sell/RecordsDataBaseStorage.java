package com.bralatec.sell;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralatec.sell.localstorage.impl.db.ZCDatabase;
import com.bralatec.sell.localstorage.impl.db.ZCDatabaseKt;
import com.bralatec.sell.localstorage.impl.db.utils.OldDbModelImplHelper;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.StorageUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

public class RecordsDataBaseStorage {

  /**
   * Holds the same nineteen names as the tables onCreate creates, so a table added to onCreate
   * must also be added here for isLegacyTable to recognise it.
   */
  private List<String> tableList = new ArrayList<String>() {{
    add("zc_app_table");
    add("records_lastFetchTime");
    add("zoho_box");
    add("offline_action");
    add("table_names");
    add("view_details");
    add("auto_cache_view_details");
    add("lookup_synced_details");
    add("app_tables_list");
    add("search_filter_history");
    add("components_table");
    add("app_theme_settings");
    add("user_favorite_components");
    add("notification_rfid_list");
    add("app_shortcuts_id_map_tbl");
    add("gallery_app_installation_info");
    add("offline_setup_table");
    add("accessed_server_url_list");
    add("environment_app_mapping_details");
  }};

  /**
   * Needed by getWritableDatabase and by the version 5 step that deletes old file directories.
   */
  private Context context;

  public RecordsDataBaseStorage(Context context) {
    this.context = context;
  }

  /**
   * Every statement is CREATE TABLE IF NOT EXISTS, so running this on a database that already has
   * some of these tables leaves them untouched. The definitions already include columns that
   * onUpgrade adds later, such as LAST_SYNCED_TIME, IS_CARDVIEW and NEXT_RECORD_SET_CURSOR, so a
   * freshly created database needs no migration step.
   */
  public void onCreate(SupportSQLiteDatabase db) {
    createNewZCApplicationTable(db);
    createRecordsLastFetchTime(db);
    createZohoBoxTable(db);
    createOfflineActionTable(db);
    createTableNamesTable(db);
    createViewDetailsTable(db);
    createAutoCacheViewDetailsTable(db);
    createLookupSyncedDetailsTable(db);
    createAppTablesListTable(db);
    createSearchFilterHistoryTable(db);
    createNewComponentsTable(db);
    createAppThemeSettingsTable(db);
    createUserFavoriteComponentsTable(db);
    createNFCTagsIdTable(db);
    createAppShortcutsIdMapTable(db);
    createGalleryAppInstallationInfoTable(db);
    createZCAppOfflineSetupTable(db);
    createAccessedServerUrlListTable(db);
    createEnvironmentAppMappingTable(db);
  }

  /**
   * Each block below is a separate if on oldVersion and newVersion and is checked in sequence, so
   * an upgrade spanning several versions runs every block whose condition matches, in the order
   * written. Some blocks require an exact oldVersion (6, 9 or 10), others a range. Most blocks
   * catch their own exceptions, so a failure inside one block does not stop the later ones.
   */
  public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
    // Column additions are guarded by isColumnAvailable, so re-running this block on a table that
    // already has a column skips that ALTER instead of failing with a duplicate-column error.
    if ((newVersion > 2) && (oldVersion == 1 || oldVersion == 2)) {
      try {
        if (!isColumnAvailable(db, "table_names", "COMP_ID")) {
          db.execSQL(
              "ALTER TABLE table_names" +
                  " ADD COLUMN COMP_ID text DEFAULT '-1'"
          );
        }
        if (!isColumnAvailable(db, "table_names", "LAST_META_FETCH_TIME")) {
          db.execSQL(
              "ALTER TABLE table_names" +
                  " ADD COLUMN LAST_META_FETCH_TIME text DEFAULT '-1'"
          );
        }
        if (!isColumnAvailable(db, "table_names", "IS_STORED_OFFLINE")) {
          db.execSQL(
              "ALTER TABLE table_names" + " ADD COLUMN IS_STORED_OFFLINE text DEFAULT 'false'"
          );
        }
        // app_tables_list may not exist in a version 1 or 2 database, so it is created before
        // addTablesToAppTablesList fills it from the tables already present.
        createAppTablesListTable(db);
        addTablesToAppTablesList(db);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Same version range as the block above. It first adds the view-tracking columns to both view
    // tables, then walks every view_details row to decide whether that view's offline data table
    // is kept in place, renamed or dropped.
    if ((newVersion > 2) && (oldVersion == 1 || oldVersion == 2)) {
      try {
        if (!isColumnAvailable(
            db,
            "view_details",
            "IS_COMPLETION_VIEWED_BY_USER"
        )) {
          db.execSQL(
              "ALTER TABLE view_details" +
                  " ADD COLUMN IS_COMPLETION_VIEWED_BY_USER text DEFAULT 'false'"
          );
        }
        if (!isColumnAvailable(
            db,
            "view_details",
            "IS_USER_VIEWING_OFFLINE_VIEW"
        )) {
          db.execSQL(
              "ALTER TABLE view_details" +
                  " ADD COLUMN IS_USER_VIEWING_OFFLINE_VIEW text DEFAULT 'false'"
          );
        }
        if (!isColumnAvailable(
            db,
            "view_details",
            "ONE_DOWNLOAD_REQUEST_TIME"
        )) {
          db.execSQL(
              "ALTER TABLE view_details" +
                  " ADD COLUMN ONE_DOWNLOAD_REQUEST_TIME text DEFAULT '-1'"
          );
        }
        if (!isColumnAvailable(
            db,
            "auto_cache_view_details",
            "IS_COMPLETION_VIEWED_BY_USER"
        )) {
          db.execSQL(
              "ALTER TABLE auto_cache_view_details" +
                  " ADD COLUMN IS_COMPLETION_VIEWED_BY_USER text DEFAULT 'false'"
          );
        }
        if (!isColumnAvailable(
            db,
            "auto_cache_view_details",
            "IS_USER_VIEWING_OFFLINE_VIEW"
        )) {
          db.execSQL(
              "ALTER TABLE auto_cache_view_details" +
                  " ADD COLUMN IS_USER_VIEWING_OFFLINE_VIEW text DEFAULT 'false'"
          );
        }
        if (!isColumnAvailable(
            db,
            "auto_cache_view_details",
            "ONE_DOWNLOAD_REQUEST_TIME"
        )) {
          db.execSQL(
              "ALTER TABLE auto_cache_view_details" +
                  " ADD COLUMN ONE_DOWNLOAD_REQUEST_TIME text DEFAULT '-1'"
          );
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Declared outside the try so the finally can close whichever cursor is open when an
      // exception escapes the loop.
      Cursor cursor = null;
      try {
        cursor = ZCDatabaseKt.query(
            db,
            "view_details",
            null,
            null,
            null,
            null,
            null,
            null
        );
        while (cursor.moveToNext()) {
          String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
          String appOwner = cursor.getString(cursor.getColumnIndex("APP_OWNER"));
          String appLinkName = cursor.getString(cursor.getColumnIndex("APP_LINK_NAME"));
          String compLinkName = cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME"));
          String timeZone = cursor.getString(cursor.getColumnIndex("TIME_ZONE"));
          String searchCriteria = cursor.getString(cursor.getColumnIndex("SEARCH_CRITERIA"));
          String filterCriteria = cursor.getString(cursor.getColumnIndex("FILTER_CRITERIA"));
          // Reformats the stored criteria into tab-separated column and value lines; the result is
          // written to search_filter_history only when the view is searched or filtered.
          String parsedSearchCriteria = searchCriteria != null ? parseSearchCriterias(searchCriteria) : null;
          // TIME_STAMP and DOWNLOADED_COUNT are stored as text. A null or non-numeric value makes
          // the parse throw, which lands in the outer catch and ends the loop for all remaining
          // rows.
          long lastFetchedTimeStamp = Long.parseLong(
              cursor.getString(cursor.getColumnIndex("TIME_STAMP"))
          );
          int totalRecordsCount = Integer.parseInt(
              cursor.getString(cursor.getColumnIndex("DOWNLOADED_COUNT"))
          );
          // A view counts as searched when either criteria string is non-empty; this selects which
          // of the two branches below handles the row.
          boolean isViewNeededReposition = (
              (searchCriteria != null && searchCriteria.length() > 0)
                  || (filterCriteria != null && filterCriteria.length() > 0)
          );
          // Name used when the table is renamed. For example owner "o1", app "a1" and component
          // "v1" give "zcViewOffline_o1_a1_v1".
          String viewOfflineTableName = "zcViewOffline_" +
              appOwner + "_" + appLinkName + "_" + compLinkName;
          // Looks at the other view_details rows for the same owner, app and component to find a
          // sibling table that can serve as the source for this view.
          Cursor curs = null;
          boolean canINsertDataIntoSource = false;
          try {
            String sql = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?";
            String[] selectArgs =
                {appOwner, appLinkName, compLinkName};
            curs = ZCDatabaseKt.query(
                db,
                "view_details",
                null,
                sql,
                selectArgs,
                null,
                null,
                null
            );
            // The first sibling that passes the skips below decides the outcome. The row itself,
            // any searched or filtered sibling, and any sibling with 2000 or more downloaded
            // records are all skipped.
            while (curs.moveToNext()) {
              String viewTableName = curs.getString(curs.getColumnIndex("TABLE_NAME"));
              if (viewTableName.equals(tableName)) {
                continue;
              }
              long lastFetchedTimeStampOfOldTable = Long.parseLong(
                  curs.getString(curs.getColumnIndex("TIME_STAMP"))
              );
              int totalRecordsCountOfOldTable = Integer.parseInt(
                  curs.getString(curs.getColumnIndex("DOWNLOADED_COUNT"))
              );
              String oldTableSearchCriteria = curs.getString(curs.getColumnIndex("SEARCH_CRITERIA"));
              String oldTableFilterCriteria = curs.getString(curs.getColumnIndex("FILTER_CRITERIA"));
              boolean isOldTableSearched = (
                  (oldTableSearchCriteria != null && oldTableSearchCriteria.length() > 0)
                      || (oldTableFilterCriteria != null && oldTableFilterCriteria.length() > 0)
              );
              if (isOldTableSearched || totalRecordsCountOfOldTable >= 2000) {
                continue;
              }
              // Any sibling that reaches this point is unsearched, so a searched current view
              // matches the first one. An unsearched view matches only a sibling whose TIME_STAMP
              // is at least as recent as its own.
              if (isViewNeededReposition) {
                if (!isOldTableSearched) {
                  canINsertDataIntoSource = true;
                  break;
                }
              } else if (lastFetchedTimeStamp <= lastFetchedTimeStampOfOldTable) {
                canINsertDataIntoSource = true;
                break;
              }
            }
            curs.close();
            // A searched view always gets its criteria recorded in the history table. If no
            // sibling matched, its row stays under the same table name, with TOTAL_RECORDS_COUNT
            // set from the downloaded count and the completion flag set to "true".
            if (isViewNeededReposition) {
              insertSearchFilterHistoryInTable(
                  db,
                  appLinkName,
                  appOwner,
                  compLinkName,
                  parsedSearchCriteria,
                  filterCriteria,
                  timeZone
              );
              if (!canINsertDataIntoSource) {
                ContentValues valueMap = new ContentValues();
                valueMap.put("TOTAL_RECORDS_COUNT", totalRecordsCount);
                valueMap.put("IS_COMPLETION_VIEWED_BY_USER", "true");
                // The argument 2 is the abort conflict algorithm, using the same numbering as the
                // constants in insertValuesIntoTable.
                db.update(
                    "view_details",
                    2,
                    valueMap,
                    "TABLE_NAME=?",
                    new String[]{tableName}
                );
              }
            } else if (!canINsertDataIntoSource && totalRecordsCount < 2000) {
              ContentValues valueMap = new ContentValues();
              valueMap.put("TOTAL_RECORDS_COUNT", totalRecordsCount);
              valueMap.put("IS_COMPLETION_VIEWED_BY_USER", "true");
              db.update(
                  "view_details",
                  2,
                  valueMap,
                  "TABLE_NAME=?",
                  new String[]{tableName}
              );
              renameOrDeleteViewTable(
                  db,
                  "view_details",
                  tableName,
                  viewOfflineTableName,
                  false
              );
            }
            // When a sibling matched, this view's table, its column tables, its view_details row
            // and its .xml file are all removed. For example, A with TIME_STAMP 100 and sibling B
            // with TIME_STAMP 200 and 500 records: 100 <= 200, so A is dropped.
            if (canINsertDataIntoSource) {
              renameOrDeleteViewTable(
                  db,
                  "view_details",
                  tableName,
                  null,
                  true
              );
            }
          } finally {
            closeCursor(curs);
          }
        }
        closeCursor(cursor);
        // The same cursor variable is reused for the second query, so the first cursor is closed
        // before reassignment.
        cursor = ZCDatabaseKt.query(
            db,
            "auto_cache_view_details",
            null,
            null,
            null,
            null,
            null,
            null
        );
        // Every auto-cache view is dropped, together with its column tables, its row and its .xml
        // file, with no sibling check.
        while (cursor.moveToNext()) {
          String tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
          renameOrDeleteViewTable(
              db,
              "auto_cache_view_details",
              tableName,
              null,
              true
          );
        }
        closeCursor(cursor);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        closeCursor(cursor);
      }
    }
    // Adds VIEW_LINK_NAME to table_names for any database at version 3 or below.
    if (newVersion > 3 && oldVersion <= 3) {
      try {
        if (!isColumnAvailable(
            db,
            "table_names",
            "VIEW_LINK_NAME"
        )) {
          db.execSQL(
              "ALTER TABLE table_names" +
                  " ADD COLUMN VIEW_LINK_NAME text"
          );
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Both comparisons are plain side-effect-free booleans, so the non-short-circuit & gives the
    // same result as &&.
    if ((newVersion > 4) & (oldVersion < 5)) {
      try {
        // A failure here is reported as a non-fatal exception and the schema work below still
        // runs.
        StorageUtil.INSTANCE.deleteOldFileDirectories(context);
      } catch (Exception e) {
        e.printStackTrace();
        ZOHOCreator.addJAnalyticsNonFatalException("DB upgrade 5", e);
      }
      // Columns are added only when the table exists, because ALTER TABLE on a missing table
      // throws and would skip every remaining statement in this try.
      try {
        boolean isTableNamesExists = isTableAvailable(
            db,
            "view_details"
        );
        if (isTableNamesExists) {
          if (!isColumnAvailable(
              db,
              "view_details",
              "FILES_DOWNLOAD_STATUS"
          )) {
            // The column name is bracket-quoted; the new column starts at '-1' for existing rows.
            db.execSQL(
                "ALTER TABLE view_details" +
                    " ADD COLUMN [" +
                    "FILES_DOWNLOAD_STATUS" +
                    "] text DEFAULT '-1'"
            );
          }
          if (!isColumnAvailable(
              db,
              "view_details",
              "NO_OF_FILES_DOWNLOADED"
          )) {
            db.execSQL(
                "ALTER TABLE view_details" +
                    " ADD COLUMN [" +
                    "NO_OF_FILES_DOWNLOADED" +
                    "] text DEFAULT '-1'"
            );
          }
        }
        if (isTableAvailable(db, "components_table")) {
          if (!isColumnAvailable(
              db,
              "components_table",
              "COMPONENT_SPECIFIC_PROPERTIES"
          )) {
            db.execSQL(
                "ALTER TABLE components_table" +
                    " ADD COLUMN " +
                    "COMPONENT_SPECIFIC_PROPERTIES" +
                    " text"
            );
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Besides the copy, the rebuild adds the UNIQUE(APPLICATION_ID, COMPONENT_ID) constraint.
      // INSERT OR REPLACE means that when two old rows share that pair, the one copied later
      // replaces the earlier one. SELECT * relies on the temp table having the same seven columns
      // in this order; if the column counts differ the INSERT throws, and the catch reports it and
      // skips the DROP.
      try {
        boolean isTableNamesExists = isTableAvailable(
            db,
            "components_table"
        );
        if (isTableNamesExists) {
          //renaming existing table and inserting into new table
          db.execSQL("ALTER TABLE components_table RENAME TO components_table_temp");
          db.execSQL("CREATE TABLE IF NOT EXISTS components_table(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, " +
              "COMPONENT_TYPE text, APP_CATEGORY text, APPLICATION_ID text, COMPONENT_SPECIFIC_PROPERTIES text, " +
              "UNIQUE(APPLICATION_ID, COMPONENT_ID))");
          db.execSQL("INSERT OR REPLACE INTO components_table" + " SELECT * FROM components_table_temp");
          db.execSQL("DROP TABLE components_table_temp");
        }
      } catch (SQLiteException e) {
        e.printStackTrace();
        ZOHOCreator.addJAnalyticsNonFatalException("DB upgrade 5", e);
      }
    }
    // Runs before the two version 6 blocks below, which alter users and workspaces and rebuild
    // zc_applications.
    if (newVersion >= 6 && oldVersion <= 5) {
      OldDbModelImplHelper.UserTable.INSTANCE.createTable(db);
      OldDbModelImplHelper.WorkSpaceTable.INSTANCE.createTable(db);
      OldDbModelImplHelper.ZCAppTable.INSTANCE.createTable(db);
      OldDbModelImplHelper.AccessibleEnvironmentTable.INSTANCE.createTable(db);
    }
    // Existing rows get ENVIRONMENT 'production' through the column default; any exception is
    // swallowed.
    if (newVersion >= 6 && oldVersion <= 5) {
      try {
        if (!isColumnAvailable(db, "components_table", "ENVIRONMENT")) {
          db.execSQL(
              "ALTER TABLE components_table ADD COLUMN ENVIRONMENT text DEFAULT 'production'"
          );
        }
        if (!isColumnAvailable(db, "app_shortcuts_id_map_tbl", "ENVIRONMENT")) {
          db.execSQL(
              "ALTER TABLE app_shortcuts_id_map_tbl ADD COLUMN ENVIRONMENT text DEFAULT 'production'"
          );
        }
      } catch (Exception e) {
        e.getMessage();
      }
    }
    // Runs inside a transaction: an SQLiteException before setTransactionSuccessful makes
    // endTransaction roll back everything in this block, including the two added columns.
    // zc_applications is rebuilt by renaming it to applist_temp, recreating it, and copying only
    // the columns named by getColumnList. Every copied row is then set to the 'production'
    // environment.
    if (newVersion >= 6 && oldVersion <= 5) {
      try {
        db.beginTransaction();

        if (!isColumnAvailable(db, "users", "is_c6_account")) {
          db.execSQL(
              "ALTER TABLE users ADD COLUMN " +
                  "is_c6_account integer DEFAULT '0'"
          );
        }

        if (!isColumnAvailable(db, "workspaces", "is_c6_workspace")) {
          db.execSQL(
              "ALTER TABLE workspaces ADD COLUMN " +
                  "is_c6_workspace integer DEFAULT '0'"
          );
        }
        db.execSQL("ALTER TABLE zc_applications RENAME TO applist_temp");
        OldDbModelImplHelper.ZCAppTable obj = OldDbModelImplHelper.ZCAppTable.INSTANCE;
        obj.createTable(db);
        String columns = obj.getColumnList();
        db.execSQL("INSERT INTO zc_applications(" + columns + ") " + "select " + columns + " from " + "applist_temp");
        db.execSQL("UPDATE zc_applications SET current_environment = 'production'");
        db.execSQL("DROP TABLE IF EXISTS applist_temp");
        db.execSQL("DROP TABLE IF EXISTS section_app_info");
        db.setTransactionSuccessful();
      } catch (SQLiteException e) {
        e.getMessage();
      } finally {
        db.endTransaction();
      }
    }
    // Lower-cases the 'PRODUCTION' value to match the 'production' default used by the version 6
    // columns.
    if (newVersion >= 7 && oldVersion == 6) {
      try {
        db.execSQL("UPDATE components_table SET ENVIRONMENT='production' WHERE ENVIRONMENT='PRODUCTION'");
        db.execSQL("UPDATE app_shortcuts_id_map_tbl SET ENVIRONMENT='production' WHERE ENVIRONMENT='PRODUCTION'");
      } catch (Exception e) {
        e.getMessage();
      }
    }

    // Runs in one transaction, so an SQLiteException anywhere, including one thrown inside
    // checkAndVerifyColumnsInOldTables, rolls the whole block back.
    if (newVersion >= 10 && oldVersion == 9) {
      try {
        db.beginTransaction();

        db.execSQL("CREATE TABLE IF NOT EXISTS environment_app_mapping_details(APPLICATION_ID text, ENVIRONMENT text, PRODUCTION_APP_ID text, PRIMARY KEY(APPLICATION_ID))");

        // Must run before the copy below, because it adds APP_OWNER and APP_LINK_NAME, which the
        // INSERT ... SELECT reads.
        checkAndVerifyColumnsInOldTables(db);

        // Added before the copy for the same reason: the SELECT names IS_HIDDEN explicitly.
        if (!isColumnAvailable(db, "components_table", "IS_HIDDEN"))
          db.execSQL("ALTER TABLE components_table ADD COLUMN IS_HIDDEN INTEGER DEFAULT 0");

        // The new layout matches createNewComponentsTable. Only the nine listed columns are
        // copied, so any other column in the old table, such as APP_CATEGORY or ENVIRONMENT, is
        // not carried over.
        db.execSQL("CREATE TABLE IF NOT EXISTS components_table_temp(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, " +
                "COMPONENT_TYPE text, IS_HIDDEN INTEGER, APPLICATION_ID text, APP_OWNER text, APP_LINK_NAME text, COMPONENT_SPECIFIC_PROPERTIES text, " +
                "UNIQUE(APPLICATION_ID, COMPONENT_ID))");
        db.execSQL("INSERT INTO components_table_temp" +
                "(`COMPONENT_ID`, `COMPONENT_LINK_NAME`, `COMPONENT_NAME`, `COMPONENT_TYPE`, `IS_HIDDEN`, `APPLICATION_ID`, `APP_OWNER`, `APP_LINK_NAME`, `COMPONENT_SPECIFIC_PROPERTIES`)" +
                " SELECT "+
                "`COMPONENT_ID`, `COMPONENT_LINK_NAME`, `COMPONENT_NAME`, `COMPONENT_TYPE`, `IS_HIDDEN`, `APPLICATION_ID`, `APP_OWNER`, `APP_LINK_NAME`, `COMPONENT_SPECIFIC_PROPERTIES`"+
                " FROM components_table");

        // The old table is dropped before the temp copy takes its name; because both steps are
        // inside the transaction, a failure leaves the original table in place.
        db.execSQL("DROP TABLE components_table");
        db.execSQL("ALTER TABLE  components_table_temp RENAME TO components_table");
        db.setTransactionSuccessful();

      } catch (SQLiteException e) {
        e.getMessage();
      } finally {
        db.endTransaction();
      }
    }
    try {
      // Whether view_details has the column decides for both tables; auto_cache_view_details is
      // altered only when view_details lacks it.
      if (newVersion >= 11 && oldVersion == 10) {
        if (!isColumnAvailable(db, "view_details",
            "NEXT_RECORD_SET_CURSOR")) {
          db.execSQL("ALTER TABLE view_details" +
              " ADD COLUMN NEXT_RECORD_SET_CURSOR text");

          db.execSQL("ALTER TABLE auto_cache_view_details" +
              " ADD COLUMN NEXT_RECORD_SET_CURSOR text");
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }

  /**
   * Adds an (app, owner, table) row only when a query finds none, which also matches the table's
   * primary key on the same three columns. Any error is logged and ignored.
   */
  private void insertIntoAppTablesList(
      SupportSQLiteDatabase db,
      String appLinkName, String appOwnerName, String tableName
  ) {
    Cursor cursor = null;
    try {
      ContentValues valueMap = new ContentValues();
      valueMap.put("APP_LINK_NAME", appLinkName);
      valueMap.put("APP_OWNER", appOwnerName);
      valueMap.put("TABLE_NAME", tableName);
      cursor = db.query(
          "SELECT * FROM [app_tables_list] " +
              "WHERE APP_LINK_NAME=? AND APP_OWNER=? AND TABLE_NAME=?"
          ,
          new String[]{appLinkName, appOwnerName, tableName}
      );
      if (cursor.getCount() <= 0) {
        db.insert(
            "app_tables_list",
            2,
            valueMap
        );
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
  }

  /**
   * Reads every table name from sqlite_master. Names starting with "zc_" or "zclookup_" are split
   * on underscores, with word 1 taken as the app link name and word 2 as the owner. For example
   * "zc_a1_o1_v1" records app "a1", owner "o1". Names with fewer than three parts are skipped.
   */
  private boolean addTablesToAppTablesList(
      SupportSQLiteDatabase db
  ) {
    Cursor cursor = null;
    try {
      String query = "SELECT name FROM sqlite_master WHERE type='table'";
      cursor = db.query(query);
      if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          String tableName = cursor.getString(0);
          if (!tableName.equals("android_metadata")) {
            if (
                tableName.startsWith("zc_") ||
                    tableName.startsWith("zclookup_")
            ) {
              // Pattern.quote makes the underscore a literal split regex.
              String[] words = tableName.split(Pattern.quote("_"));
              if (words.length >= 3) {
                insertIntoAppTablesList(db, words[1], words[2], tableName);
              }
            }
          }
          cursor.moveToNext();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeCursor(cursor);
    }
    return false;
  }

  /**
   * search_filter_history has no key, so every call appends a new row, stamped with the current
   * time in milliseconds stored as text.
   */
  private void insertSearchFilterHistoryInTable(
      SupportSQLiteDatabase db,
      String appLinkName,
      String appOwnerName,
      String viewLinkName,
      String searchCriteria,
      String filterCriteria,
      String timeZone
  ) {
    try {
      ContentValues valueMap = new ContentValues();
      valueMap.put("APP_LINK_NAME", appLinkName);
      valueMap.put("APP_OWNER", appOwnerName);
      valueMap.put("COMP_LINK_NAME", viewLinkName);
      valueMap.put("TIME_ZONE", timeZone);
      valueMap.put("SEARCH_CRITERIA", searchCriteria);
      valueMap.put("FILTER_CRITERIA", filterCriteria);
      valueMap.put("TIME_STAMP", System.currentTimeMillis() + "");
      db.insert("search_filter_history", 2, valueMap);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each line is expected to hold a column, a space, an operator and an optional value. For every
   * line where an operator is found, the output gets "column\tvalue\n", where value is everything
   * after the space, operator included. Lines with no recognised operator are left out, so an
   * input with none returns an empty string.
   */
  private String parseSearchCriterias(String searchCriteria) {
    String[] lines = searchCriteria.split("\n");
    int index, endIndex, count;
    boolean isEndWithQuotes;
    StringBuffer searchedColumns = new StringBuffer();
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i].trim();
      isEndWithQuotes = false;
      index = endIndex = -1;
      count = 0;
      Character c;
      for (int j = 0; j < line.length(); j++) {
        c = line.charAt(j);
        if (c == '"') count++;
      }
      // The line counts as quoted only when it has at least two quote characters and the last
      // character is a quote.
      if (count >= 2) {
        index = line.lastIndexOf("\"");
        if (index == line.length() - 1) isEndWithQuotes = true;
      }
      // For a quoted line the operator is searched only in the text before a quote, trying quote
      // positions from right to left until one gives a match. For example, with a hypothetical
      // operator key OP, `Name OP "x y"` is tried with the quote at index 8; the space at 4 gives
      // " OP " → "OP", so the column is "Name" and the value is `OP "x y"`.
      if (isEndWithQuotes) {
        boolean isFinished = false;
        int startIndex = line.lastIndexOf("\"");
        while (!isFinished) {
          startIndex = line.lastIndexOf("\"", startIndex - 1);
          if (startIndex >= 0) {
            endIndex = getIndexOfCondition(line, startIndex);
            if (endIndex != -1) isFinished = true;
          } else {
            isFinished = true;
          }
        }
      } else {
        // For an unquoted line, the text from a space to the end of the line must itself be an
        // operator key once trimmed, so this only matches lines whose operator has no value after
        // it.
        endIndex = getIndexOfCondition(line, -1);
      }
      index = endIndex;
      if (index != -1) {
        String columnName = new String(line.substring(0, index));
        String value = new String(line.substring(index + 1));
        searchedColumns.append(columnName + "\t" + value + "\n");
      }
    }
    return searchedColumns.toString();
  }

  /**
   * Scans spaces from left to right. For each space it takes the text from that space up to
   * endIndex (or to the end of the line when endIndex is -1), trims it, and checks it against the
   * keys of searchOperatorMap. Returns the first matching space's index, or -1.
   */
  private int getIndexOfCondition(String line, int endIndex) {
    int index = -1;
    int startIndex = 0;
    int len, tempIndex;
    boolean isIndexFound = false;
    len = line.length();
    String subS;
    while (!isIndexFound) {
      index = line.indexOf(" ", startIndex);
      // A space at or after endIndex is past the operator text, so the search ends there.
      if (index >= 0 && index < len && (endIndex == -1 || index < endIndex)) {
        if (endIndex != -1 && endIndex < len)
          subS = line.substring(index, endIndex);
        else subS = line.substring(index);
        if (ZCBaseUtil.searchOperatorMap.containsKey(subS.trim())) isIndexFound = true;
        else {
          // may have found in between the column and value
          tempIndex = index + 1;
          // Moves past this space. If it was the last character, there is nothing left to try, so
          // the scan ends with -1.
          if (tempIndex < len) startIndex = tempIndex;
          else {
            index = -1;
            isIndexFound = true;
          }
        }
      } else {
        index = -1;
        isIndexFound = true;
      }
    }
    return index;
  }

  /**
   * Accepts a null cursor, which occurs when a query threw before assignment.
   */
  private static void closeCursor(Cursor cursor) {
    if (cursor != null) {
      cursor.close();
    }
  }

  /**
   * Inserts every row of valuesList into the table within one transaction and returns how many
   * inserts produced a row id. Flags 1 to 5 select OR ROLLBACK, ABORT, FAIL, IGNORE or REPLACE;
   * any other value gives a plain INSERT. An exception from any row propagates and endTransaction
   * then rolls back the whole batch.
   */
  public static int insertValuesIntoTable(
      final SupportSQLiteDatabase database,
      String tableName,
      final List<ContentValues> valuesList,
      final int conflictAlgorithmFlag
  ) throws IOException {
    int noOfInserted = 0;
    try {
      database.beginTransaction();
      final int CONFLICT_ROLLBACK = 1,
          CONFLICT_ABORT = 2,
          CONFLICT_FAIL = 3,
          CONFLICT_IGNORE = 4,
          CONFLICT_REPLACE = 5;
      if (!tableName.startsWith("[")) {
        tableName = "[" + tableName + "] ";
      }
      final StringBuilder sql = new StringBuilder();
      sql.append("INSERT");
      if (conflictAlgorithmFlag == CONFLICT_ROLLBACK) {
        sql.append(" OR ROLLBACK");
      } else if (conflictAlgorithmFlag == CONFLICT_ABORT) {
        sql.append(" OR ABORT");
      } else if (conflictAlgorithmFlag == CONFLICT_FAIL) {
        sql.append(" OR FAIL");
      } else if (conflictAlgorithmFlag == CONFLICT_IGNORE) {
        sql.append(" OR IGNORE");
      } else if (conflictAlgorithmFlag == CONFLICT_REPLACE) {
        sql.append(" OR REPLACE");
      }
      sql.append(" INTO ");
      sql.append(tableName);
      sql.append("(");

      int size = 0;
      LinkedHashSet<String> availableColumnsSet = null;
      System.currentTimeMillis();

      Cursor cursor = database.query(
          "PRAGMA table_info(" + tableName + ")"
      );
      if (cursor.moveToFirst()) {
        availableColumnsSet = new LinkedHashSet<>();
        do {
          availableColumnsSet.add(cursor.getString(1));
        } while (cursor.moveToNext());
      }
      closeCursor(cursor);


      if (availableColumnsSet == null) {
        throw new RuntimeException("No columns found in table " + tableName);
      }
      Iterator<String> iterator = availableColumnsSet.iterator();
      while (iterator.hasNext()) {
        sql.append("[");
        String column = iterator.next();
        sql.append(column).append("]");
        ++size;
        if (iterator.hasNext()) {
          sql.append(",");
        }
      }
      sql.append(") VALUES (");
      for (int i = 0; i < size; i++) {
        sql.append("?");
        if (i + 1 < size) {
          sql.append(",");
        }
      }

      sql.append(")");
      SupportSQLiteStatement statement = database.compileStatement(sql.toString());
      try {
      // Every column is bound on every row, with NULL when the ContentValues lacks that key, so no
      // value from a previous row stays bound on the reused statement. Bind indexes start at 1.
      for (ContentValues values : valuesList) {
        int bindIndex = 0;
        iterator = availableColumnsSet.iterator();
        while (iterator.hasNext()) {
          String column = iterator.next();
          ++bindIndex;
          Object columnValue = values.get(column);
          bindValueToStatement(statement, bindIndex, columnValue);
        }
        long rowId = statement.executeInsert();
        // executeInsert returns -1 when no row was inserted, for example when a conflict is
        // ignored, and such rows are not counted.
        if (rowId != -1) {
          ++noOfInserted;
        }
      }
      } finally {
        statement.close();
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }

    return noOfInserted;
  }

  /**
   * Boolean is stored as 1 or 0. Integer, Short and Long are widened to long, and Float to double.
   * Any other type, such as Byte, throws, which aborts and rolls back the whole batch in
   * insertValuesIntoTable.
   */
  private static void bindValueToStatement(
      SupportSQLiteStatement statement,
      int index,
      Object columnValue
  ) {
    if (columnValue == null) {
      statement.bindNull(index);
    } else if (columnValue instanceof Boolean) {
      long value = (boolean) (Boolean) columnValue ? 1 : 0;
      statement.bindLong(index, value);
    } else if (columnValue instanceof Integer) {
      long value = (int) (Integer) columnValue;
      statement.bindLong(index, value);
    } else if (columnValue instanceof Short) {
      long value = (short) (Short) columnValue;
      statement.bindLong(index, value);
    } else if (columnValue instanceof Long) {
      long value = (Long) columnValue;
      statement.bindLong(index, value);
    } else if (columnValue instanceof Double) {
      double value = (Double) columnValue;
      statement.bindDouble(index, value);
    } else if (columnValue instanceof Float) {
      float value = (Float) columnValue;
      statement.bindDouble(index, value);
    } else if (columnValue instanceof String) {
      statement.bindString(index, (String) columnValue);
    } else if (columnValue instanceof byte[]) {
      statement.bindBlob(index, (byte[]) columnValue);
    } else throw new RuntimeException("Data type is not supported for DB");

  }

  /**
   * Copies each app's owner and link name from zc_app_table into every components_table row with
   * the same APPLICATION_ID. Column indexes follow the SELECT order: 0 id, 1 owner, 2 link name.
   * With an empty result, moveToFirst leaves the cursor after the last row and the loop does not
   * run.
   */
  private void migrateComponentsTableForOfflineFlow(
      SupportSQLiteDatabase database
  ) {
    Cursor cursor = null;
    try {
      cursor = database.query(
          "SELECT APPLICATION_ID, APP_OWNER, APP_LINK_NAME from zc_app_table"
      );
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        database.execSQL(
            "UPDATE 'components_table' SET APP_OWNER=?, APP_LINK_NAME=? WHERE APPLICATION_ID=?",
            new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(0)}
        );
        cursor.moveToNext();
      }
    } catch (android.database.SQLException e) {
      e.getMessage();
    } finally {
      closeCursor(cursor);
    }
  }

  /**
   * Nothing here is caught, so exceptions reach the version 10 block and roll it back. Whether
   * table_names has LAST_SYNCED_TIME decides for view_details too, and whether APP_OWNER exists
   * decides for APP_LINK_NAME, which is then filled by migrateComponentsTableForOfflineFlow.
   */
  private void checkAndVerifyColumnsInOldTables(SupportSQLiteDatabase db) {
    if (!isColumnAvailable(db, "table_names", "LAST_SYNCED_TIME")) {
      db.execSQL(
              "ALTER TABLE table_names" +
                      " ADD COLUMN LAST_SYNCED_TIME text DEFAULT '-1'"
      );
      db.execSQL(
              "ALTER TABLE view_details" +
                      " ADD COLUMN LAST_SYNCED_TIME text DEFAULT '-1'"
      );
    }
    if (!isColumnAvailable(db, "components_table", "APP_OWNER")) {
      db.execSQL(
              "ALTER TABLE components_table" +
                      " ADD COLUMN APP_OWNER text"
      );
      db.execSQL(
              "ALTER TABLE components_table" +
                      " ADD COLUMN APP_LINK_NAME text"
      );
      migrateComponentsTableForOfflineFlow(db);
    }
    if(!isColumnAvailable(db, "view_details", "IS_CARDVIEW")){
      db.execSQL(
              "ALTER TABLE view_details" +
                      " ADD COLUMN IS_CARDVIEW text DEFAULT 'false'"
      );
    }
  }

  /**
   * A zero-row SELECT throws when the table is missing. Any exception, not only a missing table,
   * is reported as false.
   */
  private boolean isTableAvailable(
      SupportSQLiteDatabase database,
      String tableName
  ) {
    Cursor cursor = null;
    try {
      String query = "SELECT * FROM [" + tableName + "] WHERE 1=0";
      cursor = database.query(query);
      return true;
    } catch (Exception e) {
      return false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  private boolean isColumnAvailable(
      SupportSQLiteDatabase dataBase,
      String tableName,
      String columnName
  ) {
    Cursor cursor = null;
    try {
      cursor = dataBase.query("PRAGMA table_info([" + tableName + "])");
      if (cursor.moveToFirst()) {
        do {
          String columnName1 = cursor.getString(1);
          if (columnName1.equals(columnName)) {
            return true;
          }
        } while (cursor.moveToNext());
      }
    } finally {
      closeCursor(cursor);
    }

    return false;
  }

  /**
   * Returns column names in table order, or an empty list when the table does not exist.
   */
  private List<String> getTableColumns(
      SupportSQLiteDatabase database,
      String viewLinkName
  ) {
    List<String> columnNames = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor = database.query(
          "PRAGMA table_info([" + viewLinkName + "])"
      );
      if (cursor.moveToFirst()) {
        do {
          String columnName = cursor.getString(1);
          columnNames.add(columnName);
        } while (cursor.moveToNext());
      }
    } finally {
      closeCursor(cursor);
    }
    return columnNames;
  }

  /**
   * Each column c of the view table may have a companion table named "<view>_c". Each one that
   * exists is dropped, or renamed to "<new>_c". For example "t1_c" becomes
   * "zcViewOffline_o1_a1_v1_c". The column list is read first, while the view table still has its
   * old name.
   */
  private void renameOrDeleteViewTable(
      SupportSQLiteDatabase database,
      String parentViewTableName,
      String oldViewTableName,
      String newTableName,
      boolean canDeleteTable
  ) {
    try {
      List<String> columnNames = getTableColumns(
          database, oldViewTableName
      );
      for (int i = 0; i < columnNames.size(); i++) {
        String columnName = columnNames.get(i);
        String columnTableName = oldViewTableName + "_" + columnName;
        boolean isTableAvailable = isTableAvailable(
            database,
            columnTableName
        );
        if (!isTableAvailable) continue;
        if (canDeleteTable) {
          dropTable(database, columnTableName);
        } else {
          String newColumnTableName = newTableName + "_" + columnName;
          database.execSQL(
              "ALTER TABLE [" + columnTableName + "] RENAME TO [" + newColumnTableName + "]"
          );
        }
      }
      // The parent table's row is deleted along with a dropped table, or has its TABLE_NAME moved
      // to the new name, so view_details keeps pointing at an existing table.
      if (canDeleteTable) {
        dropTable(database, oldViewTableName);
        database.delete(parentViewTableName, "TABLE_NAME=?", new String[]{oldViewTableName});
      } else {
        database.execSQL(
            "ALTER TABLE [" + oldViewTableName + "] RENAME TO [" + newTableName + "]"
        );
        ContentValues contentValues = new ContentValues();
        contentValues.put("TABLE_NAME", newTableName);
        database.update(parentViewTableName, 2, contentValues, "TABLE_NAME=?", new String[]{oldViewTableName});
      }
      // The view's .xml file in the user private directory follows the table: deleted on drop,
      // renamed on rename. Any exception aborts the remaining steps, leaving earlier renames or
      // drops in place.
      File oldFile = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), oldViewTableName + ".xml");
      if (oldFile.exists()) {
        if (canDeleteTable) {
          oldFile.delete();
        } else {
          File newFile = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(),
              newTableName + ".xml");
          oldFile.renameTo(newFile);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * IF EXISTS lets a missing table pass silently; other errors are logged.
   */
  private void dropTable(
      SupportSQLiteDatabase database,
      String tableName
  ) {
    try {
      database.execSQL(
          "DROP TABLE IF EXISTS [" + tableName + "]"
      );
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the database writable through the Room database's open helper, passing this instance to
   * ZCDatabase when obtaining it.
   */
  public SupportSQLiteDatabase getWritableDatabase() {
    return ZCDatabase.Companion.getRoomDatabase(context, this)
        .getOpenHelper().getWritableDatabase();
  }

  private void createNewZCApplicationTable(
      SupportSQLiteDatabase database
  ) {
    // APPLICATION_ID is the primary key, and each (owner, link name) pair is unique;
    // migrateComponentsTableForOfflineFlow reads owner and link name from here by id.
    database.execSQL("CREATE TABLE IF NOT EXISTS zc_app_table(APPLICATION_ID text PRIMARY KEY, APP_OWNER text, APP_LINK_NAME text, APP_DISP_NAME text, SECTIONS_COMMON_INFO text, UNIQUE(APP_OWNER, APP_LINK_NAME))");
  }

  private void createRecordsLastFetchTime(
      SupportSQLiteDatabase db
  ) {
    db.execSQL(
        "CREATE TABLE IF NOT EXISTS " +
            "records_lastFetchTime" +
            "(VIEW_LINK_NAME text PRIMARY KEY," +
            "LAST_FETCH_TIME text," +
            "VIEW_DISP_NAME text, " +
            "VIEW_LINK_ID text, " +
            "APP_LINK_NAME text, " +
            "APP_OWNER text, " +
            "COMP_LINK_NAME text" +
            ")"
    );
  }

  private void createZohoBoxTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS zoho_box(APP_LINK_NAME text,APP_OWNER text,APP_DISP_NAME text,INSTALLED_TIME text,CREATOR_URL text,ACCOUNTS_URL text,APP_STATUS text,SERVICE_TYPE text,APP_ICON_NAME text,THEME_COLOR text, IS_ALPHABET_ICON text, PRIMARY KEY (APP_LINK_NAME, APP_OWNER))");
  }

  private void createOfflineActionTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS offline_action(COMP_LINK_NAME text,REC_ID text , ACTION text, COMP_DISP_NAME text, SYNC_STATUS text, APP_OWNER text, RELATED_VIEW_LINK_NAME text, APP_LINK_NAME text, COMP_ID text, APP_DISPLAY_NAME text)");
  }

  private void createTableNamesTable(SupportSQLiteDatabase database) {
    // LAST_SYNCED_TIME defaults to '-1', matching the default that
    // checkAndVerifyColumnsInOldTables uses when adding it.
    database.execSQL("CREATE TABLE IF NOT EXISTS table_names(APP_LINK_NAME text,APP_OWNER text,COMP_LINK_NAME text, TABLE_NAME text, APP_DISPLAY_NAME text, COMP_DISP_NAME text,COMP_ID text, LAST_META_FETCH_TIME text,IS_STORED_OFFLINE text, VIEW_LINK_NAME text, LAST_SYNCED_TIME text DEFAULT '-1', PRIMARY KEY (APP_LINK_NAME, APP_OWNER, COMP_LINK_NAME))");
  }

  private void createViewDetailsTable(SupportSQLiteDatabase database) {
    // TABLE_NAME is the key that onUpgrade and renameOrDeleteViewTable use for updates and
    // deletes. Counts, timestamps and flags are stored as text and parsed when read.
    database.execSQL("CREATE TABLE IF NOT EXISTS view_details(TABLE_NAME text PRIMARY KEY,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, APP_DISP_NAME text, DATE_FORMAT text, TIME_ZONE text, STATUS text, CUSTOM_FILTER_ID text, CUSTOM_FILTER_NAME text,START_INDEX text, TOTAL_RECORDS_COUNT text, DOWNLOADED_COUNT text, TIME_STAMP text, SEARCH_CRITERIA text, FILTER_CRITERIA text, GROUP_BY_COLUMNS text, IS_COMPLETION_VIEWED_BY_USER text, IS_USER_VIEWING_OFFLINE_VIEW text, ONE_DOWNLOAD_REQUEST_TIME text, FILES_DOWNLOAD_STATUS text, NO_OF_FILES_DOWNLOADED text, LAST_SYNCED_TIME text DEFAULT '-1', IS_CARDVIEW text DEFAULT 'false', NEXT_RECORD_SET_CURSOR text)");
  }

  private void createAutoCacheViewDetailsTable(SupportSQLiteDatabase database) {
    // Same layout as view_details plus IS_CACHING; the version 11 step adds NEXT_RECORD_SET_CURSOR
    // here only when view_details lacked it.
    database.execSQL("CREATE TABLE IF NOT EXISTS auto_cache_view_details(TABLE_NAME text PRIMARY KEY,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, APP_DISP_NAME text, DATE_FORMAT text, TIME_ZONE text, STATUS text, CUSTOM_FILTER_ID text, CUSTOM_FILTER_NAME text,START_INDEX text, TOTAL_RECORDS_COUNT text, DOWNLOADED_COUNT text, TIME_STAMP text, SEARCH_CRITERIA text, FILTER_CRITERIA text, GROUP_BY_COLUMNS text,IS_CACHING text, IS_COMPLETION_VIEWED_BY_USER text, IS_USER_VIEWING_OFFLINE_VIEW text, ONE_DOWNLOAD_REQUEST_TIME text, FILES_DOWNLOAD_STATUS text, NO_OF_FILES_DOWNLOADED text, LAST_SYNCED_TIME text DEFAULT '-1', IS_CARDVIEW text DEFAULT 'false', NEXT_RECORD_SET_CURSOR text)");
  }

  private void createLookupSyncedDetailsTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS lookup_synced_details(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text, LAST_META_MODIFIED_TIME text,LAST_DATA_SYNCED_TIME text, PRIMARY KEY(TABLE_NAME))");
  }

  private void createAppTablesListTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS app_tables_list(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text,PRIMARY KEY(APP_LINK_NAME, APP_OWNER, TABLE_NAME))");
  }

  private void createSearchFilterHistoryTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS search_filter_history(APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, TIME_ZONE text, SEARCH_CRITERIA text, FILTER_CRITERIA text, TIME_STAMP text)");
  }

  private void createNewComponentsTable(SupportSQLiteDatabase database) {
    // Same column set and constraint as the table built by the version 10 rebuild in onUpgrade.
    database.execSQL("CREATE TABLE IF NOT EXISTS components_table(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, COMPONENT_TYPE text, IS_HIDDEN INTEGER, APPLICATION_ID text, APP_OWNER text, APP_LINK_NAME text, COMPONENT_SPECIFIC_PROPERTIES text, UNIQUE(APPLICATION_ID, COMPONENT_ID))");
  }

  private void createAppThemeSettingsTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS app_theme_settings(APPLICATION_ID text, FONTFAMILY text, THEMECOLOR text, FONTSIZE text)");
  }

  private void createUserFavoriteComponentsTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS user_favorite_components(APP_OWNER text, APP_LINK_NAME text, APP_DISP_NAME text, COMP_LINK_NAME text, COMP_TYPE text, COMP_DISP_NAME text)");
  }

  private void createNFCTagsIdTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS notification_rfid_list(RFID text, PRIMARY KEY(RFID))");
  }

  private void createAppShortcutsIdMapTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS app_shortcuts_id_map_tbl(SHORTCUT_ID text, APP_OWNER text, APP_LINK_NAME text, ENVIRONMENT text DEFAULT 'production', COMP_LINK_NAME text, COMP_DISP_NAME text, PRIMARY KEY(SHORTCUT_ID))");
  }

  private void createGalleryAppInstallationInfoTable(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS gallery_app_installation_info(TASK_ID text, APP_OWNER text, APP_INSTALLATION_LINK_NAME text, APP_DISP_NAME text, APP_THEME_COLOR text, APP_ICON_TEXT text, PRIMARY KEY(TASK_ID))");
  }

  private void createZCAppOfflineSetupTable(SupportSQLiteDatabase db) {
    // The unique triple limits each owner, app and component to a single setup row.
    db.execSQL("CREATE TABLE IF NOT EXISTS offline_setup_table(APP_OWNER text, APP_LINK_NAME text, COMP_LINK_NAME text, COMP_TYPE text, TYPE INTEGER DEFAULT 0, STATUS INTEGER DEFAULT 0, IS_INITIATED_BY_USER INTEGER NOT NULL DEFAULT 0, UNIQUE(APP_OWNER, APP_LINK_NAME, COMP_LINK_NAME))");
  }

  private void createAccessedServerUrlListTable(SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS accessed_server_url_list(SERVER_URL text)");
  }

  private void createEnvironmentAppMappingTable(SupportSQLiteDatabase db) {
    // Same statement as the one the version 10 step in onUpgrade runs, so created and upgraded
    // databases end up with the same table.
    db.execSQL("CREATE TABLE IF NOT EXISTS environment_app_mapping_details(APPLICATION_ID text, ENVIRONMENT text, PRODUCTION_APP_ID text, PRIMARY KEY(APPLICATION_ID))");
  }

  /**
   * Exact, case-sensitive match against the names in tableList.
   */
  public boolean isLegacyTable(String tableName) {
    return tableList.contains(tableName);
  }
}
