/*
 * Shows that a kick-out of the signed-in uid opens a dialog with a relogin button on the current
 * activity. ActivityStackMonitor must receive lifecycle callbacks before the activity is built, so
 * it knows which screen is on top. The event is posted repeatedly, because the task subscribes
 * asynchronously and an early post can be missed.
 */
package com.brilano.book.core.init;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brilano.book.R;
import com.brilano.book.ReaderApplication;
import com.brilano.book.lifecycle.ActivityStackMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tv.athena.auth.api.KickOutEvent;
import tv.athena.core.sly.Sly;
import tv.belreria.auth.service.AuthService;

/** Login-state changes: a kick-out of the signed-in account shows the kick-out dialog on the top screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateInitTaskTest {

    @Test
    public void aKickOutShowsTheKickOutDialogOnTheTopScreen() throws InterruptedException {
        ActivityStackMonitor monitor = ActivityStackMonitor.getInstance();
        // Registered before buildActivity so the monitor sees the activity created and resumed.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(monitor.getLifecycleCallbacks());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new LoginStateInitTask((ReaderApplication) RuntimeEnvironment.getApplication()).init();

        Dialog shown = null;
        // Up to 200 rounds of 10 ms, about two seconds; each round posts, drains the main looper,
        // then checks for a dialog.
        for (int i = 0; i < 200 && shown == null; i++) {
            // the state stream subscribes to the events on the login thread: post until it has
            Sly.post(new KickOutEvent(AuthService.getLoginUid(), "signed in on another device"));
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            shown = ShadowDialog.getLatestDialog();
        }

        // The button is looked up before dismissing; if no dialog appeared, shown is null and this
        // line throws.
        View relogin = shown.findViewById(R.id.btn_relogin);
        shown.dismiss();
        // The activity is torn down before the assertion, so it is cleaned up whatever the result.
        screen.pause().stop().destroy();
        assertNotNull(relogin);
    }
}
