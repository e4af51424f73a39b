/*
 * Drives the app screen by screen. Each pass builds an activity from an intent, prints its visible
 * texts, clicks through the consent dialog if one is showing, then waits for the next activity the
 * app starts, and stops when none comes. The server is stopped in finally even if a screen throws.
 */
package com.brilano.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilano.book.features.HttpEnvSetting;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The start command (README): starts the replacement server, runs the app from the launcher that
 * the manifest declares, accepts the privacy-consent dialog as a user would, and prints each
 * activity shown with the visible texts of its views. Not a test: run by name only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(0);
        // Set before any activity is built, so code that reads this property at start-up already
        // sees this server.
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Ends once nextStarted returns null, that is, when no new activity was started within
            // its wait.
            while (intent != null) {
                Activity activity = launch(intent);
                print(activity);
                accept(activity);
                intent = nextStarted(app, activity);
            }
        } finally {
            server.stop();
        }
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name its component; an implicit intent has none and getComponent would
        // give null here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the views are attached
        // and shown before print reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps "agree" on the consent dialog if it is up. */
    static void accept(Activity activity) {
        Dialog dialog = consentDialog(activity);
        if (dialog != null) {
            dialog.findViewById(R.id.agreen_tv).performClick();
            // Idling runs whatever the click posted before nextStarted looks for a started
            // activity.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Dialog consentDialog(Activity activity) {
        if (activity instanceof FragmentActivity) {
            // Counts only a support DialogFragment under this tag whose dialog is showing;
            // anything else gives null, so accept and print skip it.
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("IntrucationComponent");
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    /** The next activity the app starts, waiting up to 10 s (ARouter's interceptors run off the main thread). */
    public static Intent nextStarted(Application app, Activity from) throws InterruptedException {
        // 100 rounds of idle plus a 100 ms sleep make up the 10 s wait.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                // Checks the application too, since a start made from the application context is
                // recorded there and not on the activity.
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    static void print(Activity activity) {
        System.out.println("Activity: " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        visibleTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = consentDialog(activity);
        if (dialog != null) {
            // The dialog has its own window, so its views are not under the activity's decor view
            // and are walked separately.
            visibleTexts(dialog.getWindow().getDecorView(), texts);
        }
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    public static void visibleTexts(View view, List<String> into) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
