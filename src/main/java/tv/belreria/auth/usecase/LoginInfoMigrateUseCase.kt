/*
 * Moves a saved login account, uid and token from the default MMKV store into the multi-process
 * "LoginInfoService" store, then blanks the old keys. The migration runs when the observable built
 * by buildObservable is subscribed. If the stored account has a uid of zero or less, or migration
 * throws, the user is logged out instead. After true is emitted, doOnNext logs out again when the
 * saved app id differs from the current one, or when the last version was a snapshot older than
 * the current one. Each logout is handed to a new LogoutUseCase with LogoutObserver.
 */
package tv.belreria.auth.usecase

import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.brilano.book.appid.AppIdResolver
import com.brilano.book.config.BasicConfig
import com.brilano.book.repository.executor.PostExecutionThread
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.utils.AppVersionUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog
import tv.belreria.auth.model.LoginAccount

class LoginInfoMigrateUseCase : UseCase<Boolean, Any?>(
    ThreadExecutor.LOGIN as ThreadExecutor?, PostThread.UIThread as PostExecutionThread?) {
    companion object {
        /**
         * These key names are read from the default store and written unchanged into the
         * LoginInfoService store.
         */
        private const val LOGIN_ACCOUNT_MMKV_KEY = "LOGIN_ACCOUNT_MMKV_KEY"
        private const val LOGIN_UID_MMKV_KEY = "LOGIN_UID_MMKV_KEY"
        private const val LOGIN_TOKEN_VALUE_KEY = "LOGIN_TOKEN_VALUE_KEY"
        private const val LOGIN_UDB_APPID_MMKV_KEY = "LOGIN_UDB_APPID_MMKV_KEY"
        private const val LOGIN_INFO_MMKV_ID = "LoginInfoService"
        private const val TAG = "LoginInfoMigrateUseCase"
    }

    override fun buildObservable(params: Any?): Observable<Boolean> {
        return Observable.create(
            ObservableOnSubscribe<Boolean> { emitter ->
                KLog.info(TAG, "开始升级后的数据迁移")
                var loginAccount: LoginAccount
                val loginAccountString =
                    MMKV.defaultMMKV().getString(LOGIN_ACCOUNT_MMKV_KEY, "")
                KLog.info(TAG, "old loginAccountString=$loginAccountString")
                // A missing or empty account string means there is nothing to migrate, so nothing
                // is cleared and true is still emitted.
                if (!TextUtils.isEmpty(loginAccountString)) {
                    loginAccount =
                        Gson().fromJson(
                            loginAccountString,
                            LoginAccount::class.java
                        )
                    // A parsed account with uid 0 or below, for example uid 0, is treated as
                    // invalid and causes a logout rather than a copy.
                    if (loginAccount.uid > 0) {
                        val mmkv = MMKV.mmkvWithID(
                            LOGIN_INFO_MMKV_ID,
                            MMKV.MULTI_PROCESS_MODE
                        )
                        // The raw JSON is copied as it is, not re-serialized from the parsed
                        // object.
                        mmkv.putString(LOGIN_ACCOUNT_MMKV_KEY, loginAccountString)
                        mmkv.putLong(LOGIN_UID_MMKV_KEY, loginAccount.uid)
                        val loginToken =
                            MMKV.defaultMMKV().getString(LOGIN_TOKEN_VALUE_KEY, "")
                        KLog.info(TAG, "old LoginToken isEmpty=" + TextUtils.isEmpty(loginToken))
                        // An empty old token is not written, so any token already in the new store
                        // is kept.
                        if (!TextUtils.isEmpty(loginToken)) {
                            mmkv.putString(LOGIN_TOKEN_VALUE_KEY, loginToken)
                        }
                    } else {
                        KLog.info(TAG, "手动触发退出登录")
                        logout()
                    }
                    // Runs in both branches, so the old keys are blanked whether the account was
                    // copied or logged out.
                    clearOldLoginInfo()
                }
                // True is emitted for every path that reaches here, including the logout branch.
                emitter.onNext(true)
                emitter.onComplete()
            })
            .doOnError(Consumer<Throwable> { throwable ->
                KLog.info(TAG, "数据迁移异常，直接退出登录")
                KLog.error(TAG, "doOnError=" + throwable.message, throwable)
                logout()
                clearOldLoginInfo()
            })
            .doOnNext(Consumer<Boolean> { t ->
                if (!isSameAppId() || isVersionUpgrade()) {
                    KLog.info(TAG, "不同环境或者是snapshot版本升级上来，直接退出登录")
                    logout()
                    clearOldLoginInfo()
                }
            })
    }

    /**
     * Receives the LogoutUseCase result, passes it to DefaultObserver and logs it.
     */
    class LogoutObserver : DefaultObserver<Boolean>() {
        override fun onNext(aBoolean: Boolean?) {
            handleLogoutResult(aBoolean)
        }

        fun handleLogoutResult(aBoolean: Boolean?) {
            super.onNext(aBoolean)
            KLog.info(TAG, "logout=$aBoolean")
        }
    }

    private fun isSameAppId(): Boolean {
        val mmkv: MMKV = MMKV.mmkvWithID(LOGIN_INFO_MMKV_ID, MMKV.MULTI_PROCESS_MODE)
        val lastAppid = mmkv.getLong(LOGIN_UDB_APPID_MMKV_KEY, 0)
        val nowAppid: Long = AppIdResolver.appId()
        KLog.info(TAG, "lastAppid=" + lastAppid + ",nowAppid=" + nowAppid)
        // A stored app id of 0 or less, for example the default 0 when none was saved, counts as
        // the same environment.
        if (lastAppid <= 0) { // 本地没记录appid
            return true
        }
        return nowAppid == lastAppid
    }

    /**
     * Returns true only when the last version name is non-empty, parses, is a snapshot and is
     * older than the current version. Every other case returns false.
     */
    private fun isVersionUpgrade(): Boolean {
        val lastVersionName = AppVersionUtils.getLastVersionName()
        val nowVersionName =
            AppVersionUtils.getLocalVersionName(BasicConfig.getInstance().context)
        KLog.info(
            TAG,
            "lastVersionName=" + lastVersionName + "，nowVersionName=" + nowVersionName
        )
        if (!TextUtils.isEmpty(lastVersionName)) {
            val lastVersion: AppVersionUtils.Version? = AppVersionUtils.parseVersion(lastVersionName)
            val nowVersion: AppVersionUtils.Version? = AppVersionUtils.parseVersion(nowVersionName)
            if (lastVersion != null && lastVersion.isSnapshot) {
                return lastVersion.isOlderThan(nowVersion)
            }
        }
        return false
    }

    /**
     * Only the default store is blanked. The LoginInfoService store keeps the migrated values.
     */
    private fun clearOldLoginInfo() {
        val mmkv = MMKV.defaultMMKV()
        KLog.info(TAG, "clearOldLoginInfo")
        mmkv.putString(LOGIN_ACCOUNT_MMKV_KEY, "")
        mmkv.putLong(LOGIN_UID_MMKV_KEY, 0)
        mmkv.putString(LOGIN_TOKEN_VALUE_KEY, "")
    }

    /**
     * Each call builds a new LogoutUseCase, and its result is only logged.
     */
    private fun logout() {
        LogoutUseCase()
            .execute(LogoutObserver(), null)
    }
}
