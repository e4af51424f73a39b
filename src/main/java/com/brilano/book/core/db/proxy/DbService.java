/*
 * Exposes one process-wide reader database object. init builds a single service whose handler
 * wraps a ReaderDbDaoImpl behind a dynamic IReaderDbDao proxy. getReaderDbDao hands out that proxy
 * and registers the caller as a watcher. After the impl copies data between databases, it calls
 * notifyWatcherForceResetDao so each watcher can re-fetch its DAOs. getInstance returns null until
 * init has run.
 */
package com.brilano.book.core.db.proxy;

import android.app.Application;

import com.brilano.book.utils.FP;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

import tv.athena.klog.api.KLog;

public class DbService {

    private static final String TAG = "DbService";

    private static DbService instance;
    /**
     * Static and assigned once in initDatabase, so every caller of getReaderDbDao gets this same
     * proxy for the life of the process.
     */
    private static IReaderDbDao proxyDao;
    private Application application;
    private ReaderDbProxyHandler proxyHandler;

    /**
     * Key: 当前注册者的Class类对象,
     * Value: 回调接口 IDbDaoWatcher
     */
    private ConcurrentHashMap<Class<?>, IDbDaoWatcher> daoWatchers
            = new ConcurrentHashMap<>();

    public static void init(Application application) {
        // Only the first call builds the service; later calls keep the existing instance, even if
        // they pass another Application.
        if (instance == null) {
            instance = new DbService(application);
        }
    }

    private DbService(Application application) {
        this.application = application;
        initDatabase();
    }

    private void initDatabase() {
        KLog.info(DbService.TAG, "initDatabase:");
        // Building the handler constructs the ReaderDbDaoImpl, which opens the database for the
        // current login state and registers its login and logout interceptors before the proxy
        // exists.
        proxyHandler = new ReaderDbProxyHandler(application);
        /**
         * generate dynamic proxy
         */
        proxyDao = (IReaderDbDao) Proxy.newProxyInstance(
                ReaderDbDaoImpl.class.getClassLoader(),
                ReaderDbDaoImpl.class.getInterfaces(), proxyHandler);
    }

    public static DbService getInstance() {
        return instance;
    }

    /**
     * 需要传递this指针
     *
     * @param dbDaoWatcher 实现了 IDbDaoWatcher 接口的 Class传入, 实现方法 onForceResetDao()
     */
    public final <T extends IDbDaoWatcher> IReaderDbDao getReaderDbDao(T dbDaoWatcher) {
        // A null watcher is logged and not registered, but the proxy is still returned.
        registerDaoHolder(dbDaoWatcher);
        return proxyDao;
    }

    private <T extends IDbDaoWatcher> void registerDaoHolder(T dbDaoWatcher) {
        if (dbDaoWatcher != null) {
            try {
                Class<?> dbDaoWatcherClass = dbDaoWatcher.getClass();
                // Registration is keyed by class, so the latest instance of each class replaces the
                // one before it and is the one notified.
                daoWatchers.put(dbDaoWatcherClass, dbDaoWatcher);
            } catch (Throwable throwable) {
                KLog.error(DbService.TAG, "registerDaoHolder: error: " + throwable.getMessage(), throwable);
            }
        } else {
            KLog.error(DbService.TAG, "registerDaoHolder: error, dbDaoWatcher can not be null");
        }
    }

    public synchronized void notifyWatcherForceResetDao() {
        try {
            if (daoWatchers != null && FP.size(daoWatchers) > 0) {
                KLog.info(TAG, "notifyWatcherForceResetDao: mDaoHolderRegiserMap size = "
                        + daoWatchers.size());
                // Iteration order is not registration order. A watcher that throws ends the loop,
                // so watchers after it are not notified in that pass.
                for (IDbDaoWatcher dbDaoWatcher : daoWatchers.values()) {
                    dbDaoWatcher.onForceResetDao();
                    KLog.debug(TAG, "onForceResetDao: " + dbDaoWatcher);
                }
            }
        } catch (Throwable throwable) {
            KLog.error(TAG, "unregisterDaoHolder: error: " + throwable.getMessage(), throwable);
        }
    }


}
