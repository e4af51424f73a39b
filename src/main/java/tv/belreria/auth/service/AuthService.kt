/*
 * Keeps the signed-in user's session in a multi-process MMKV store: the uid as a long, and the
 * account as a LoginAccount serialized to JSON with Gson. saveAccount, saveUserName and
 * updateAccountWithAudioUser build or load a LoginAccount, change it and write the whole JSON
 * back. Getters such as userName, headUri and loginType2 re-read and parse that JSON on every
 * access. A nonzero stored uid is what counts as logged in, while the loggedIn flag and
 * audioUserInfo live only in this process's memory.
 */
package tv.belreria.auth.service

import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import tv.athena.auth.api.AccountInfo
import tv.athena.auth.api.AuthApi
import tv.athena.auth.api.LoginInfo
import tv.athena.auth.api.LoginInfoStore
import tv.athena.klog.api.KLog
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.belreria.auth.model.LoginAccount

object AuthService {
    var audioUserInfo: LoginService.AudioUserInfo? = null
    /**
     * Copied from LoginInfo by setLoginInfo; isUserLoggedIn does not read it.
     */
    var loggedIn: Boolean = false
    /** Whether the last login made a new account (set by LoginUseCase on success). */
    var isNewUser: Boolean = false

    @JvmStatic
    val ticket: String
        get() {
            // Asked of AuthApi on every read; nothing is cached here.
            return AuthApi.getOTP("")
        }

    @JvmStatic
    var loginUid: Long
        get() {
            val preferences = MMKV.mmkvWithID(LOGIN_INFO_MMKV_KEY, MMKV.MULTI_PROCESS_MODE)
            return preferences.getLong(LOGIN_UID_MMKV_KEY, 0)

        }
        /**
         * Private, so only saveAccount and setLoginInfo change the stored uid; it goes straight to
         * the multi-process store so other processes read the same value.
         */
        private set(uid) {
            val preferences = MMKV.mmkvWithID(LOGIN_INFO_MMKV_KEY, MMKV.MULTI_PROCESS_MODE)
            preferences.putLong(LOGIN_UID_MMKV_KEY, uid)

        }

    /** Takes the auth service's login record as the current login: its uid and logged-in flag. */
    @JvmStatic
    fun setLoginInfo(info: LoginInfo) {
        loginUid = info.uid
        loggedIn = info.loggedIn
    }

    @JvmStatic
    val isUserLoggedIn: Boolean
        get() {
            val loginUid = loginUid

            // Zero is the default when no uid was ever stored, so a fresh install reads as logged
            // out; the loggedIn flag plays no part here.
            return loginUid != 0L
        }

    @JvmStatic
    val loginToken: String?
        get() {
            val preferences = MMKV.mmkvWithID(LOGIN_INFO_MMKV_KEY, MMKV.MULTI_PROCESS_MODE)
            // Gives an empty string when the key has never been written.
            return preferences.getString(LOGIN_TOKEN_VALUE_KEY, "")
        }


    @JvmStatic
    val headUri: Uri
        get() {
            val account = loginAccount
            val headUrl = account.headUrl
            // A missing head URL parses to an empty Uri rather than null.
            val uri = Uri.parse(headUrl ?: "")
            return uri
        }

    @JvmStatic
    val userName: String?
        get() {
            val account = loginAccount
            return account.name
        }

    @JvmStatic
    val loginType2: LoginAccount.LoginType
        get() {
            val account = loginAccount
            // A null stored type falls back to NONE; a name that matches no LoginType constant
            // makes valueOf throw IllegalArgumentException.
            return LoginAccount.LoginType.valueOf(
                account.loginType
                    ?: LoginAccount.LoginType.NONE.name
            )
        }

    @JvmStatic
    val certifyState: Boolean?
        get() {
            return LoginInfoStore.getLoginInfo().certified
        }

    @JvmStatic
    val loginAccount2: LoginAccount
        get() {
            val account = loginAccount
            return account
        }

