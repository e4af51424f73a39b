package com.brilano.book.liveroom.core.liveroom.record

import com.tencent.mmkv.MMKV

/**
 * The rooms this device has entered, each with the time of its latest visit (milliseconds), the
 * MAX_RECORDS latest kept.
 */
object WatchRecordStore {

    private const val KEY = "LIVE_ROOM_WATCH_RECORDS"
    private const val MAX_RECORDS = 50

    @JvmStatic
    @Synchronized
    fun recordVisit(roomId: Long, time: Long) {
        val records = visits()
        records[roomId] = time
        val kept = records.entries.sortedByDescending { it.value }.take(MAX_RECORDS)
        MMKV.defaultMMKV().putString(KEY, kept.joinToString(",") { "${it.key}:${it.value}" })
    }

    /** Room id to the time of its latest visit. */
    @JvmStatic
    @Synchronized
    fun visits(): MutableMap<Long, Long> {
        val records = LinkedHashMap<Long, Long>()
        MMKV.defaultMMKV().getString(KEY, "").orEmpty().split(",").filter { it.contains(":") }.forEach {
            records[it.substringBefore(":").toLong()] = it.substringAfter(":").toLong()
        }
        return records
    }
}
