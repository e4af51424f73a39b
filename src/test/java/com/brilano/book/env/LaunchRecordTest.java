/*
 * Drives LaunchRecord through successive recordLaunch calls and moves the server clock with
 * SignInterceptor.ServerTime.updateTimeDiff. The counters must carry over within a day and reset
 * on a new one. The first launch time must stay unchanged, including when storage permission is
 * granted between launches.
 */
package com.brilano.book.env;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.brilano.book.http.SignInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The launch record: per-day counters and the first launch time, kept across launches. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRecordTest {

    @Test
    public void countsLastTheDayAndAValidFirstLaunchTimeStays() {
        LaunchRecord.recordLaunch(true);
        long firstLaunch = LaunchRecord.getFirstLaunchTime();
        // The first launch time is stamped from the server-based clock, within one second.
        assertEquals(LaunchRecord.getServerTimeMillis(), firstLaunch, 1000);
        assertEquals(0, LaunchRecord.INSTANCE.getTodayWatchCount());
        LaunchRecord.incrementTodayWatchCount();
        LaunchRecord.incrementTodayPopupAdCount();

        // A second launch on the same day keeps both counters at 1.
        LaunchRecord.recordLaunch(false);
        assertEquals(1, LaunchRecord.INSTANCE.getTodayWatchCount());
        assertEquals(1, LaunchRecord.INSTANCE.getTodayPopupAdCount());

        // two days later by the server's clock
        SignInterceptor.ServerTime.updateTimeDiff(System.currentTimeMillis() / 1000 + 2 * 86400);
        // updateTimeDiff was given server time in seconds, now plus 2 × 86400, so this launch
        // falls on a new day. The counters return to 0 and the day start becomes about the current
        // server time, within one second.
        LaunchRecord.recordLaunch(false);
        assertEquals(0, LaunchRecord.INSTANCE.getTodayWatchCount());
        assertEquals(0, LaunchRecord.INSTANCE.getTodayPopupAdCount());
        assertEquals(LaunchRecord.getServerTimeMillis(), LaunchRecord.getDayStartMillis(), 1000);
        assertEquals(firstLaunch, LaunchRecord.getFirstLaunchTime());
    }

    /** Storage permission granted after a first launch whose record only MMKV holds: the record stays. */
    @Test
    public void theFirstLaunchTimeStaysWhenStorageIsGrantedBeforeTheFileExists() {
        // Makes external storage appear emulated and mounted, the state both launches in this test
        // run under.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchRecord.recordLaunch(true);
        long firstLaunch = LaunchRecord.getFirstLaunchTime();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The two-day jump puts the later launch on a new day, so the day-change path runs with
        // permission now granted.
        SignInterceptor.ServerTime.updateTimeDiff(System.currentTimeMillis() / 1000 + 2 * 86400);
        LaunchRecord.recordLaunch(false);
        assertEquals(firstLaunch, LaunchRecord.getFirstLaunchTime());
    }
}
