/*
 * Tracks per-day launch data and a first-launch record against server-derived time. recordLaunch
 * must run first on each start. It uses the persisted start-of-day time to decide whether the
 * server day has rolled over. If so, it resets the three daily counters in MMKV, then loads them
 * into memory and resolves and saves the first-launch record. That record is a JSON-serialised
 * TimeValue kept in MMKV and, with storage permission, also in a hidden file on external storage.
 * The increment methods bump an in-memory counter and write it straight back to MMKV.
 */
package com.brilano.book.env

import android.os.Environment
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.brilano.book.http.ReaderHttpServer
import com.brilano.book.http.SignInterceptor
import com.brilano.book.utils.StoragePermissionHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import tv.athena.klog.api.KLog
import tv.athena.util.common.FileIOUtils

object LaunchRecord {

    /**
     * Gson writes and reads the private fields by their names time and valid, so renaming them
     * stops previously saved records from being read back.
     */
    class TimeValue(private var time: Long, private var valid: Boolean) {
        fun getTime(): Long {
            return time
        }

        fun setTime(time: Long) {
            this.time = time
        }

        fun setValid(valid: Boolean) {
            this.valid = valid
        }

        fun isValid(): Boolean {
            return valid
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is TimeValue && time == other.time && valid == other.valid
        }

        override fun hashCode(): Int {
            // Example: time 5 and valid true give 5 * 31 + 1 = 156, and valid false gives 155.
            return (time.hashCode() * 31 + (if (valid) 1 else 0))
        }

        override fun toString(): String {
            return "TimeValue(time=$time, valid=$valid)"
        }
    }

    /**
     * Server time in milliseconds of the first recordLaunch on the current server day; only
     * recordLaunch sets it.
     */
    private var dayStartMillis: Long = 0

    /**
     * Milliseconds from the stored record when that record is valid, otherwise the server time at
     * the last recordLaunch.
     */
    private var firstLaunchTime: Long = 0

    /**
     * The daily counters mirror MMKV keys of the same names and stay 0 until recordLaunch loads
     * them. An increment before that writes 1 over the stored value.
     */
    private var todayWatchCount: Int = 0

    private var todayPopupAdCount: Int = 0

    private var todayNotifyRelaxCount: Int = 0

    @JvmStatic
    fun getDayStartMillis(): Long {
        return dayStartMillis
    }

    @JvmStatic
    fun getFirstLaunchTime(): Long {
        return firstLaunchTime
    }

    fun getTodayWatchCount(): Int {
        return todayWatchCount
    }

    fun getTodayPopupAdCount(): Int {
        return todayPopupAdCount
    }

    fun getTodayNotifyRelaxCount(): Int {
        return todayNotifyRelaxCount
    }

    @JvmStatic
    fun recordLaunch(valid: Boolean) {
        val serverCalendar = Calendar.getInstance()
        serverCalendar.timeInMillis = getServerTimeMillis()

        // Midnight of the current server day in the device's default time zone serves as the day
        // boundary.
        val todayEdge = Calendar.getInstance()
        todayEdge.timeInMillis = getServerTimeMillis()
        todayEdge[Calendar.HOUR_OF_DAY] = 0
        todayEdge[Calendar.MINUTE] = 0
        todayEdge[Calendar.SECOND] = 0

        val lastLaunchTimeInDay = Calendar.getInstance()
        // The default of 0 is the epoch, so a first run with nothing stored always counts as a new
        // day.
        lastLaunchTimeInDay.timeInMillis = MMKV.defaultMMKV().getLong("firstTimeInDay", 0L)

        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val serverCalendarTime = dateFormat.format(serverCalendar.time)
        val todayEdgeTime = dateFormat.format(todayEdge.time)
        val lastLaunchTimeInDayTime = dateFormat.format(lastLaunchTimeInDay.time)

        KLog.info("LaunchRecord","serverCalendarTime -> $serverCalendarTime,todayEdge -> $todayEdgeTime,lastLaunchTimeInDay -> $lastLaunchTimeInDayTime")

        // 上次启动在今天零点之前，则记录今天首次启动时间并重置今日计数
        dayStartMillis = if (lastLaunchTimeInDay.before(todayEdge)){
            // Example: the stored start is 23:30 yesterday and it is now 08:00. Since 23:30 is
            // before today's 00:00, 08:00 becomes the day start and the counters restart at 0.
            MMKV.defaultMMKV().putLong("firstTimeInDay", serverCalendar.timeInMillis)
            MMKV.defaultMMKV().putInt("todayWatchCount", 0)
            MMKV.defaultMMKV().putInt("todayPopupAdCount", 0)
            MMKV.defaultMMKV().putInt("todayNotifyRelaxCount", 0)
            serverCalendar.timeInMillis
        }else{
            // On the same day the earlier start is kept, so later launches do not move it.
            lastLaunchTimeInDay.timeInMillis
        }
        // These are read after the possible reset, so a new day loads zeros.
        todayWatchCount = MMKV.defaultMMKV().getInt("todayWatchCount", 0)
        todayPopupAdCount = MMKV.defaultMMKV().getInt("todayPopupAdCount", 0)
        todayNotifyRelaxCount = MMKV.defaultMMKV().getInt("todayNotifyRelaxCount", 0)


        SignInterceptor.ServerTime.getCurrentServerTime()
        // Both calls re-read the record from storage. A valid record keeps its time and flag;
        // otherwise the current server time is saved with the passed flag.
        firstLaunchTime = resolveFirstLaunchTime()
        saveLaunchTime(firstLaunchTime, valid)
    }

