/*
 * Keeps Room databases in a map keyed by file name: one named after the device id for the
 * logged-out state, and one named after the user id for the logged-in state. Every DAO getter is
 * answered from the database that the volatile isLogined flag selects. The login and logout
 * interceptors call updateLoginStateSyncData, which makes sure both databases exist, starts a
 * background copy toward the new target and flips isLogined at once. When the copy ends, the old
 * database is closed unless it has become current again. DbService watchers are then told to
 * re-fetch their DAOs, and the login or logout result is posted on the UI thread.
 */
package com.brilano.book.core.db.proxy;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.text.TextUtils;

import com.brilano.book.core.db.ReaderDatabase;
import com.brilano.book.core.db.dao.DbAggregatePageDao;
import com.brilano.book.core.db.dao.DbBookCategoryDao;
import com.brilano.book.core.db.dao.DbBookChapterDao;
import com.brilano.book.core.db.dao.DbBookDao;
import com.brilano.book.core.db.dao.DbBookRackDao;
import com.brilano.book.core.db.dao.DbReadRecordDao;
import com.brilano.book.core.db.dao.DbSearchRecordDao;
import com.brilano.book.core.db.synctask.SyncTaskManager;
import com.brilano.book.repository.executor.ThreadExecutor;
import tv.athena.util.ChannelUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ConcurrentHashMap;

import tv.athena.klog.api.KLog;
import tv.belreria.auth.repos.LoginRepos;
import tv.belreria.auth.service.AuthService;

public class ReaderDbDaoImpl implements IReaderDbDao {

    private static final String TAG = "ReaderDbDaoImpl";

    private Application application;

    /**
     * Key : DbFilePrefiId
     * Value: ReadDatabase
     * unLoginDb's Key : 设备ID（device)
     * Logined Database Key: UserId
     */

    private ConcurrentHashMap<String, Object> databases = new ConcurrentHashMap<>();

    /**
     * Each name is an id followed by "_data.db". userDbName is replaced on login but left as it is
     * on logout.
     */
    private String deviceDbName;
    private String userDbName;

    /**
     * Chooses the current database for every DAO getter and for closeIfNotCurrent. It is volatile
     * so those reads see the value written under the lock in updateLoginStateSyncData.
     */
    private volatile boolean isLogined = false;

    public ReaderDbDaoImpl(Application application) {
        this.application = application;
        initLoginStateMonitor();
    }

    private void initLoginStateMonitor() {

        // Read once here; after this the flag changes only through updateLoginStateSyncData.
        this.isLogined = AuthService.isUserLoggedIn();
        this.userDbName = AuthService.getLoginUid() + "_data.db";
        this.deviceDbName = ChannelUtil.getDeviceId(application) + "_data.db";
        KLog.info(ReaderDbDaoImpl.TAG, "initLoginStateMonitor: mIsLogined=" + isLogined
                + ", mLastLoginStateType=");
        if (isLogined) {
            createLoginedDB();
        } else {
            createUnloginedDB();
        }

        LoginRepos.INSTANCE.addLoginInterceptor(new LoginRepos.LoginInterceptor() {
            @Override
            public boolean intercept(long uid, boolean cancelTask) {
                KLog.info(ReaderDbDaoImpl.TAG, "addLoginInterceptor: intercept");
                // The new user's file name is stored before the sync, so createLoginedDB and
                // getDatabase(true) open that user's database.
                ReaderDbDaoImpl.this.userDbName = (uid + "_data.db");
                ReaderDbDaoImpl.this.updateLoginStateSyncData(true, uid);
                return true;
            }
        });

        LoginRepos.INSTANCE.addLogoutInterceptor(new LoginRepos.LogoutInterceptor() {
            @Override
            public boolean intercept(long uid) {
                KLog.info(ReaderDbDaoImpl.TAG, "addLogoutInterceptor: intercept");
                // userDbName is not reset here, so the logout sync still resolves the departing
                // user's database.
                ReaderDbDaoImpl.this.updateLoginStateSyncData(false, uid);
                return true;
            }
        });

    }

    private void createUnloginedDB() {
        // The name is recomputed from the device id on each call. containsKey keeps an existing
        // instance, and putIfAbsent keeps whichever instance was stored first. A failed build is
        // only logged and leaves no entry, so getDatabase and getCurrentDatabase then return null.
        this.deviceDbName = ChannelUtil.getDeviceId(application) + "_data.db";
        KLog.info(ReaderDbDaoImpl.TAG, "createUnloginedDB: mDeviceDbPrefixId = " + deviceDbName);
        if (!TextUtils.isEmpty(deviceDbName)) {
            if (!databases.containsKey(deviceDbName)) {
                try {
                    KLog.debug(ReaderDbDaoImpl.TAG, "createUnloginedDB: new instance, " + deviceDbName);
                    ReaderDatabase database =
                            Room.databaseBuilder(application, ReaderDatabase.class, deviceDbName).build();
                    databases.putIfAbsent(deviceDbName, database);
                } catch (Throwable t) {
                    KLog.error(ReaderDbDaoImpl.TAG, "createUnLoginDB error, " + t.getMessage(), t);
                }
            }
        }
    }

