/*
 * Turns epoch-millisecond timestamps into display strings. formatDate formats a date in a fixed
 * GMT+8 zone. formatTimeAgo passes the current time from LaunchRecord to formatRelativeTime, which
 * picks a form by age. formatWithPattern and isAm work in the device's default zone.
 */
package com.brilano.book.im.api.time

import com.brilano.book.env.LaunchRecord
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * 负责时间的格式化
 */
object TimeFormatter {

    /**
     * One minute is 60000 ms, so five minutes is 300000 and ONE_DAY is 86400000.
     */
    private const val MIN_TIME_UINT_MS = 60 * 1000L
    private const val TIME_DELTA_5_MIN: Long = 5 * MIN_TIME_UINT_MS
    private const val ONE_DAY: Long = 24 * 60 * MIN_TIME_UINT_MS

    fun formatDate(millis: Long): String {
        // The zone is fixed at GMT+8, unlike formatWithPattern, which uses the default zone.
        val calendar = getCalendar(TimeZone.getTimeZone("GMT+8"), millis)
        val date = calendar.time

        val formatString = ""
        return SimpleDateFormat(formatString, Locale.CHINESE).format(date)
    }

    /**
     * Checked in order: a time of zero or less returns empty, a future time is formatted, and
     * under one minute gets its own branch. Under five minutes yields whole minutes, so a delta of
     * 299999 ms gives 4.
     */
    private fun formatRelativeTime(time: Long, now: Long): String {
        val delta = now - time
        return if (time <= 0) {
            ""
        } else when {
            delta < 0 -> formatWithPattern("", time)
            delta < MIN_TIME_UINT_MS -> ""
            delta < TIME_DELTA_5_MIN -> "${delta / MIN_TIME_UINT_MS}"

            formatWithPattern("", now) == formatWithPattern("", time) -> {
                formatWithPattern(if (isAm(time)) {
                    ""
                }
                else {
                    ""
                }, time)
            }

            else -> {
                // Day numbers come from integer division by ONE_DAY, which counts in UTC, not
                // local days. For example, now 864000000 (day 10) and time 691200000 (day 8) give
                // dayDelta 2.
                val nowDaysFromEpoch = now / ONE_DAY
                val timeDaysFromEpoch = time / ONE_DAY
                val dayDelta = nowDaysFromEpoch - timeDaysFromEpoch
                // Only 2 to 7 days print the count; a delta of 1 day, or more than 7, falls back
                // to a pattern.
                if (dayDelta in 2..7)
                    "${dayDelta}"
                else formatWithPattern("", time)
            }
        }
    }

    fun formatTimeAgo(millis: Long): String {
        return formatRelativeTime(millis, LaunchRecord.getCurrentTimeMillis())
    }

    private fun getCalendar(zone: TimeZone, time: Long): Calendar {
        val formator: Calendar = Calendar.getInstance()
        formator.timeZone = zone
        formator.timeInMillis = time
        return formator
    }

    private fun formatWithPattern(pattern: String, millis: Long): String {
        val calendar = getCalendar(TimeZone.getDefault(), millis)
        val date = calendar.time
        return SimpleDateFormat(pattern, Locale.CHINESE).format(date)
    }

    // 0:0-12:0之间是“上午”，12:0-24:0之间是“下午”
    private fun isAm(millis: Long): Boolean {
        // Calendar.getInstance uses the default zone, matching formatWithPattern.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return calendar.get(Calendar.AM_PM) == Calendar.AM
    }

}
