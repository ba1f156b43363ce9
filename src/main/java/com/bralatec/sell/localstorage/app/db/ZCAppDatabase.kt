/*
 * Builds a single Room database holding the sequence table and the object session table, and seeds
 * the object_sessions counter row when the tables are created. After a destructive migration it
 * seeds the row again on open. getRoomDatabase creates the instance lazily with double-checked
 * locking and allows main-thread queries. The lazy appSequenceIDGenerator loads its counters from
 * the seeded row on first use. clearAllSessions resets the stored counter before reloading the
 * generator, so the reload sees 0.
 */
package com.bralatec.sell.localstorage.app.db

import android.content.ContentValues
import android.content.Context
import androidx.room.Database
import androidx.room.OnConflictStrategy
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bralatec.sell.localstorage.app.db.dao.common.AppSequenceDao
import com.bralatec.sell.localstorage.app.db.dao.objectsession.ObjectSessionDao
import com.bralatec.sell.localstorage.app.db.entities.common.AppSequenceTable
import com.bralatec.sell.localstorage.app.db.entities.objectsession.ObjectSessionTable

@Database(entities = [AppSequenceTable::class, ObjectSessionTable::class],
        version = 1,
        exportSchema = false)
abstract class ZCAppDatabase: RoomDatabase() {

    companion object {
        @Volatile
        private var singleton: ZCAppDatabase? = null

        fun getRoomDatabase(context: Context): ZCAppDatabase {
            // Fast path returns an already built instance without locking; @Volatile makes a build
            // done by another thread visible here.
            singleton?.apply { return this }
            synchronized(this) {
                if (singleton == null) {
                    // applicationContext keeps the long-lived singleton from holding on to
                    // whatever Context the caller passed.
                    val builder = Room.databaseBuilder(context.applicationContext, ZCAppDatabase::class.java, "zohocreator.appdb").allowMainThreadQueries()
                    addDatabaseCallback(builder)
                    singleton = builder.build()
                }
            }
            return singleton!!
        }

        private fun addDatabaseCallback(builder: Builder<*>) {
            builder.addCallback(object: Callback() {
                // Set when the tables were dropped, so the sequence rows are seeded again on open
                private var isDestructed = false
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    addSequenceNumbers(db)
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    if (isDestructed) {
                        addSequenceNumbers(db)
                    }
                }

                override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
                    super.onDestructiveMigration(db)
                    isDestructed = true
                }
            })
        }

        internal fun addSequenceNumbers(db: SupportSQLiteDatabase) {
            val values = ContentValues()
            values.put("name", "object_sessions")
            values.put("seq_prefix", "OBJ")
            values.put("seq", 0)
            // IGNORE leaves an existing object_sessions row untouched, so seeding again keeps its
            // current counter.
            db.insert("zc_app_sequence", OnConflictStrategy.IGNORE, values)
        }
    }

    abstract fun appSequenceDao(): AppSequenceDao
    abstract fun objectSessionDao(): ObjectSessionDao
    /**
     * Built on first access and loaded at once, so callers can ask it for ids without a separate
     * initGenerator call.
     */
    val appSequenceIDGenerator: AppSequenceIDGenerator by lazy {
        AppSequenceIDGenerator(this).apply { initGenerator() }
    }

    fun clearAllSessions() {
        // Stored counter goes back to 0, the generator reloads it, and every session row is deleted.
        appSequenceDao().resetSequenceNumber("object_sessions")
        appSequenceIDGenerator.initGenerator()
        objectSessionDao().removeAllObjectSessions()
    }
}
