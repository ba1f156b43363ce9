/*
 * Checks that after thirteen puts take the map past twelve entries every second key is still
 * found, the null first key's included, and that removing an entry hands its second key back.
 */
package com.zoho.creator.ui.base.session.cache

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class MyWeakHashMapTest {

    @Test
    fun growingPastTwelveEntriesKeepsEveryEntryWhoseSecondKeyIsAliveTheNullKeyToo() {
        val map = MyWeakHashMap<String?, Any, Int>()
        // Kept in a list so every second key stays strongly reachable for the whole test.
        val secondKeys = List(13) { Any() }
        map.put(null, secondKeys[0], 0)
        for (i in 1 until 13) {
            map.put("k$i", secondKeys[i], i)
        }
        assertSame(secondKeys[0], map.getSecondKey(null))
        assertEquals(secondKeys.drop(1), (1 until 13).map { map.getSecondKey("k$it") })
        assertSame(secondKeys[0], map.removeAndGetKey2(null))
        assertNull(map.getSecondKey(null))
    }
}
