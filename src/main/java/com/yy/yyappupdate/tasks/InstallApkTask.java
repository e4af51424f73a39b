/*
 * Verifies the downloaded APK against the configured MD5, saves the update details to shared
 * preferences, and launches the system package installer through a PendingIntent. A hash mismatch
 * stops before anything is saved or launched, with code 1 notified and 308 reported. A cancelled
 * PendingIntent notifies code 2 without a report. The saved preferences are the ones ReportTask
 * reads back and clears.
 */
package com.yy.yyappupdate.tasks;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.yy.yyappupdate.util.Md5Utils;
import com.yy.yyappupdate.util.AppUtils;
import com.yy.yyappupdate.util.SharedPrefsHelper;
import com.yy.yyappupdate.callback.IInstallApkCallback;
import com.yy.yyappupdate.model.UpdateInfo;
import com.yy.yyappupdate.log.AppLog;

import java.io.File;

class InstallApkTask extends BaseTask {

    private IInstallApkCallback callback;

    public InstallApkTask(UpdateInfo info, TaskEngine.MainThreadNotifier notifier,
            IInstallApkCallback callback) {
        super(info, notifier);
        this.callback = callback;
    }

    @Override
    public void run() {
        String apkPath = AppUtils.buildApkFileName(request.config, request.context);
        File apkFile = new File(apkPath);
        if (!isApkMd5Match(apkFile)) {
            AppLog.logError("[Install APK] install apk invalid, path:%s", apkPath);
            notifyInstallFailed(1);
            reportStatus(0, 308);
            return;
        }
        // Written before the installer starts, under the four keys that ReportTask reads.
        recordUpdateInfo();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(request.context,
                    request.context.getApplicationContext().getPackageName() + ".provider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer activity start from a context that is not an activity.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The installer needs read access to the content URI; file URIs before API 24 need no
        // grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 设置临时授予权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent first, so the one sent
        // carries this intent's URI.
        PendingIntent pendingIntent = PendingIntent.getActivity(request.context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException exception) {
            notifyInstallFailed(2);
        }
    }

    /**
     * Compares the file's digest with request.config.apkMd5, ignoring case.
     */
    private boolean isApkMd5Match(File file) {
        String actualFileMd5 = Md5Utils.md5File(file);
        return actualFileMd5.equalsIgnoreCase(request.config.apkMd5);
    }

    private void notifyInstallFailed(final int code) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInstallFailed(code, null);
                }
            }
        });
    }

    private void reportStatus(int eventId, int errorCode) {
        new Reporter.ReportBuilder().setContext(request.context).setEventId(eventId).setErrorCode(errorCode)
                .setConfig(request.config).build().report();
    }

    private void recordUpdateInfo() {
        SharedPrefsHelper prefsHelper = new SharedPrefsHelper(request.context);
        prefsHelper.beginEdit()
                .putString("pref_ruleid", request.config.ruleId)
                .putString("pref_force_level", request.config.forceLevel)
                .putString("pref_source_ver", request.config.uinfo.sourceVersion)
                .putString("pref_target_ver", request.config.version)
                .commit();
    }
}
