/*
 * Registers three init tasks with the framework and starts them in a release-flagged app. The
 * asserted list shows that runAfter orders Second after First, and that DebugOnly does not run.
 */
package tv.athena.init;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.init.annotation.AppInit;
import tv.athena.init.annotation.AppInitExtension;

/** The init-task framework runs a task after the ones it names, and a debug-only task only in a debuggable app. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * Static so the nested task classes can append to it. The expected entries are "<name>
     * <target>".
     */
    static final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    @AppInit
    public static class First implements IInitializer<String> {
        @Override public void init(String target) { ran.add("first " + target); }
    }

    @AppInit
    @AppInitExtension(runAfter = First.class)
    public static class Second implements IInitializer<String> {
        @Override public void init(String target) { ran.add("second " + target); }
    }

    @AppInit(onlyInDebug = true)
    public static class DebugOnly implements IInitializer<String> {
        @Override public void init(String target) { ran.add("debug " + target); }
    }

    @Test
    public void aTaskRunsAfterTheOneItNamesAndADebugOnlyTaskIsSkippedInARelease() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the debuggable flag so the app counts as a release build for onlyInDebug.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // The app, with its flag already cleared, must be set before startInit for the debug check
        // to see it.
        InitConfig.INSTANCE.setApp(app);
        Init<String> init = new Init<>("app");
        // Tasks are registered in the order Second, DebugOnly, First, so the expected
        // first-then-second order has to come from runAfter rather than from registration order.
        init.registerInitTask(new Second());
        init.registerInitTask(new DebugOnly());
        init.registerInitTask(new First());

        init.startInit();

        // The target "app" given to the constructor is passed to every task's init.
        assertEquals(Arrays.asList("first app", "second app"), ran);
    }
}