    /**
     * Parses a new LoginAccount from the stored JSON on each read, so each caller gets its own
     * object to change; with no stored JSON it returns a default LoginAccount().
     */
    private val loginAccount: LoginAccount
        get() {
            var account = LoginAccount()
            val preferences = MMKV.mmkvWithID(LOGIN_INFO_MMKV_KEY, MMKV.MULTI_PROCESS_MODE)
            val json = preferences.getString(LOGIN_ACCOUNT_MMKV_KEY, "")
            if (!TextUtils.isEmpty(json)) {
                account = Gson().fromJson(json, LoginAccount::class.java)

            }
            KLog.debug(TAG, "getLoginAccount name = " + account.name)
            return account
        }

    private val LOGIN_INFO_MMKV_KEY = "LoginInfoService"
    private val LOGIN_TOKEN_VALUE_KEY = "LOGIN_TOKEN_VALUE_KEY"
    private val LOGIN_UID_MMKV_KEY = "LOGIN_UID_MMKV_KEY"
    private val LOGIN_ACCOUNT_MMKV_KEY = "LOGIN_ACCOUNT_MMKV_KEY"

    /**
     * Replaces the stored account and uid with the auth service's AccountInfo. The product picks
     * the type: QQ gives QQ, WECHAT gives WECHAT and NONE gives PHONE, while any other product
     * keeps NONE. For example, a WECHAT login stores loginType "WECHAT" together with its uid.
     */
    fun saveAccount(account: AccountInfo) {
        var type = LoginAccount.LoginType.NONE.name

        val loginAccount = LoginAccount(account.uid, account.headUrl.toString(), account.nickname)

        when (account.product) {
            ThirdPartyProduct.QQ ->
                type = LoginAccount.LoginType.QQ.name

            ThirdPartyProduct.WECHAT -> type = LoginAccount.LoginType.WECHAT.name

            ThirdPartyProduct.NONE -> type = LoginAccount.LoginType.PHONE.name

            else -> {
            }
        }
        loginAccount.loginType = type
        val json = Gson().toJson(loginAccount)
        val preferences = MMKV.mmkvWithID(LOGIN_INFO_MMKV_KEY, MMKV.MULTI_PROCESS_MODE)
        preferences.putString(LOGIN_ACCOUNT_MMKV_KEY, json)

        // The uid is written after the account JSON, so isUserLoggedIn turns true only once the
        // account is already stored.
        loginUid = loginAccount.uid
    }

    private val TAG = "LoginInfoService"

    @JvmStatic
    fun saveUserName(userName: String?) {
        // A null, empty or unchanged name, or a logged-out user, causes no write; otherwise only
        // the name field of the stored account changes.
        if (userName != null) {
            val isValid = userName.length > 0
            if (isUserLoggedIn && isValid) {
                val account = loginAccount
                if (!account.name.equals(userName)) {
                    KLog.debug(TAG, "saveUserName  username = $userName")
                    account.name = userName
                    val preferences = MMKV.mmkvWithID(LOGIN_INFO_MMKV_KEY, MMKV.MULTI_PROCESS_MODE)
                    preferences.putString(LOGIN_ACCOUNT_MMKV_KEY, Gson().toJson(account))
                }
            }
        }
    }

    @JvmStatic
    fun updateAccountWithAudioUser(info: LoginService.AudioUserInfo?) {
        if (!isUserLoggedIn) {
            return
        }
        if (info == null) {
            return
        }
        val loginUid = loginUid
        KLog.debug(TAG, "loginUid= $loginUid,audioUserInfo=$info")
        // Profile data for any uid other than the stored one is ignored.
        if (info.nUid == loginUid) {
            val account = loginAccount
            //  1.szNickName 变化更新本地
            if (!info.szNickName.equals(account.name)) {
                account.name = info.szNickName

            }

            //  2.szAvatar 变化更新 更新本地
            if (!info.szAvatar.equals(account.headUrl)) {
                account.headUrl = info.szAvatar
            }

            //  3.nGender 变化更新本地
            if (info.nGender != account.gender) {
                account.gender = info.nGender
            }

            // The account is written back even when none of the three fields changed.
            val preferences = MMKV.mmkvWithID(LOGIN_INFO_MMKV_KEY, MMKV.MULTI_PROCESS_MODE)
            preferences.putString(LOGIN_ACCOUNT_MMKV_KEY, Gson().toJson(account))
        }
    }

}
