/*
 * Calls the account and audio login endpoints through the Retrofit `Api` interface and keeps the
 * results in one multi-process MMKV store. `syncVirtualUid` emits a cached virtual uid, if one
 * exists, and then the server's value, which it saves. `fetchUserToken` saves a non-empty token
 * and reports the outcome to a callback. Both do their work on the LOGIN scheduler and deliver
 * results on the UI scheduler. `fetchAudioUserInfo` returns a lazy `Single` whose success or error
 * updates the login state in `AuthService`.
 */
package tv.belreria.auth.service

import android.support.annotation.Keep
import com.tencent.mmkv.MMKV
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.ResponseFlatMaps
import com.brilano.book.repository.ResponseToSingleMapper
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import tv.athena.klog.api.KLog

object LoginService {
    private const val TAG = "LoginService"
    /**
     * Every read and write here opens this same MMKV id in multi-process mode, so other processes
     * see the same token and uid.
     */
    private const val LOGIN_INFO_MMKV_ID = "LoginInfoService"
    private const val LOGIN_TOKEN_VALUE_KEY = "LOGIN_TOKEN_VALUE_KEY"
    private const val LOGIN_VIRTUAL_UID_MMKV_KEY = "LOGIN_VIRTUAL_UID_MMKV_KEY"

    interface Api {
        /**
         * 获取Token
         */
        @GET("/account/token")
        fun requestUserToken(@Query("timestamp") timestamp: Long): Observable<ApiResponse<String>>

        /**
         *获取手机号
         */
        @POST("/account/mobile")
        fun requestMobile(): Observable<ApiResponse<String>>

        /**
         * 登陆
         */
        @POST("audio/user/login")
        fun requestAudioLogin() : Observable<ApiResponse<AudioUserInfo>>

        /**
         * 用户虚拟 UID
         */
        @GET("audio/virtual_uid")
        fun requestAudioVirtualUid() : Observable<ApiResponse<Long>>
    }

    @JvmStatic
    fun syncVirtualUid(){
        // `concat` subscribes to the network request only after the cached Observable completes,
        // so a cached uid is logged first and the server uid second. A request error reaches the
        // error handler after any cached value has already been emitted.
        Observable.concat(
            loadCachedVirtualUid(), ResponseFlatMaps.flattenResponse(ReaderNetServices.getService(Api::class.java)
            .requestAudioVirtualUid()).doOnNext(Consumer<Long> {
                // stores the uid delivered by the server
                MMKV.mmkvWithID(LOGIN_INFO_MMKV_ID, MMKV.MULTI_PROCESS_MODE).putLong(LOGIN_VIRTUAL_UID_MMKV_KEY, it)
            }))
            .subscribeOn(ThreadExecutor.LOGIN.scheduler)
            .observeOn(ThreadExecutor.UITHREAD.scheduler)
            .subscribe(
                { KLog.i(TAG, "requestVirtualUid=$it") },
                { KLog.e(TAG, "throwable=${it.message}") }
            )
    }

    /**
     * A missing key reads as the default `0L`, and any value of 0 or below counts as absent: for
     * example, a stored 0 gives `empty()`, so `concat` goes straight to the network.
     */
    private fun loadCachedVirtualUid(): Observable<Long> {
        val cachedVirtualUid = MMKV.mmkvWithID(LOGIN_INFO_MMKV_ID, MMKV.MULTI_PROCESS_MODE).getLong(LOGIN_VIRTUAL_UID_MMKV_KEY, 0L)
        return if (cachedVirtualUid > 0) {
            Observable.just(cachedVirtualUid)
        } else {
            Observable.empty()
        }
    }

    /**
     * Writes a received uid under the same key that `syncVirtualUid` writes to; a null argument
     * throws at `!!`.
     */
    private object VirtualUidPersister : Consumer<Long>{
        override fun accept(t: Long?) {
            saveVirtualUid(t!!)
        }

