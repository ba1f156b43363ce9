/*
 * Checks two pieces of RecordsDataBaseStorage on an SQLite database under Robolectric: the private
 * search-criteria parser, reached by reflection, and the static bulk insert into a table. The
 * parser tests feed multi-line criteria and compare the tab-separated, newline-ended lines that
 * come back. The insert tests work on an in-memory table created by the helper's onCreate, then
 * read the rows back in ID order to see what each conflict mode kept, overwrote or undid.
 */
package com.bralatec.sell

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.zoho.creator.ui.base.ZCBaseUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search criteria kept by the upgrade from version 2, and the bulk insert of report and form rows. */
@RunWith(RobolectricTestRunner::class)
class RecordsDataBaseStorageTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Fills the search operator map before every parse, then invokes the private
     * parseSearchCriterias by reflection on a new RecordsDataBaseStorage; the cast to String holds
     * because the result is compared as text.
     */
    private fun parse(criteria: String): String {
        ZCBaseUtil.createSearchOperatorMap(context)
        val method = RecordsDataBaseStorage::class.java.getDeclaredMethod("parseSearchCriterias", String::class.java)
        return method.apply { isAccessible = true }.invoke(RecordsDataBaseStorage(context), criteria) as String
    }

    @Test
    fun quotedValueSplitsAtTheFirstSpaceThatStartsAnOperator() {
        // The field name may contain spaces: "First Name" is cut at the space before "is not", not
        // at its first space, and the second line loses its leading and trailing spaces; the value
        // "x" and "y z" stays whole.
        assertEquals(
            "First Name\tis not \"a\"\nNote\tcontains \"x\" and \"y z\"\n",
            parse("First Name is not \"a\"\n  Note contains \"x\" and \"y z\"  ")
        )
    }

    @Test
    fun linesWithoutAnOperatorBeforeTheValueAreDropped() {
        // Of three lines only "Status is empty" comes out; "Age greater than 5" and the bare
        // quoted value after "Name" give nothing.
        assertEquals("Status\tis empty\n", parse("Status is empty\nAge greater than 5\nName \"a b\""))
    }

    /**
     * Unnamed, so the database lives in memory, opened at version 1; JUnit builds a new test
     * instance per test, so every test starts with an empty table whose name contains a space.
     */
    private val db = FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(context).name(null).callback(object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("CREATE TABLE [my form](ID INTEGER PRIMARY KEY, NAME TEXT, PRICE REAL, PAID INTEGER, PHOTO BLOB)")
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }).build()
    ).writableDatabase

    /**
     * Sets only ID and NAME, leaving PRICE, PAID and PHOTO null unless a test adds them.
     */
    private fun row(id: Int, name: String) = ContentValues().apply { put("ID", id); put("NAME", name) }

    /**
     * Returns the count the storage reports for the batch.
     */
    private fun insert(conflict: Int, vararg rows: ContentValues) = RecordsDataBaseStorage.insertValuesIntoTable(db, "my form", rows.toList(), conflict)

    private fun names() = db.column("SELECT NAME FROM [my form] ORDER BY ID")

    @Test
    fun replaceBindsEachTableColumnAndOverwritesTheRow() {
        // Row 1 starts with a price of 9.0 so the REPLACE below has a stored value to overwrite.
        insert(SQLiteDatabase.CONFLICT_REPLACE, row(1, "old").apply { put("PRICE", 9.0) })
        // A float, a boolean and a byte array need different bindings; NOT_A_COLUMN matches no
        // table column and does not make the insert fail.
        val full = row(1, "new").apply { put("PRICE", 2.5f); put("PAID", true); put("PHOTO", byteArrayOf(7)); put("NOT_A_COLUMN", "x") }
        assertEquals(2, insert(SQLiteDatabase.CONFLICT_REPLACE, full, row(2, "b")))
        // Row 1 reads "new 2.5 1 07": the float stored as 2.5, true as 1, the byte 7 as hex 07;
        // row 2 shows '-' for its null PRICE and PAID and nothing for PHOTO.
        assertEquals(
            listOf("new 2.5 1 07", "b - - "),
            db.column("SELECT NAME || ' ' || ifnull(PRICE, '-') || ' ' || ifnull(PAID, '-') || ' ' || hex(PHOTO) FROM [my form] ORDER BY ID")
        )
    }

    @Test
    fun ignoreKeepsTheStoredRowAndDoesNotCountIt() {
        insert(SQLiteDatabase.CONFLICT_REPLACE, row(1, "old"))
        // Row 1 clashes and is skipped, so only row 2 is counted and the stored name stays "old".
        assertEquals(1, insert(SQLiteDatabase.CONFLICT_IGNORE, row(1, "new"), row(2, "b")))
        assertEquals(listOf("old", "b"), names())
    }

    @Test
    fun abortUndoesTheWholeBatch() {
        insert(SQLiteDatabase.CONFLICT_REPLACE, row(1, "old"))
        // Row 2 goes in before row 1 clashes, yet afterwards only "old" remains, so the failure
        // takes back the whole batch.
        assertThrows(SQLiteConstraintException::class.java) { insert(SQLiteDatabase.CONFLICT_ABORT, row(2, "b"), row(1, "new")) }
        assertEquals(listOf("old"), names())
    }
}
