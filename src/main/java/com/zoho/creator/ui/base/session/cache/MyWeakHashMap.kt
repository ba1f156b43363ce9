/*
 * Implements a chained hash table with power-of-two capacity that stores, for each first key, a
 * weakly referenced second key plus a value. Each entry is itself a WeakReference to the second
 * key and is registered with a shared ReferenceQueue. Every table access goes through getTable,
 * which first drains that queue and unlinks entries whose second key was collected, so put,
 * lookup, removal and resize all see a purged table. Only the queue drain is synchronized, so
 * callers must serialize other access themselves.
 */
package com.zoho.creator.ui.base.session.cache

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.Objects

class MyWeakHashMap<K, K2, V> private constructor(initialCapacity: Int, private val loadFactor: Float) {

    /**
     * The length stays a power of two, which indexFor depends on to turn a hash into a slot with a
     * bit mask.
     */
    private var table: Array<Entry<K, K2, V>?>

    private val queue = ReferenceQueue<Any>()

    /**
     * The threshold is capacity times loadFactor; with the defaults it is 16 * 0.75 = 12, and
     * reaching it triggers a doubling.
     */
    private var threshold: Int = 0
    /**
     * Incremented on each insertion of a new key and each removal.
     */
    private var modCount: Int = 0
    private var size: Int = 0

    constructor() : this(defaultInitialCapacity, defaultLoadFactor)

    init {
        @Suppress("NAME_SHADOWING") var initialCapacity = initialCapacity
        if (initialCapacity < 0)
            throw IllegalArgumentException("Illegal Initial Capacity: "+ initialCapacity)
        if (initialCapacity > maximumCapacity)
            initialCapacity = maximumCapacity

        if (loadFactor <= 0 || loadFactor.isNaN())
            throw IllegalArgumentException(
                "Illegal Load factor: " +
                        loadFactor
            )
        // Rounds the requested capacity up to a power of two, e.g. 10 becomes 16.
        var capacity = 1
        while (capacity < initialCapacity)
            capacity = capacity shl 1
        table = newTable(capacity)
        threshold = (capacity * loadFactor).toInt()
    }

    fun put(key: K, key2: K2, value: V): V? {
        // A null key is replaced by NULL_KEY so it can be hashed, while the equality test below
        // still compares the raw key against the unmasked hashKey.
        val k = maskNull(key)
        val h = hash(k)
        val tab = getTable()
        val i = indexFor(h, tab.size)
        val first = tab[i]
        var e = tab[i]
        while (e != null) {
            // For an existing key, only the value is replaced and the old value is returned. The
            // size and the second key are unchanged.
            if (h == e.hash && eq(key, e.hashKey)) {
                val oldValue = e.value
                if (value !== oldValue)
                    e.value = value
                return oldValue
            }
            e = e.next
        }

        modCount++
        val item = Entry(k, key2, value, queue, h, first)
        tab[i] = item
        size++
        if (size >= threshold) {
            resize(tab.size * 2)
        }
        return null
    }

    fun getSecondKey(key: Any?): K2? {
        return getEntry(key)?.key2
    }

    fun removeAndGetKey2(key: Any?): K2? {
        return removeEntry(key)?.key2
    }

    private fun removeEntry(key: Any?): Entry<K, K2, V>? {
        val k = maskNull(key)
        val h = hash(k)
        var tab = getTable()
        val j = indexFor(h, tab.size)
        var e = tab[j]
        // prev starts equal to the head, which lets the removal branch tell a head match from a
        // mid-chain match.
        var prev = e
        while (e != null) {
            val next = e.next
            if (h == e.hash && eq(key, e.hashKey)) {
                modCount++
                size--
                if (prev === e)
                    tab[j] = next
                else
                    prev!!.next = next
                return e
            }

            prev = e
            e = next
        }

        return null
    }

    companion object {
        private const val maximumCapacity = 1 shl 30
        private const val defaultInitialCapacity = 16
        private const val defaultLoadFactor = 0.75f
        private val NULL_KEY = Object()

        fun unmaskNull(key: Any?): Any? {
            return (if (key === NULL_KEY) null else key)
        }

        private fun maskNull(key: Any?): Any {
            return key ?: NULL_KEY
        }
    }

    private fun getTable(): Array<Entry<K, K2, V>?> {
        expungeStaleEntries()
        return table
    }

    private fun getEntry(key: Any?): Entry<K, K2, V>? {
        val k = maskNull(key)
        val h = hash(k)
        val tab = getTable()
        val index = indexFor(h, tab.size)
        var e = tab[index]
        while (e != null) {
            if (e.hash == h && eq(key, e.hashKey))
                return e
            e = e.next
        }
        return null
    }

