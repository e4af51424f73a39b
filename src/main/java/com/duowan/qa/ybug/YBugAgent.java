/*
 * Runs the YBug reporting agent. startWhenReady retries every 3 seconds until Foreground reports
 * exactly one started activity. It then runs initialize, which builds the step list, touch
 * delegate, extra fields, Falcon callback and album. Finally it dispatches the configured
 * invocation event and starts the report UI. After start-up, the IAgent methods forward to the
 * BugConfig reporter, the StepList and the ReportNavigator.
 */
package com.duowan.qa.ybug;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.duowan.qa.ybug.album.GlideAlbumLoader;
import com.duowan.qa.ybug.bugInterface.IAgent;
import com.duowan.qa.ybug.bugInterface.PlatformCallback;
import com.duowan.qa.ybug.bugInterface.ScreenShooter;
import com.duowan.qa.ybug.bugInterface.TouchDelegate;
import com.duowan.qa.ybug.config.BugConfig;
import com.duowan.qa.ybug.ui.ReportNavigator;
import com.duowan.qa.ybug.ui.album.Album;
import com.duowan.qa.ybug.ui.album.ChapterListAdapter;
import com.duowan.qa.ybug.util.DeviceInfoHolder;
import com.duowan.qa.ybug.util.ExtraFields;
import com.duowan.qa.ybug.util.Falcon;
import com.duowan.qa.ybug.util.PreferenceHelper;
import com.duowan.qa.ybug.util.StepList;
import com.duowan.qa.ybug.util.StepRecord;

import java.io.IOException;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class YBugAgent implements Foreground.ForegroundInterface, IAgent {

    /**
     * Static, so one successful start marks every YBugAgent instance as started; it is set only at
     * the end of startWhenReady.
     */
    private static boolean started;

    private String tag;
    /**
     * Lets onBecameForeground skip the first foreground notification.
     */
    private boolean freshInit;
    private StepList steps;
    private DeviceInfoHolder env;
    private BugConfig reporter;
    private TouchDelegate touchDelegate;
    private ReportNavigator albumUi;
    private Handler handler;

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void onBecameForeground() {
        Log.d(tag, "onBecameForeground is fresh init? " + freshInit);
        // Example: with freshInit true, the first call only clears it; the next transition calls
        // reporter.onAppForeground, provided start-up has finished and a reporter exists.
        if (!freshInit) {
            if (isStarted() && reporter != null) {
                reporter.onAppForeground();
            }
        } else {
            freshInit = false;
        }
    }

    @Override
    public void onBecameBackground() {
        Log.d(tag, "onBecameBackground");
    }

    public void startWhenReady() throws IOException {
        // Must be exactly 1, not at least 1: with none or with two or more started activities,
        // start-up is postponed 3000 ms and retried.
        if (Foreground.getInstance().getStartedCount() == 1) {
            Log.d(tag, "getRefCount==1");
            // initialize creates steps and gives albumUi its config before dispatchEvent and
            // albumUi.start use them. started is set only after all of these return, so an
            // IOException leaves the agent unstarted.
            initialize();
            dispatchEvent(reporter.getInvocationEvent(), true);
            albumUi.start(reporter.getContext(), 1);
            started = true;
            Log.d(tag, "YBug started successfully");
            return;
        }

        // retry until exactly one activity is started
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startWhenReady();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    private void initialize() throws IOException {

        // A new list on each initialize drops earlier steps; the touch delegate records into this
        // same list.
        steps = new StepList(10);

        // touch delegate
        touchDelegate = new TouchDelegate();
        touchDelegate.setStepListener(steps);

        // extra fields
        ExtraFields.getInstance().reset();
        ExtraFields.getInstance().setChannel(reporter.getChannel());

        new Thread(new Runnable() {
            @Override
            public void run() {
                ExtraFields.getInstance().loadChannelData(reporter.getChannel());
            }
        }).start();

        // falcon
        Falcon.setCallback(new FabFalconCallback(this));

        // Reads the reporter name from the app's preferences and falls back to "fbyy" when the key
        // is absent.
        String config = PreferenceHelper.getPreferences(reporter.getContext()).getString("x-io.ybug.library-reporter", "fbyy");
        ExtraFields.getInstance().setReporter(config);
        albumUi.setConfig(reporter);
        // album
        openAlbum();
    }

    private void openAlbum() {
        // Configures Album once with a Glide-backed loader and the default locale read at
        // start-up, so later locale changes are not picked up here.
        Album.initialize(ChapterListAdapter.newBuilder(reporter.getContext())//
                .setAlbumLoader(new GlideAlbumLoader())//
                .setLocale(Locale.getDefault())//
                .build());
    }

    public StepList getSteps() {
        return steps;
    }

    public DeviceInfoHolder getEnv() {
        return env;
    }

    /**
     * Stores the event on the reporter first so currentInvocationEvent reflects it, then notifies
     * the UI; alwaysCheck is true only for the start-up dispatch.
     */
    private void dispatchEvent(int event, boolean alwaysCheck) {
        reporter.setInvocationEvent(event);
        albumUi.onInvocationEvent(event, alwaysCheck);
    }

    @Override
    public void invoke() {
        dispatchEvent(99, false);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    @Override
    public void onDispatchKeyEvent(Activity activity, KeyEvent event) {

    }

    @Override
    public void log(String text) {

    }

    @Override
    public void addUserStep(String text) {
        // Drops the text when step tracking is off. Example: addUserStep("tap") stores a record
        // whose message is "@custom: tap".
        if (reporter.isStepTrackingEnabled()) {
            steps.add(new StepRecord().setMessage(String.format("@custom: %s", text)));
        }
    }

    @Override
    public void startServiceWithEvent(int event) {
        dispatchEvent(event, false);

    }

    @Override
    public int currentInvocationEvent() {
        return reporter.getInvocationEvent();
    }

    @Override
    public void setBeforeSendingCallback(PlatformCallback callback) {
        reporter.setBeforeSendingCallback(callback);
    }

    @Override
    public void setAfterSendingCallback(PlatformCallback callback) {
        reporter.setAfterSendingCallback(callback);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            // Any Throwable from the GL capture is printed and swallowed, so it never propagates
            // into the caller's frame drawing.
            ScreenShooter.onGlFrame(gl);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public boolean isYBugOk() {
        // The context is checked before the enabled flag; if either check fails, the result is
        // false.
        if (reporter.getContext() == null) {
            Log.e(tag, "context should not  null!");
            return false;
        }
        if (!reporter.isEnabled()) {
            return false;
        }
        return true;
    }

    @Override
    public void onPause(Fragment fragment) {

    }

    @Override
    public void addViewToSteps(View view) {
        // steps is created in initialize, so this, addUserStep and clearSteps need start-up to
        // have run first.
        steps.addStep(view);
    }

    @Override
    public void onResume(Fragment fragment) {

    }

    @Override
    public void clearSteps() {
        steps.clear();
    }
}
