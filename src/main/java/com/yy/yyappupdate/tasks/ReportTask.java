/*
 * Sends one report, event 1 with code 901, combining the constructor arguments with the update
 * details that InstallApkTask saved to shared preferences. It then clears every entry in those
 * preferences. The stored rule id, versions and force level therefore reach only the first report
 * after they are saved.
 */
package com.yy.yyappupdate.tasks;

import android.content.Context;

import com.yy.yyappupdate.util.SharedPrefsHelper;

/**
 * 报表任务
 */
class ReportTask implements Runnable {

    private String appKey;
    private String channel;
    private String sourceVersion;
    private String extraInfo;
    private Context context;

    /**
     * Note the argument order: extraInfo comes before sourceVersion. sourceVersion is sent as the
     * app version, separate from the stored source version.
     */
    public ReportTask(Context context, String appKey, String channel, String extraInfo, String sourceVersion) {
        this.appKey = appKey;
        this.channel = channel;
        this.sourceVersion = sourceVersion;
        this.extraInfo = extraInfo;
        this.context = context;
    }

    @Override
    public void run() {
        SharedPrefsHelper prefsHelper = new SharedPrefsHelper(context);
        String ruleId = prefsHelper.getString("pref_ruleid");
        String sourceVer = prefsHelper.getString("pref_source_ver");
        String targetVer = prefsHelper.getString("pref_target_ver");
        String forceLevel = prefsHelper.getString("pref_force_level");
        new Reporter.ReportBuilder().setContext(context)
                .setAppKey(appKey)
                .setChannel(channel)
                .setRuleId(ruleId)
                .setSourceVer(sourceVer)
                .setTargetVer(targetVer)
                .setForceLevel(forceLevel)
                .setAppVersion(sourceVersion)
                .setEventId(1)
                .setErrorCode(901)
                .setExtraInfo(extraInfo)
                .build()
                .report();
        prefsHelper.beginEdit().clear().commit();
    }
}