    private void createLoginedDB() {
        KLog.info(ReaderDbDaoImpl.TAG, "createLoginedDB: mUserDbPrefixId = " + userDbName);
        // Same as createUnloginedDB but keyed by userDbName, which the login interceptor may have
        // just replaced.
        if (!TextUtils.isEmpty(userDbName)) {
            if (!databases.containsKey(userDbName)) {
                try {
                    KLog.debug(ReaderDbDaoImpl.TAG, "createLoginedDB: new instance, " + userDbName);
                    ReaderDatabase database =
                            Room.databaseBuilder(application, ReaderDatabase.class, userDbName).build();
                    databases.putIfAbsent(userDbName, database);
                } catch (Throwable t) {
                    KLog.error(ReaderDbDaoImpl.TAG, "createLoginedDB error, " + t.getMessage(), t);
                }
            }
        }
    }

    /**
     * Called when the logout copy fails. The entry is removed only together with closing an
     * instance that is still open.
     */
    private void closeDestroyUnLoginDb() {
        KLog.info(ReaderDbDaoImpl.TAG, "closeDestroyUnLoginDb:");
        if (!TextUtils.isEmpty(deviceDbName)) {
            try {
                if (databases.containsKey(deviceDbName)) {
                    ReaderDatabase database = (ReaderDatabase) databases.get(deviceDbName);
                    if (database != null && database.isOpen()) {
                        database.close();
                        databases.remove(deviceDbName);
                    }
                }
            } catch (Throwable t) {
                KLog.error(ReaderDbDaoImpl.TAG, "closeDestroyUnLoginDb error, " + t.getMessage(), t);
            }
        }
    }

    /**
     * Called when the login copy fails. As above, the entry is dropped only when an open instance
     * is closed.
     */
    private void closeDestroyLoginedDb() {
        KLog.info(ReaderDbDaoImpl.TAG, "closeDestroyLoginedDb:");
        if (!TextUtils.isEmpty(userDbName)) {
            try {
                if (databases.containsKey(userDbName)) {
                    ReaderDatabase database = (ReaderDatabase) databases.get(userDbName);
                    if (database != null && database.isOpen()) {
                        database.close();
                        databases.remove(userDbName);
                    }
                }
            } catch (Throwable t) {
                KLog.error(ReaderDbDaoImpl.TAG, "closeDestroyLoginedDb error, " + t.getMessage(), t);
            }
        }
    }

    /**
     * Runs on the IO thread after a copy and shares the lock with updateLoginStateSyncData, so it
     * waits for any switch in progress. The check is by reference against the current database.
     * After a login the user file is current, so the device database is closed. If a logout ran
     * first, isLogined is false and the device database is current, so it stays open.
     */
    private synchronized void closeIfNotCurrent(ReaderDatabase database) {
        String currentName = isLogined ? userDbName : deviceDbName;
        if (database != null && database.isOpen() && databases.get(currentName) != database) {
            database.close();
            // Removes the entry by value, since the name it was stored under is not passed in.
            databases.values().remove(database);
        }
    }

    /**
     * 返回 数据库
     *
     * @param isLogined true, user_xxxx_db, false, device_xxx_db
     */
    private ReaderDatabase getDatabase(boolean isLogined) {
        // The parameter shadows the field, so the choice follows the argument, not the current
        // state. A missing database is created and the map is read again; the result is null if
        // creation failed.
        String dbPrefixId = isLogined ? userDbName : deviceDbName;
        ReaderDatabase database =
                (ReaderDatabase) databases.get(dbPrefixId);
        if (database == null) {
            if (isLogined) {
                createLoginedDB();
            } else {
                createUnloginedDB();
            }
            database = (ReaderDatabase) databases.get(dbPrefixId);
        }
        return database;
    }

    /**
     * The copy starts on an IO thread and this method returns right away. isLogined flips before
     * the copy ends, so DAO calls made in between already reach the new target database.
     */
    public synchronized void updateLoginStateSyncData(final boolean isLogined, final long uid) {
        KLog.info(ReaderDbDaoImpl.TAG, "updateLoginStateSyncData: isLogined=" + isLogined);
        // 防止数据库删除了, 但是没有被创建,
        // 但是closeDestroyUnLoginDb()会把现有的unLogin删除
        // closeDestroyLoginedDb()会把现有的logined删除
        // 所以总有一个被删除
        createUnloginedDB();
        createLoginedDB();
        if (isLogined) {
            synchroDataBindUserDb(uid);
        } else {
            synchroDataBindDeviceDb(uid);
        }
        /**
         * 登录成功之后, 使用的就是 user_db
         */
        this.isLogined = isLogined;
    }

