package com.bralatec.sell.localstorage.impl.db

import android.content.Context
import android.database.Cursor
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.bralatec.sell.RecordsDataBaseStorage
import com.bralatec.sell.localstorage.impl.db.common.dao.UserDao
import com.bralatec.sell.localstorage.impl.db.common.entities.UserTable
import com.bralatec.sell.localstorage.impl.db.user.dao.AccessibleEnvironmentDao
import com.bralatec.sell.localstorage.impl.db.user.dao.CompanyLogosDao
import com.bralatec.sell.localstorage.impl.db.user.dao.FontInfoDao
import com.bralatec.sell.localstorage.impl.db.user.dao.WorkSpaceDao
import com.bralatec.sell.localstorage.impl.db.user.dao.ZCAppDao
import com.bralatec.sell.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable
import com.bralatec.sell.localstorage.impl.db.user.entities.CompanyLogosTable
import com.bralatec.sell.localstorage.impl.db.user.entities.FontStylesTable
import com.bralatec.sell.localstorage.impl.db.user.entities.FontsTable
import com.bralatec.sell.localstorage.impl.db.user.entities.WorkSpaceTable
import com.bralatec.sell.localstorage.impl.db.user.entities.ZCAppTable
import com.bralatec.sell.localstorage.impl.db.utils.OldDbModelImplHelper
import com.bralatec.sell.localstorage.impl.db.utils.converters.CommonConverters

/**
 * The records database. Room owns the user, workspace, application and font cache tables; the
 * other tables (offline entries, report copies, offline setup queue, shortcuts, ...) belong to
 * RecordsDataBaseStorage, which creates them with the database and upgrades them from the
 * versions before Room, one version at a time.
 */
@Database(
    entities = [UserTable::class, WorkSpaceTable::class, CompanyLogosTable::class, ZCAppTable::class,
        AccessibleEnvironmentsTable::class, FontsTable::class, FontStylesTable::class],
    version = ZCDatabase.VERSION,
    exportSchema = false
)
@TypeConverters(CommonConverters::class)
abstract class ZCDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun workspaceDao(): WorkSpaceDao

    abstract fun companyLogosDao(): CompanyLogosDao

    abstract fun appDao(): ZCAppDao

    abstract fun accessibleEnvironmentsDao(): AccessibleEnvironmentDao

    abstract fun getFontsInfoDao(): FontInfoDao

    companion object {
        const val VERSION = 11
        private const val DATABASE_NAME = "zc_records.db"

        @Volatile
        private var singleton: ZCDatabase? = null

        /**
         * The one instance, built on first use; the storage given then creates and upgrades the
         * records tables.
         */
        fun getRoomDatabase(context: Context, storage: RecordsDataBaseStorage): ZCDatabase {
            singleton?.let { return it }
            synchronized(this) {
                singleton?.let { return it }
                val database = Room.databaseBuilder(context.applicationContext, ZCDatabase::class.java, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .addMigrations(*getMigrations(storage))
                    .addCallback(object : Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            storage.onCreate(db)
                        }
                    })
                    .build()
                singleton = database
                return database
            }
        }

        /**
         * One migration per version step, as RecordsDataBaseStorage.onUpgrade expects. Renaming a
         * table must not rewrite the foreign keys that point at it (onUpgrade renames
         * zc_applications and makes it again), hence legacy_alter_table. The last step adds the
         * cache tables a database from before them lacks.
         */
        private fun getMigrations(storage: RecordsDataBaseStorage): Array<Migration> {
            return Array(VERSION - 1) { index ->
                object : Migration(index + 1, index + 2) {
                    override fun migrate(database: SupportSQLiteDatabase) {
                        database.execSQL("PRAGMA legacy_alter_table = ON")
                        try {
                            storage.onUpgrade(database, startVersion, endVersion)
                        } finally {
                            database.execSQL("PRAGMA legacy_alter_table = OFF")
                        }
                        if (endVersion == VERSION) {
                            OldDbModelImplHelper.UserTable.createTable(database)
                            OldDbModelImplHelper.WorkSpaceTable.createTable(database)
                            OldDbModelImplHelper.ZCAppTable.createTable(database)
                            OldDbModelImplHelper.AccessibleEnvironmentTable.createTable(database)
                            OldDbModelImplHelper.CompanyLogosTable.createTable(database)
                            OldDbModelImplHelper.FontsTable.createTable(database)
                            OldDbModelImplHelper.FontStylesTable.createTable(database)
                        }
                    }
                }
            }
        }
    }
}

/**
 * SQLiteDatabase.query's form for a SupportSQLiteDatabase; null arguments leave their clause out.
 */
fun query(
    db: SupportSQLiteDatabase,
    table: String,
    columns: Array<String>?,
    selection: String?,
    selectionArgs: Array<out Any?>?,
    groupBy: String?,
    having: String?,
    orderBy: String?
): Cursor {
    val query = SupportSQLiteQueryBuilder.builder(table)
        .columns(columns)
        .selection(selection, selectionArgs)
        .groupBy(groupBy)
        .having(having)
        .orderBy(orderBy)
        .create()
    return db.query(query)
}