    private fun eq(x: Any?, y: Any?): Boolean {
        return x === y || x == y
    }

    /**
     * Mixes the high bits of hashCode into the low bits, because indexFor keeps only the low bits.
     */
    private fun hash(x: Any): Int {
        var h = x.hashCode()
        h = h xor ((h ushr 20) xor (h ushr 12))
        return (h ushr 4) xor ((h ushr 7) xor h)
    }

    private fun indexFor(h: Int, length: Int): Int {
        // For a power-of-two length, this equals h mod length; for example, h = 37 with length 16
        // gives slot 5.
        return h and length - 1
    }

    private fun resize(newCapacity: Int) {
        val oldTable = getTable()
        // At maximum capacity the table stops growing, and a threshold of Int.MAX_VALUE prevents
        // further resize attempts.
        if (oldTable.size == maximumCapacity) {
            threshold = Integer.MAX_VALUE
            return
        }

        val newTable = newTable(newCapacity)
        transfer(oldTable, newTable)
        table = newTable

        // transfer drops stale entries and lowers size. If what remains is below half the old
        // threshold, for example 5 against 12 / 2 = 6, the entries are moved back and the old
        // table is kept instead of doubling.
        if (size >= threshold / 2) {
            threshold = (newCapacity.toFloat() * loadFactor).toInt()
        } else {
            expungeStaleEntries()
            transfer(newTable, oldTable)
            table = oldTable
        }
    }

    private fun newTable(n: Int): Array<Entry<K, K2, V>?> {
        return arrayOfNulls(n)
    }

    private fun transfer(src: Array<Entry<K, K2, V>?>, dest: Array<Entry<K, K2, V>?>) {
        for (j in src.indices) {
            var e = src[j]
            // Clears each source slot as its chain is moved, so no entry stays linked from both
            // tables.
            src[j] = null
            while (e != null) {
                val next = e.next
                val key = e.get()
                if (key != null) {
                    val i = indexFor(e.hash, dest.size)
                    e.next = dest[i]
                    dest[i] = e
                } else {
                    // An entry whose second key was collected is not copied; its links and value
                    // are cleared so they can be reclaimed.
                    e.next = null
                    e.value = null
                    size--
                }
                e = next
            }
        }
    }

    private fun expungeStaleEntries() {
        while (true) {
            val x = queue.poll()
            if (x != null) {
                synchronized(queue) {
                    // Only Entry instances are registered with this queue, so the unchecked cast
                    // holds for everything polled from it.
                    val e = x as Entry<K, K2, V>
                    val i = indexFor(e.hash, table.size)
                    var prev = table[i]
                    var p = prev
                    while (p != null) {
                        val next = p.next
                        if (p === e) {
                            // A match at the head of the chain is unlinked by moving the slot to
                            // the next entry; otherwise the predecessor is relinked.
                            if (prev === e)
                                table[i] = next
                            else
                                prev!!.next = next
                            // Clearing the value releases the strong reference the dead entry
                            // still held.
                            e.value = null
                            size--
                            break
                        }

                        prev = p
                        p = next
                    }
                }
            } else
                break
        }
    }

    // The hash key is held strongly; the second key is only weakly referenced.
    private class Entry<K, K2, V>(
        k: Any,
        key2: K2,
        var value: V?,
        queue: ReferenceQueue<Any>,
        val hash: Int,
        var next: Entry<K, K2, V>?
    ) : WeakReference<Any>(key2, queue) {

        /**
         * A strong reference to the masked first key, so NULL_KEY stands in for a null key here.
         */
        private val key: Any = k

        val hashKey : K
        get() {
            return unmaskNull(key) as K
        }

        /**
         * This becomes null once the second key has been collected, even before the entry has been
         * expunged.
         */
        val key2: K2
        get() {
            return get() as K2
        }

        /**
         * Only Map.Entry instances compare equal. Both the key and the value must match, and a
         * null key or value on the other entry throws from the !! assertions.
         */
        override fun equals(o: Any?): Boolean {
            if (o !is Map.Entry<*, *>)
                return false

            val k1 = key
            val k2 = o.key!!
            if (k1 == k2) {
                val v1 = value
                val v2 = o.value!!
                if (v1 == v2)
                    return true
            }
            return false
        }

        override fun hashCode(): Int {
            return Objects.hashCode(key) xor Objects.hashCode(value)
        }

        override fun toString(): String {

            return key.toString() + ":" + this.get() + "=" + value;
        }
    }
}