    private synchronized void synchroDataBindUserDb(final long uid) {
        KLog.info(ReaderDbDaoImpl.TAG, "synchroDataBindUserDb: ");
        // Both instances are resolved now on the caller's thread, so the background task keeps
        // working on these objects even if the map changes later.
        final ReaderDatabase deviceDatabase = getDatabase(false);
        final ReaderDatabase userDatabase = getDatabase(true);
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // Runs synchronously on the IO scheduler with the login flag, the uid, the device
                // database and then the user database. If it throws, Single.create routes the
                // exception to the error consumer and the device database is not closed.
                SyncTaskManager.create()
                        .executeSync(true,
                                uid,
                                deviceDatabase,
                                userDatabase);
                closeIfNotCurrent(deviceDatabase);
                emitter.onSuccess(true);
            }
        }).subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // Watchers re-fetch only after the copy, because a Room DAO obtained
                        // earlier stays bound to the database it came from.
                        KLog.info(ReaderDbDaoImpl.TAG, "synchroDataBindUserDb: onComolete action, notifyWatcherForceResetDao!!!!!!");
                        DbService.getInstance().notifyWatcherForceResetDao();
                        notifyLoginResult(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(ReaderDbDaoImpl.TAG, "synchroDataBindUserDb: error: " + throwable.getMessage(), throwable);
                        // The user database is closed and dropped if it was open. isLogined is not
                        // reset, so a later DAO call builds a new instance for the same file.
                        closeDestroyLoginedDb();
                        notifyLoginResult(false);
                    }
                });
    }

    /**
     * Wraps the flag in a Single so that LoginRepos.notifyLogin runs on the UI-thread scheduler;
     * the error branch reports false.
     */
    private void notifyLoginResult(final boolean isSuccess) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) {
                emitter.onSuccess(isSuccess);
            }
        }).observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        LoginRepos.INSTANCE.notifyLogin(success);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoginRepos.INSTANCE.notifyLogin(false);
                    }
                });
    }

    /**
     * Mirrors synchroDataBindUserDb for logout. The user database is passed first and the device
     * database second, and afterwards the user database is closed unless it is current again.
     */
    private synchronized void synchroDataBindDeviceDb(final long uid) {
        KLog.info(ReaderDbDaoImpl.TAG, "synchroDataBindDeviceDb: ");
        final ReaderDatabase userDatabase = getDatabase(true);
        final ReaderDatabase deviceDatabase = getDatabase(false);
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                SyncTaskManager.create()
                        .executeSync(false, uid, userDatabase, deviceDatabase);
                closeIfNotCurrent(userDatabase);
                emitter.onSuccess(true);
            }

        }).subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        KLog.info(ReaderDbDaoImpl.TAG, "synchroDataBindDeviceDb: onComolete action, notifyWatcherForceResetDao!!!!!!");
                        DbService.getInstance().notifyWatcherForceResetDao();
                        notifyLogoutResult(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(ReaderDbDaoImpl.TAG, "synchroDataBindDeviceDb: error: " + throwable.getMessage(), throwable);
                        // On failure the device database is closed and dropped if open, and the
                        // logout is reported as failed.
                        closeDestroyUnLoginDb();
                        notifyLogoutResult(false);
                    }
                });
    }


    /**
     * Same UI-thread hop as notifyLoginResult, reporting to LoginRepos.notifyLogout.
     */
    private void notifyLogoutResult(final boolean isSuccess) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) {
                emitter.onSuccess(isSuccess);
            }
        }).observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        LoginRepos.INSTANCE.notifyLogout(success);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoginRepos.INSTANCE.notifyLogout(false);
                    }
                });
    }

    /**
     * Like getDatabase but keyed by the isLogined field. The getters below call it on every use,
     * so the proxy follows a switch on the next call.
     */
    private ReaderDatabase getCurrentDatabase() {
        String dbPrefixId = isLogined ? userDbName : deviceDbName;
        ReaderDatabase readerDatabase =
                (ReaderDatabase) databases.get(dbPrefixId);
        if (readerDatabase == null) {
            if (isLogined) {
                createLoginedDB();
            } else {
                createUnloginedDB();
            }
            readerDatabase =
                    (ReaderDatabase) databases.get(dbPrefixId);
        }
        return readerDatabase;
    }

    @Override
    public final boolean isOpen() {
         return getCurrentDatabase()
                .isOpen();
    }

    @Override
    public DbBookDao getTbBookDao() {
        // Each getter re-resolves the current database. A DAO that a caller keeps stays tied to
        // the database it came from until the caller re-fetches it.
        return getCurrentDatabase()
                .getTbBookDao();
    }

    @Override
    public DbBookRackDao getDbBookRackDao() {
        return getCurrentDatabase()
                .getDbBookRackDao();
    }

    @Override
    public DbSearchRecordDao getDbSearchRecordDao() {
        return getCurrentDatabase()
                .getDbSearchRecordDao();
    }

    @Override
    public DbReadRecordDao getDbReadRecordDao() {
        return getCurrentDatabase()
                .getDbReadRecordDao();
    }

    @Override
    public DbBookChapterDao getDbBookChapterDao() {
        return getCurrentDatabase()
                .getDbBookChapterDao();
    }

    @Override
    public DbBookCategoryDao getDbBookCategoryDao() {
        return getCurrentDatabase()
                .getDbBookCategoryDao();
    }

    @Override
    public DbAggregatePageDao getDbAggregatePageDao() {
        return getCurrentDatabase()
                .getDbAggregatePageDao();
    }


}
