/*
 * Tests the records database through RecordsDataBaseStorage, an SQLite helper, and through the
 * Room database that ZCDatabase.getRoomDatabase builds with that storage passed in. A Before and
 * After hook clears the helper registered with ZOHOCreator and the process-wide ZCDatabase
 * singleton, so an open database from one test does not carry into the next. Tests write through
 * the DAOs and read back, hand-build a version 5 file and check that opening it upgrades to 11 and
 * keeps its rows, and check which table name the offline utilities return for a cached report. The
 * column extension reads query results as strings.
 */
package com.bralatec.sell

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.bralatec.sell.localstorage.impl.db.ZCDatabase
import com.bralatec.sell.localstorage.impl.db.common.entities.UserTable
import com.bralatec.sell.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable
import com.bralatec.sell.localstorage.impl.db.user.entities.WorkSpaceTable
import com.bralatec.sell.localstorage.impl.db.user.entities.ZCAppTable
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The records database: Room's cache tables and DAOs, RecordsDataBaseStorage's tables, the upgrade and the report-cache lookup. */
@RunWith(RobolectricTestRunner::class)
class RecordsDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * One storage per test instance; its writable database is the file the Room tests also open.
     */
    private val storage = RecordsDataBaseStorage(context)

    /** The database is a process-wide singleton (the Application opens one at start); each test starts without one. */
    @Before
    @After
    fun forgetDatabase() {
        // The registered helper goes first; the singleton is then closed and nulled through its
        // private field, since closing releases the open connection and nulling makes room() build
        // a new database.
        ZOHOCreator.setRecordsDBHelper(null)
        val field = ZCDatabase::class.java.getDeclaredField("singleton").apply { isAccessible = true }
        (field.get(null) as ZCDatabase?)?.close()
        field.set(null, null)
    }

    private fun room() = ZCDatabase.getRoomDatabase(context, storage)

    /**
     * Only the id and workspace vary, so every app built here shares the link name "crm".
     */
    private fun app(id: String, workSpaceId: String) =
        ZCAppTable(id, workSpaceId, "crm", "CRM", 0, true, true, 1, null, 1, null, null, null, null, null, null, null, ZCEnvironment.PRODUCTION, 0)

    @Test
    fun newDatabaseAlsoGetsTheRecordsTables() {
        // Both the records tables and the Room cache tables such as users and zc_applications
        // appear in the same sqlite_master.
        val tables = storage.writableDatabase.column("SELECT name FROM sqlite_master WHERE type='table'")
        assertTrue(tables.containsAll(listOf("view_details", "offline_setup_table", "environment_app_mapping_details", "users", "zc_applications")))
    }

    @Test
    fun appIsLookedUpInTheNamedWorkspaceWithItsEnvironments() {
        val db = room()
        db.workspaceDao().insert(WorkSpaceTable("w1", "Sales", false, false, 1))
        db.workspaceDao().insert(WorkSpaceTable("w2", "Support", false, true, 2))
        db.appDao().insertOrUpdate(listOf(app("a1", "w1"), app("a2", "w2")))
        db.accessibleEnvironmentsDao().insert(AccessibleEnvironmentsTable(ZCEnvironment.DEVELOPMENT, "a2", 1))
        // Both workspaces hold an app linked "crm", so the workspace name "Support" is what picks
        // a2; the development row added for a2 comes back as its one accessible environment.
        val found = db.appDao().getApplication("Support", "crm")!!
        assertEquals("a2", found.app.applicationId)
        assertEquals("Support", found.workSpace!!.name)
        assertEquals(listOf(ZCEnvironment.DEVELOPMENT), found.accessibleEnvironments.map { it.environment })
    }

    @Test
    fun insertOrUpdateReplacesACachedUser() {
        val users = room().userDao()
        for (name in listOf("Ann", "Anna")) {
            users.insertOrUpdate(UserTable("a@x.com", "7", name, name, 0, null, null, null, null, null, true))
        }
        assertEquals("Anna", users.getUser("a@x.com")!!.fullName)
    }

    /** A version-5 file: no Room tables, components_table as the 4-to-5 step rebuilt it, report tables without NEXT_RECORD_SET_CURSOR. */
    @Test
    fun version5DatabaseUpgradesToRoomAndKeepsItsRows() {
        // The Application's start already made a current database; this test starts from a version 5 file.
        context.deleteDatabase("zc_records.db")
        // A version 5 callback whose onCreate starts from the current schema via storage.onCreate
        // and then rewinds it: the two report tables are recreated without the cursor column,
        // components_table with its version 5 columns, and one app, component and view row are
        // seeded.
        val old = object : SupportSQLiteOpenHelper.Callback(5) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                storage.onCreate(db)
                for (table in listOf("view_details", "auto_cache_view_details")) {
                    // Reads the table's own CREATE statement; single() fails unless exactly one
                    // row has that name.
                    val sql = db.column("SELECT sql FROM sqlite_master WHERE name=?", table).single()!!
                    db.execSQL("DROP TABLE $table")
                    // Removes the column only where the stored SQL spells it exactly ",
                    // NEXT_RECORD_SET_CURSOR text".
                    db.execSQL(sql.replace(", NEXT_RECORD_SET_CURSOR text", ""))
                }
                db.execSQL("DROP TABLE components_table")
                db.execSQL("CREATE TABLE components_table(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, COMPONENT_TYPE text, APP_CATEGORY text, APPLICATION_ID text, COMPONENT_SPECIFIC_PROPERTIES text, UNIQUE(APPLICATION_ID, COMPONENT_ID))")
                // The app a1 has owner "o" and link name "crm"; the view table name below joins
                // the same owner, app and component names.
                db.execSQL("INSERT INTO zc_app_table(APPLICATION_ID, APP_OWNER, APP_LINK_NAME) VALUES('a1', 'o', 'crm')")
                db.execSQL("INSERT INTO components_table(COMPONENT_ID, COMPONENT_LINK_NAME, APPLICATION_ID) VALUES('c1', 'leads', 'a1')")
                db.execSQL("INSERT INTO view_details(TABLE_NAME) VALUES('zcViewOffline_o_crm_leads')")
            }

            // The file is created fresh at version 5, so there is nothing to upgrade from here.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        // Opening the writable database once creates the file at version 5; closing it lets
        // storage reopen the same file and upgrade it.
        FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context).name("zc_records.db").callback(old).build())
            .apply { writableDatabase; close() }

        // Opening runs the steps 5 to 11; Room then checks its tables (columns, indices, foreign keys).
        val db = storage.writableDatabase
        assertEquals(11, db.version)
        // IS_HIDDEN, APP_OWNER and APP_LINK_NAME now sit among the version 5 columns, in this
        // order.
        assertEquals(
            listOf("COMPONENT_ID", "COMPONENT_LINK_NAME", "COMPONENT_NAME", "COMPONENT_TYPE", "IS_HIDDEN", "APPLICATION_ID", "APP_OWNER", "APP_LINK_NAME", "COMPONENT_SPECIFIC_PROPERTIES"),
            db.column("SELECT name FROM pragma_table_info('components_table')")
        )
        // The component's new owner and link-name columns carry the values of app a1, whose
        // APPLICATION_ID it shares, giving "leads o crm".
        assertEquals(listOf("leads o crm"), db.column("SELECT COMPONENT_LINK_NAME || ' ' || APP_OWNER || ' ' || APP_LINK_NAME FROM components_table"))
        // The view row survives the rebuild and its restored NEXT_RECORD_SET_CURSOR is null.
        assertEquals(listOf("zcViewOffline_o_crm_leads"), db.column("SELECT TABLE_NAME FROM view_details WHERE NEXT_RECORD_SET_CURSOR IS NULL"))
        // count(*) comes back as the string "1" through column().
        assertEquals(listOf("1"), db.column("SELECT count(*) FROM pragma_table_info('auto_cache_view_details') WHERE name='NEXT_RECORD_SET_CURSOR'"))
    }

    @Test
    fun reportCacheLookupFindsOnlyTheZcViewCacheRow() {
        // Registers a helper with ZOHOCreator for the offline utilities called below; the After
        // hook clears it again.
        ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(context))
        val report = ZCListReport(ZCApplication("o", "CRM", "crm", false, null), ZCComponentType.REPORT, "Leads", "leads")
        // The view_details row names an offline table for the same report, so the two lookups
        // below must tell the offline and cache tables apart.
        storage.writableDatabase.execSQL("INSERT INTO view_details(TABLE_NAME, APP_LINK_NAME, APP_OWNER, COMP_LINK_NAME) VALUES('zcViewOffline_o_crm_leads', 'crm', 'o', 'leads')")
        // Creates the cache table under the zcViewCache name for this report.
        ZCOfflineUtil.createTableForCache(report, report, "zcViewCache_crm_o_leads")
        assertEquals("zcViewCache_crm_o_leads", ZCOfflineUtil.getSavedViewTableNameForCache(report))
        assertEquals("zcViewOffline_o_crm_leads", ZCOfflineUtil.getSavedViewTableName(report))
    }
}

/** The first column of every row. */
internal fun SupportSQLiteDatabase.column(sql: String, vararg args: Any?): List<String?> =
    query(sql, args).use { cursor -> List(cursor.count) { cursor.moveToNext(); cursor.getString(0) } }
