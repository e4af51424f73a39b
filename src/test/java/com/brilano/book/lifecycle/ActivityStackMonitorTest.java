package com.brilano.book.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import io.reactivex.observers.TestObserver;

/** Foreground and background: the app goes to the background only when its last started screen stops. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackMonitorTest {

    @Test
    public void backgroundWhenTheLastStartedScreenStops() {
        ActivityStackMonitor monitor = ActivityStackMonitor.getInstance();
        // as the app's start-up registers it (AppPreLoadTask)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(monitor.getLifecycleCallbacks());
        // the monitor is the process's: screens earlier tests in this JVM left started are stopped first
        while (monitor.hasStartedActivities()) {
            monitor.getLifecycleCallbacks().onActivityStopped(monitor.getTopStartedActivity());
        }
        TestObserver<Boolean> changes = monitor.getForegroundObservable().skip(monitor.getForegroundObservable().hasValue() ? 1 : 0).test();

        long lastBackground = monitor.getLastBackgroundTime();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // Robolectric's clock stands still: this going to the background gets a time of its own
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), monitor.getTopStartedActivity());
        first.pause().stop();
        assertEquals(lastBackground, monitor.getLastBackgroundTime());
        second.pause().stop();
        assertNotEquals(lastBackground, monitor.getLastBackgroundTime());

        changes.assertValues(true, false);
    }
}