    /**
     * With mounted, emulated external storage the file sits in its root; otherwise the fallback is
     * the relative path sdcard/.firstLaunchTime.
     */
    private fun getLaunchFilePath(): String {
        if (Environment.isExternalStorageEmulated() && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val storageDir = Environment.getExternalStorageDirectory()
            return storageDir.absolutePath + File.separator + ".firstLaunchTime"
        }
        return "sdcard" + File.separator + ".firstLaunchTime"
    }

    private fun saveLaunchTime(time: Long, valid: Boolean) {
        val timeValue = readTimeValue()
        // A valid record is final. An invalid one is rewritten on each launch until some call
        // passes valid = true.
        if (timeValue.isValid()) {
            return
        }
        timeValue.setTime(time)
        timeValue.setValid(valid)
        val timeString = Gson().toJson(timeValue)
        try {
            // MMKV gets the JSON in every branch: after a file write, when permission is missing,
            // and when the write throws.
            if (StoragePermissionHelper.isExternalStorageGranted()) {
                val writeFlag = FileIOUtils.writeFileFromString(getLaunchFilePath(), timeString, false)
                KLog.info("LaunchRecord","writeFileFromString writeFlag=$writeFlag,timeString=$timeString")
                MMKV.defaultMMKV().putString("firstLaunchTime", timeString)
            } else {
                MMKV.defaultMMKV().putString("firstLaunchTime", timeString)
            }
        } catch (e: Exception) {
            KLog.error("LaunchRecord","saveNewUserLaunchTimeToSd timeString=$timeString,e=${e.message}", e)
            MMKV.defaultMMKV().putString("firstLaunchTime", timeString)
        }
    }

    private fun resolveFirstLaunchTime(): Long {
        val timeValue = readTimeValue()
        return if (timeValue.isValid()) timeValue.getTime() else getServerTimeMillis()
    }

    /**
     * With storage permission a non-empty file copy replaces the MMKV string, which is kept if the
     * file read throws. Empty or unparsable text yields a record that is not valid, stamped with the
     * current server time.
     */
    private fun readTimeValue(): TimeValue {
        var timeSdValue: String?
        val mmkv = MMKV.defaultMMKV()
        timeSdValue = mmkv.getString("firstLaunchTime", "")

        try {
            if (StoragePermissionHelper.isExternalStorageGranted()) {
                val path = getLaunchFilePath()
                KLog.debug("LaunchRecord","path=$path")
                val fileValue = FileIOUtils.readFile2String(path)
                if (!fileValue.isNullOrEmpty()) {
                    timeSdValue = fileValue
                }
            }
        } catch (e: Exception) {
            KLog.error("LaunchRecord",e.message.toString(), e)
        }

        KLog.info("LaunchRecord","timeSdValue=$timeSdValue")
        val defaultValue = TimeValue(getServerTimeMillis(), false)
        return try {
            Gson().fromJson(timeSdValue, TimeValue::class.java)
        } catch (e: Exception) {
            KLog.error("LaunchRecord", "readTimeValue e=${e.message}", e)
            defaultValue
        } ?: defaultValue
    }

    @JvmStatic
    fun getServerTimeMillis(): Long {
        // Converts the seconds value from ReaderHttpServer to milliseconds, for example 12 s to
        // 12000 ms.
        return ReaderHttpServer.getServerTimeSeconds()  * 1000
    }

    @JvmStatic
    fun getCurrentTimeMillis() = System.currentTimeMillis()


    /**
     * Each increment method persists at once, so counts survive restarts and reset only when
     * recordLaunch sees a new day.
     */
    @JvmStatic
    fun incrementTodayWatchCount() {
        todayWatchCount++
        MMKV.defaultMMKV().putInt("todayWatchCount", todayWatchCount)
    }
    @JvmStatic
    fun incrementTodayPopupAdCount() {
        todayPopupAdCount++
        MMKV.defaultMMKV().putInt("todayPopupAdCount", todayPopupAdCount)
    }
    @JvmStatic
    fun incrementTodayNotifyRelaxCount() {
        todayNotifyRelaxCount++
        MMKV.defaultMMKV().putInt("todayNotifyRelaxCount", todayNotifyRelaxCount)
    }


}