        fun saveVirtualUid(cachedVirtualUid: Long) {
            KLog.d(TAG, "getVirtualUid: result:$cachedVirtualUid")
            MMKV.mmkvWithID(LOGIN_INFO_MMKV_ID, MMKV.MULTI_PROCESS_MODE).putLong(
                LOGIN_VIRTUAL_UID_MMKV_KEY,
                cachedVirtualUid
            )
        }

    }
    /**
     * Logs a throwable together with its stack trace; a null argument throws at `!!`.
     */
    private object VirtualUidErrorLogger : Consumer<Throwable>{
        override fun accept(t: Throwable?) {
            logVirtualUidError(t!!)

        }

        fun logVirtualUidError(e: Throwable) {
            KLog.e(TAG, "getVirtualUid: exception:", e)
        }
    }

    fun fetchUserToken(reqTokenCallback : UserTokenRequestCallback) {
        // The timestamp is in whole seconds, so 12345 ms becomes 12.
        val requestTimestamp = System.currentTimeMillis() / 1000
        // An empty token string counts as a failure and is not written, so any token stored
        // earlier stays in MMKV.
        ResponseFlatMaps.flattenResponse(ReaderNetServices.getService(Api::class.java).requestUserToken(requestTimestamp))
            .subscribeOn(ThreadExecutor.LOGIN.scheduler)
            .observeOn(ThreadExecutor.UITHREAD.scheduler)
            .subscribe(
                {
                    // Only the length is logged, which keeps the token value out of the logs.
                    KLog.i(TAG, "response length=${it.length}")
                    if (it.isNotEmpty()){
                        MMKV.mmkvWithID(LOGIN_INFO_MMKV_ID, MMKV.MULTI_PROCESS_MODE).putString(LOGIN_TOKEN_VALUE_KEY, it)
                        reqTokenCallback.onRequestTokenSuccess()
                    } else {
                        reqTokenCallback.onRequestTokenFail(Exception("token is null"))
                    }
                },
                {
                    KLog.e(TAG, "throwable=$it")
                    reqTokenCallback.onRequestTokenFail(it)
                }
            )
    }

    /**
     * Nothing runs until the caller subscribes, and no schedulers are set, so the work runs on the
     * subscriber's thread. `singleOrError` fails if zero or several items arrive, and that failure
     * also takes the error branch below.
     */
    fun fetchAudioUserInfo() : Single<AudioUserInfo>{
        return ReaderNetServices.getService(Api::class.java).requestAudioLogin()
            .flatMapSingle(ResponseToSingleMapper())
            .singleOrError()
            .doOnSuccess(Consumer<AudioUserInfo> {
                KLog.d(TAG, "requestAudioLogin success: $it")
                // Both `AuthService` fields are set before the subscriber's own `onSuccess` runs.
                AuthService.loggedIn = true
                AuthService.audioUserInfo = it
            })
            .doOnError(Consumer<Throwable> {
                // Any error, including one from `singleOrError`, resets `AuthService` to logged
                // out with no user info.
                AuthService.loggedIn = false
                AuthService.audioUserInfo = null
                KLog.w(TAG, "requestAudioLogin Error:${it.message}")
            })
    }

    /**
     * For each emitted token or error, one of these methods is called on the UI scheduler.
     */
    interface UserTokenRequestCallback {
        fun onRequestTokenSuccess()
        fun onRequestTokenFail(error: Throwable)
    }

    @Keep
    data class AudioUserInfo(
        var nUid:Long,
        var nBid:Long,
        var nCid:Long,
        var szNickName:String?,
        var szAvatar:String?,
        var nGender:Int,
        var szSignature:String?,
        var szBirthDay:String?,
        var nFlowerNum:Int,
        var nFriendNum:Int,
        var nFanNum:Int,
        var nFollowNum:Int,
        var nIsLive:Int,
        var nOnlineNum:Int,
        var nAvatarStatus:Int
    )
}
