/*
 * Checks ZCAppDatabase on a real Room file under Robolectric: object-session ids handed out by the
 * sequence table, how clearing sessions resets them, and the session DAO's reads and upserts.
 * forgetDatabase closes and drops the static singleton before and after each test, so each test
 * opens its own file.
 */
package com.bralatec.sell

import com.bralatec.sell.localstorage.app.db.ZCAppDatabase
import com.bralatec.sell.localstorage.app.db.entities.objectsession.ObjectSessionTable
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app database: object-session ids from the sequence table, and the session rows. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * The database is a process-wide singleton (an earlier test's Application may have opened it in
     * its own data directory); closing and forgetting it makes the next call open this test's file.
     */
    @Before
    @After
    fun forgetDatabase() {
        // The static field is read by its name, "singleton", and has to exist under that name.
        val field = ZCAppDatabase::class.java.getDeclaredField("singleton").apply { isAccessible = true }
        (field.get(null) as ZCAppDatabase?)?.close()
        field.set(null, null)
    }

    /**
     * Each call raises the "object_sessions" counter by one and returns it as "OBJ" plus the
     * number.
     */
    private fun nextId() = ZCAppDatabase.getRoomDatabase(context).appSequenceIDGenerator.incrementAndGetNextId("object_sessions")

    @Test
    fun idsCountUpAndTheCounterOutlivesTheDatabaseInstance() {
        assertEquals(listOf("OBJ1", "OBJ2"), List(2) { nextId() })
        forgetDatabase()
        // The counter lives in the database file, so reopening goes on at 3.
        assertEquals("OBJ3", nextId())
    }

    @Test
    fun clearedSessionsRestartTheIdsAtOBJ1() {
        val db = ZCAppDatabase.getRoomDatabase(context)
        db.objectSessionDao().insert(ObjectSessionTable(nextId(), null, "{}", null, null))
        nextId()
        // Clearing the sessions also resets the counter: two ids were issued, and the next is OBJ1
        // again.
        db.clearAllSessions()
        assertFalse(db.objectSessionDao().isObjectAvailable("OBJ1"))
        assertEquals("OBJ1", nextId())
    }

    @Test
    fun sessionsRoundTripAndInsertOrUpdateSavesTheNewState() {
        val sessions = ZCAppDatabase.getRoomDatabase(context).objectSessionDao()
        sessions.insert(ObjectSessionTable("OBJ1", null, "{}", "s0", null))
        for (saved in listOf(null, "s1")) {
            // The second insertOrUpdate, for the same id, replaces the saved state with "s1".
            sessions.insertOrUpdate(ObjectSessionTable("OBJ2", "OBJ1", "{\"a\":1}", "s0", saved))
        }
        assertEquals("OBJ1", sessions.getParentObjectId("OBJ2"))
        assertEquals("s1", sessions.getObjectInfo("OBJ2")!!.saved_state)
        assertTrue(sessions.isObjectAvailable("OBJ1"))
        // An id that was never stored gives null.
        assertNull(sessions.getObjectInfo("OBJ3"))
    }
}
