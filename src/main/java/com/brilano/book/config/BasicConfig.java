/*
 * Lazily creates one process-wide BasicConfig that holds the application Context, a debuggable
 * flag read from the package's application flags, and the app, log and image directories.
 * init(Context) must be called before the other methods, since the flag and every directory lookup
 * go through context. The log and image directories are created on first request and cached in
 * fields, and the image directory sits inside the log directory. Failures in the log and image
 * paths are logged rather than thrown, so their getters may return null.
 */
package com.brilano.book.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

import com.brilano.book.storage.CacheFiles;
import tv.athena.klog.api.KLog;
import tv.athena.util.FP;

public class BasicConfig {

    /**
     * Lint is silenced because this static instance holds a Context; volatile lets the
     * double-checked locking in getInstance publish a fully constructed object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile BasicConfig instance;

    private Context context;
    /**
     * Zero-length array whose only use is as the monitor guarding first creation in getInstance.
     */
    private static final byte[] lock = new byte[0];
    // 是否可调试，取自应用的 FLAG_DEBUGGABLE
    private boolean debuggable;

    /**
     * 工作目录名
     */
    private String appDirName = "waireader";
    private File appDir;
    /**
     * 日志目录
     */
    private String logDirName = "logs";

    private File logDir;

    private String sdkLogDirName = "sdklog";
    /**
     * 图片目录
     */
    private String imageDirName = "image";
    private File imageDir;

    public String tag = "";
    public String extraTag = "";

    private BasicConfig() {

    }

    /**
     * The unsynchronized null test skips locking once the instance exists; the second test inside
     * the lock stops two threads that both saw null from each building one.
     */
    public static BasicConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BasicConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context and recomputes the debuggable flag; until this runs context is null, and
     * every method that reads it will fail.
     */
    public void init(Context context) {
        this.context = context;
        initConfig();
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * On a failed package lookup the error is only logged and debuggable keeps its previous value,
     * which is false until set.
     */
    private void updateDebuggableFlag() {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            KLog.error("BasicConfig", "updateDebuggableFlag", e);
        }
        if (appInfo != null) {
            // FLAG_DEBUGGABLE is a single bit, so the masked value is non-zero exactly when the
            // application info marks the app debuggable.
            setDebuggable((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0);
        }
    }

    private void initConfig() {
        updateDebuggableFlag();
    }

    public void setDebuggable(boolean debuggable) {
        KLog.info("BasicConfig", "setDebuggable debuggable : " + debuggable);
        this.debuggable = debuggable;
    }

    /**
     * 创建app的公共目录
     */
    public void createAppDir() {
        // Unlike createLogDir, this catches no exceptions and ignores whether mkdirs succeeded.
        File appDir = CacheFiles.getCacheFile(context, appDirName);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        this.appDir = appDir;
    }

    /**
     * Reuses an existing logDir. Otherwise it builds the logs folder under the app cache folder,
     * and if that folder exists but is not writable, it builds it again under the folder from the
     * getCacheFile variant that takes true. Any exception is logged, which can leave logDir null.
     */
    public void createLogDir() {
        try {
            if (logDir != null && logDir.exists()) {
                KLog.info("BasicConfig", "log dir " + logDir.getAbsolutePath());
                return;
            }
            File cache = CacheFiles.getCacheFile(context, appDirName);
            if (!cache.exists()) {
                cache.mkdirs();
            }

            if (cache.exists()) {
                // E.g. a cache folder /x/waireader gives /x/waireader/logs.
                logDir = new File(cache.getAbsolutePath() + File.separator + logDirName);
                if (!logDir.exists()) {
                    if (!logDir.mkdirs()) {
                        KLog.warn("BasicConfig", "Can't create log dir ");
                    }
                }
            }

            // 日志目录不可写时改用另一处缓存目录
            if (logDir.exists() && !logDir.canWrite()) {
                cache = CacheFiles.getCacheFile(context, true, appDirName);
                if (!cache.exists()) {
                    cache.mkdirs();
                }

                if (cache.exists()) {
                    logDir = new File(cache.getAbsolutePath() + File.separator + logDirName);
                    if (!logDir.exists()) {
                        if (!logDir.mkdirs()) {
                            KLog.warn("BasicConfig", "Can't create log dir ");
                        }
                    }
                }
            }
            KLog.info("BasicConfig", "create mLogDir dir " + logDir);
        } catch (Throwable th) {
            KLog.error("BasicConfig", "Set log dir error", th);
        }
    }

    /**
     * Creation is attempted only while the field is null; once set, the stored directory is
     * returned without checking that it still exists.
     */
    private File getLogDir() {
        try {
            if (logDir == null) {
                createLogDir();
            }
        } catch (Throwable th) {
            KLog.error("BasicConfig", "getLogDir log dir error", th);
        }
        return logDir;
    }

    /**
     * With no log dir, or when FP.empty holds for its path, this falls back to the fixed path
     * "/storage/emulated/0/waireader/logs".
     */
    public String getLogPath() {
        File logDir = getLogDir();
        return (logDir == null || FP.empty(logDir.getAbsolutePath())) ? ("/storage/emulated/0/" + appDirName + "/" + logDirName) : logDir.getAbsolutePath();
    }

    /**
     * Returns early when the image folder already exists or no log folder can be had; otherwise it
     * creates the image folder inside the log folder, e.g. /x/waireader/logs/image.
     */
    public void createImageDir() {
        try {
            if (imageDir != null && imageDir.exists()) {
                KLog.info("BasicConfig", "mImageDir dir " + imageDir.getAbsolutePath());
                return;
            }
            File logDir = getLogDir();
            if (logDir == null) {
                return;
            }
            imageDir = new File(logDir + File.separator + imageDirName);
            if (!imageDir.exists()) {
                if (!imageDir.mkdirs()) {
                    KLog.warn("BasicConfig", "Can't create log dir ");
                }
            }
            KLog.info("BasicConfig", "create mImageDir dir " + imageDir);
        } catch (Throwable th) {
            KLog.error("BasicConfig", "Set log dir error", th);
        }
    }

    /**
     * Same lazy pattern as getLogDir: creation is attempted only while imageDir is null, so this
     * returns null if no log directory could be set.
     */
    public File getImageDir() {
        try {
            if (imageDir == null) {
                createImageDir();
            }
        } catch (Throwable th) {
            KLog.error("BasicConfig", "getImageDir log dir error", th);
        }
        return imageDir;
    }


}
