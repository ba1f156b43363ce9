/*
 * Hands out prefixed string ids per table name by keeping an in-memory counter for each
 * zc_app_sequence row and writing every new value back. initGenerator must run first, and both
 * public methods synchronize on the instance.
 */
package com.bralatec.sell.localstorage.app.db

import java.util.concurrent.atomic.AtomicInteger

class AppSequenceIDGenerator(appDatabase: ZCAppDatabase) {
    private val sequenceDao = appDatabase.appSequenceDao()

    private val tableHashMap = linkedMapOf<String, SequenceInfo>()

    @Synchronized
    fun initGenerator(){
        val allInfo = sequenceDao.getAllInfo()
        for(everyInfo in allInfo){
            val newInfo = SequenceInfo(everyInfo.seq_prefix, AtomicInteger(everyInfo.seq))
            tableHashMap[everyInfo.name] = newInfo
        }
    }

    @Synchronized
    fun incrementAndGetNextId(tableName: String): String{
        // Throws NullPointerException for a name not loaded by initGenerator. With prefix OBJ and
        // seq 4, this stores 5 and returns OBJ5.
        val sequenceInfo = tableHashMap[tableName]!!
        val nextSeq = sequenceInfo.incrementer.incrementAndGet()
        saveIncrementInTable(tableName, sequenceInfo.incrementer)
        return sequenceInfo.prefix + nextSeq
    }

    private fun saveIncrementInTable(tableName: String, incrementer: AtomicInteger) {
        sequenceDao.updateSequenceNumber(tableName, incrementer.get())
    }

    private class SequenceInfo(val prefix: String, val incrementer: AtomicInteger)
}
