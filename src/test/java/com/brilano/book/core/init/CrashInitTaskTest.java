/*
 * Runs CrashInitTask.init on the Robolectric application and reads the last message logged under
 * the CrashService tag. That last message is the start line, which must carry the app id, version
 * and channel.
 */
package com.brilano.book.core.init;

import static org.junit.Assert.assertTrue;

import com.brilano.book.R;
import com.brilano.book.ReaderApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tv.athena.util.ChannelUtil;

/** Crash reporting: the start-up task starts the crash service under the app's id, with its version and channel. */
@RunWith(RobolectricTestRunner.class)
public class CrashInitTaskTest {

    @Test
    public void crashReportingStartsUnderTheAppsIdWithItsVersionAndChannel() {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        new CrashInitTask(app).init();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("CrashService");
        // Only the last entry counts; with no entry, get(-1) throws IndexOutOfBoundsException.
        String started = logged.get(logged.size() - 1).msg;
        // The message is passed as the assertion text, so a failure prints the whole line.
        assertTrue(started, started.startsWith("start " + app.getString(R.string.appid) + "-android "));
        assertTrue(started, started.contains("version=3.7.1") && started.contains("market=" + ChannelUtil.getChannel(app)));
    }
}
