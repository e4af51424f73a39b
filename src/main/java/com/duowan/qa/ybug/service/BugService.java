/*
 * Connects the floating-button menu's broadcasts to screens, dialogs and log packaging for the
 * most recently resumed activity. ActivityHook forwards resume and pause events, which keep a weak
 * reference to that activity and push state codes to ReportNavigator. ActionReceiver routes four
 * FabActionKeys actions: open the report screen, open the log screen, ask to restart logging, or
 * capture a screenshot, zip logs and broadcast the confirm key. Each of those handlers does
 * nothing when the weak reference no longer holds an activity.
 */
package com.duowan.qa.ybug.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.duowan.qa.ybug.AgentProvider;
import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.config.BugConfig;
import com.duowan.qa.ybug.config.FabActionKeys;
import com.duowan.qa.ybug.bugInterface.ActivityLifecycleAdapter;
import com.duowan.qa.ybug.bugInterface.ExceptionAppendixHandler;
import com.duowan.qa.ybug.bugInterface.ScreenShooter;
import com.duowan.qa.ybug.ui.ReportNavigator;
import com.duowan.qa.ybug.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class BugService implements ExceptionAppendixHandler {
    /**
     * Weak, so the activity can still be garbage collected. It is replaced on each resume and left
     * as is on pause, so it can point at an activity that is no longer in front.
     */
    private WeakReference<Activity> activityRef;
    private BugConfig config;
    private String tag = getClass().getSimpleName();

    public BugService(BugConfig config) {
        this.config = config;
    }

    @Override
    public void ScreenShooter(ScreenShooter.ScreenShooterCallback callback) {
        if (activityRef != null && activityRef.get() != null) {
            ScreenShooter.capture(activityRef.get(), callback);
        } else {
            if (callback != null) {
                callback.doImageFile(null);
            }
        }
    }

    /**
     * service must be assigned before this receiver is registered, because onReceive dereferences
     * it for every matched action.
     */
    class ActionReceiver extends BroadcastReceiver {
        BugService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared against the FabActionKeys methods in order, and an unmatched
            // action is ignored. The report action carries the screenshot path in the file_path
            // extra.
            if (intent != null) {
                String inputKey = intent.getAction();
                if (FabActionKeys.reportKey().equals(inputKey)) {
                    service.openReport(intent.getStringExtra("file_path"));
                } else if (FabActionKeys.portalKey().equals(inputKey)) {
                    service.startLogActivity();
                } else if (FabActionKeys.restartLogKey().equals(inputKey)) {
                    service.showRestartDialog();
                } else if (FabActionKeys.captureImageKey().equals(inputKey)) {
                    service.shareLog();
                }
            }
        }
    }

    /**
     * The screenshot comes first; the log zip and the confirm broadcast both run inside its
     * callback, so they follow the saved image.
     */
    private void shareLog() {
        if (activityRef != null && activityRef.get() != null) {
            final Activity activity = activityRef.get();
            int ori = activity.getResources().getConfiguration().orientation;
            ScreenShooter.capture(activity, new ScreenShooter.ScreenShooterCallback() {
                @Override
                public void doImageFile(String imgPath) {
                    String packageName = activity.getPackageName();
                    // The app key is the source that ZipUtils.zip compresses.
                    String log_path = config.getAppKey();
                    String log_temp_path = Environment.getExternalStorageDirectory() + "/" + packageName + "/ziptemp/";
                    String log_zip_path = Environment.getExternalStorageDirectory() + "/" + packageName + "/ziptemp/ziplog.zip";

                    File temp_dir = new File(log_temp_path);
                    if (!temp_dir.exists()) {
                        temp_dir.mkdirs();
                    }
                    // An existing zip is deleted and recreated empty before zipping; when none
                    // exists, nothing is created here.
                    File zip_Store = new File(log_zip_path);
                    if (zip_Store.exists()) {
                        zip_Store.delete();
                        try {
                            zip_Store.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    boolean res = temp_dir.exists();
                    try {
                        ZipUtils.zip(log_path, log_zip_path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An empty path marks a failed zip, so the log_file extra is left out
                        // below.
                        log_zip_path = "";
                    }

                    // Sent through the Application context, so sending does not depend on the
                    // activity; image_file is always set and log_file only after a successful zip.
                    Intent intent = new Intent(FabActionKeys.confirmKey());
                    intent.putExtra("image_file", imgPath);
                    if (log_zip_path != "") {
                        intent.putExtra("log_file", log_zip_path);
                    }
                    config.getApplication().sendBroadcast(intent);
                }
            });
        }
    }

    private void openReport(String file_path) {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            int ori = activity.getResources().getConfiguration().orientation;
            // Opens the report screen as type 100 with the image at file_path.
            startReportActivity(activity, ori, file_path);
        }
    }

    /**
     * The intent is built from activityRef but started from the activity argument; openReport
     * passes that same activity, so both match. The orientation is a Configuration orientation
     * value.
     */
    private void startReportActivity(Activity activity, int orientation, String imgFPath) {
        Intent intent = new Intent(activityRef.get(), config.getReportActivity());
        intent.putExtra("type", 100);
        intent.putExtra("file_path", imgFPath);
        intent.putExtra("ori", orientation);
        activity.startActivity(intent);
    }

    /**
     * Asks whether to restart logging. Confirm clears the recorded steps through the agent, and
     * confirm, cancel and an outside tap all cancel the dialog, which runs the cancel listener.
     * ReportNavigator gets state 4 while the dialog shows, then 5 and 1 when it is cancelled.
     */
    private void showRestartDialog() {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
            builder.setMessage(R.string.btg_restart_log_title);
            android.app.AlertDialog dialog = builder.setPositiveButton(R.string.btg_global_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            AgentProvider.getAgent().clearSteps();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (activityRef != null && activityRef.get() != null) {
                                Activity activity = activityRef.get();
                                ReportNavigator.updateState(activity, 5);
                                // 5 is always sent before 1, the same pair CancelListener sends
                                // for the logout dialog.
                                ReportNavigator.updateState(activity, 1);
                            }
                        }
                    })
                    .setNegativeButton(R.string.btg_global_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                    .show();
            dialog.setCanceledOnTouchOutside(true);
            ReportNavigator.updateState(activity, 4);
        }
    }

    /**
     * Type 300 with no other extras opens the same activity class that reports use with type 100.
     */
    private void startLogActivity() {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            Intent intent = new Intent(activity, config.getReportActivity());
            intent.putExtra("type", 300);
            activity.startActivity(intent);
        }
    }

    /**
     * A click only cancels the dialog, which in turn runs the dialog's cancel listener.
     */
    class PositiveListener implements DialogInterface.OnClickListener {
        final BugService service;

        PositiveListener(BugService aThis) {
            service = aThis;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class LogoutListener implements DialogInterface.OnClickListener {
        BugService service;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            service.showLogoutDialog();
        }
    }

    class NegativeListener implements DialogInterface.OnClickListener {
        final BugService service;

        NegativeListener(BugService aThis) {
            this.service = aThis;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Sends 5 then 1 to ReportNavigator, and only while a live activity is held.
     */
    class CancelListener implements DialogInterface.OnCancelListener {
        final BugService service;

        CancelListener(BugService aThis) {
            this.service = aThis;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (service.activityRef != null && service.activityRef.get() != null) {
                Activity activity = service.activityRef.get();
                ReportNavigator.updateState(activity, 5);
                ReportNavigator.updateState(activity, 1);
            }
        }
    }

    /**
     * Built like the restart dialog, but both buttons only cancel. The visible effect is
     * ReportNavigator state 4 on showing, then 5 and 1 on cancel.
     */
    private void showLogoutDialog() {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
            builder.setMessage(R.string.btg_logout_confirm);
            android.app.AlertDialog dialog = builder.setPositiveButton(R.string.btg_global_confirm,
                    new PositiveListener(this))
                    .setOnCancelListener(new CancelListener(this))
                    .setNegativeButton(R.string.btg_global_cancel,
                            new NegativeListener(this))
                    .show();
            dialog.setCanceledOnTouchOutside(true);
            ReportNavigator.updateState(activity, 4);
        }
    }

    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * State 2 is sent on every pause; the weak reference is kept.
     */
    private void handlePaused(Activity activity) {
        Log.d(tag, "hookOnActivityPaused");
        if (activity != null) {
            ReportNavigator.updateState(activity, 2);
        }
    }

    private void handleResumed(Activity activity) {
        Log.d(tag, "hookOnActivityResumed");
        if (activity != null) {
            // Each resume replaces the tracked activity before state 1 is sent, so later menu
            // actions go to the newest resumed activity.
            activityRef = new WeakReference<>(activity);
            ReportNavigator.updateState(activity, 1);
        }
    }

    /**
     * service must be set before this hook is registered, because both callbacks dereference it.
     */
    class ActivityHook extends ActivityLifecycleAdapter {
        BugService service;

        @Override
        public void onActivityResumed(Activity activity) {
            service.handleResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            service.handlePaused(activity);
        }
    }
}
