/*
 * Tracks reading time through one shared instance. setStartTime marks when a session began, and
 * reportReadingTime adds the elapsed time to today's stored total. The total is kept in MMKV under
 * a key built from the user id and the date. Watch time is cached in memory and mirrored in MMKV
 * under "watch_time".
 */
package com.brilano.book.core.readset;

import com.tencent.mmkv.MMKV;
import com.brilano.book.core.report.behavior.BehaviorReportApi;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.ui.util.FormatUtil;

import tv.belreria.auth.service.AuthService;

public class ReadTimeManager {
    private static ReadTimeManager instance;
    private long startTime;
    private long watchTime;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static ReadTimeManager getInstance() {
        if (instance == null) {
            instance = new ReadTimeManager();
        }
        return instance;
    }

    private ReadTimeManager() {

    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
        // Each call persists the value and also increments today's watch count, even when the
        // value is unchanged.
        MMKV.defaultMMKV().putLong("watch_time", watchTime);
        LaunchRecord.incrementTodayWatchCount();
    }

    public long getWatchTime() {
        // Zero is taken to mean "not loaded yet", so a stored value of 0 is re-read from MMKV on
        // every call.
        if (watchTime == 0) {
            watchTime = MMKV.defaultMMKV().getLong("watch_time", 0);
        }
        return watchTime;
    }

    public void reportReadingTime(String bookId) {
        long now = System.currentTimeMillis();
        // For a session that started 300000 ms ago, with 600000 ms already stored for today,
        // readTime is 900000. The report below sends only the session's 300000.
        long readTime = now - getStartTime() + getTodayReadTime();
        // Key is "<uid>_<formatted date>", so each user gets a separate total for each day.
        String today = AuthService.getLoginUid() + "_" + FormatUtil.formatDate(now);

        BehaviorReportApi.Provider.getInstance().reportBehaviorReadBook(bookId, "0",String.valueOf(now - getStartTime()));
        MMKV.defaultMMKV().putLong(today, readTime);
    }

    public long getTodayReadTime() {
        String today = AuthService.getLoginUid() + "_" + FormatUtil.formatDate(System.currentTimeMillis());
        return MMKV.defaultMMKV().getLong(today, 0);
    }

    public int getTodayReadMinutes() {
        return FormatUtil.millisToMinutes(getTodayReadTime());
    }

    /**
     * Checked exception with no fields or message.
     */
    public static class NeedRelax extends Exception {
    }
}
