/*
 * Stand-in for the front of the YY app-update SDK (its own package is absent): a small working
 * replacement that drives the SDK's tasks present in com.yy.yyappupdate.tasks (query, config and
 * APK download, install) on one UpdateInfo. The update server is the test host given to
 * AppUpdateConfig (env().url(..)) or the SDK's own; the app's one server setting (brilano.server)
 * puts the replacement server in their place (AppUtils).
 */
package com.yy.yyappupdate;

import android.content.Context;

import com.yy.yyappupdate.util.AppUtils;
import com.yy.yyappupdate.callback.IDownloadApkCallback;
import com.yy.yyappupdate.callback.IInstallApkCallback;
import com.yy.yyappupdate.callback.IUpdateQueryCallback;
import com.yy.yyappupdate.model.UpdateInfo;
import com.yy.yyappupdate.tasks.DownloadApkTask;
import com.yy.yyappupdate.tasks.TaskEngine;
import com.yy.yyappupdate.tasks.TaskEngineFactory;
import com.yy.yyappupdate.tasks.TaskFactory;

import java.io.File;

public class AppUpdateService {

    static final int QUERY_NORMAL = 1;
    static final int QUERY_FORCE = 2;

    private static final AppUpdateService INSTANCE = new AppUpdateService();

    public boolean isDebug;
    public boolean isOversea;
    public String debugHost;

    private TaskEngine engine;
    private UpdateInfo info;

    public static AppUpdateService getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(AppUpdateConfig config) {
        INSTANCE.isDebug = config.testEnv;
        INSTANCE.debugHost = config.url;
        if (INSTANCE.engine == null) {
            INSTANCE.engine = TaskEngineFactory.newTaskEngine();
        }
        Context context = config.context;
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.params.pid = config.appId;
        updateConfig.params.sdkVersion = config.userVersion;
        updateConfig.params.accessKey = config.appId;
        updateConfig.params.country = "CN";
        updateConfig.params.guid = AppUtils.getUniqueId(context);
        updateConfig.params.uinfoMc = AppUtils.getChannelId(context);
        updateConfig.productId = config.appId;
        updateConfig.uinfo.sourceVersion = config.userVersion;
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "appupdate");
        updateConfig.uinfo.downloadDir = dir.getPath();
        updateConfig.settings.apkDir = dir.getPath() + File.separator;
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.context = context.getApplicationContext();
        updateInfo.config = updateConfig;
        INSTANCE.info = updateInfo;
    }

    public static void appUpdateQuery(long uid, long yid, IUpdateQueryCallback callback) {
        INSTANCE.info.config.uid = uid;
        INSTANCE.info.config.yid = yid;
        query(QUERY_NORMAL, callback);
    }

    public static void forceUpdateQuery(IUpdateQueryCallback callback) {
        query(QUERY_FORCE, callback);
    }

    private static void query(int type, IUpdateQueryCallback callback) {
        INSTANCE.info.state = 0;
        INSTANCE.info.status = 0;
        INSTANCE.engine.executeTask(TaskFactory.createQueryTask(type, INSTANCE.info, INSTANCE.engine.getNotifier(), callback));
    }

    /** Refused (false) until a query has found an update. */
    public static boolean downloadApk(IDownloadApkCallback callback) {
        UpdateInfo updateInfo = INSTANCE.info;
        if (updateInfo == null || updateInfo.state != 1) {
            return false;
        }
        INSTANCE.engine.executeTask(new DownloadApkTask(updateInfo, INSTANCE.engine.getNotifier(), callback));
        return true;
    }

    /** Refused (false) until the APK is downloaded and checked. */
    public static boolean installApk(IInstallApkCallback callback) {
        UpdateInfo updateInfo = INSTANCE.info;
        if (updateInfo == null || updateInfo.status != 2) {
            return false;
        }
        INSTANCE.engine.executeTask(TaskFactory.createInstallTask(updateInfo, INSTANCE.engine.getNotifier(), callback));
        return true;
    }
}
