/*
 * Wraps the user-center network calls in RxJava types that end in one result or a completion. Each
 * method gets AudioUserCenterNetApi from ReaderNetServices and maps its response stream to a
 * Single or Completable. Fetching user info also writes the result into AuthService. Callers reach
 * the default bodies through ApiProvider2.getInstance().
 */
package com.brilano.book.liveroom.core.usercenter

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.ResponseToCompletableMapper
import com.brilano.book.repository.ResponseToSingleMapper
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.service.LoginService

interface AudioUserCenterApi {

    //拉取用户信息
    fun reqUserInfo(nUid:Long): Single<LoginService.AudioUserInfo> {
                   // nCreate is 1 when no user is logged in and 0 otherwise, so a guest lookup
                   // sends nCreate=1.
                   return   ReaderNetServices.getService(AudioUserCenterNetApi::class.java)
                           .reqUserInfo(nUid, if(!AuthService.isUserLoggedIn) 1 else 0)
                           .flatMapSingle(ResponseToSingleMapper())
                           .doOnNext(Consumer<LoginService.AudioUserInfo> {
                               // The cache is set before the account update, so that update runs
                               // after audioUserInfo already holds the new value.
                               AuthService.audioUserInfo = it
                               AuthService.updateAccountWithAudioUser(it)
                           })
                           .singleOrError()
    }

    //拉取手机验证信息
    fun  reqPhoneVerifyInfo():Single<VerifyInfoResp> {
                    // singleOrError fails if the stream ends with no item or emits more than one.
                    return ReaderNetServices.getService(AudioUserCenterNetApi::class.java).
                            reqPhoneVerifyInfo().flatMapSingle(ResponseToSingleMapper())
                            .singleOrError()
    }
    /**
     * Uses the same pipeline as reqPhoneVerifyInfo, but with the revenue/inroom endpoint.
     */
    fun  reqPhoneRoomVerifyInfoSimple():Single<VerfiyInfoRespSimple> {
                    return ReaderNetServices.getService(AudioUserCenterNetApi::class.java).
                            reqPhoneVerifyInfoSimple().flatMapSingle(ResponseToSingleMapper())
                            .singleOrError()
    }
    //修改用户信息
    fun  modifyUserInfo(
            szNickName: String,
            szAvatar: String,
            nGender: Int,
            szSignature: String,
            szBirthDay: String,
            nTrdLogin: String):Completable {
            return ReaderNetServices.getService(AudioUserCenterNetApi::class.java).
                    modifyUserInfo(szNickName, szAvatar, nGender, szSignature, szBirthDay, nTrdLogin)
                    .flatMap(Function<ApiResponse<Any>, Observable<ApiResponse<Any>>> {
                        // A non-zero code becomes an error carrying the server message before the
                        // Completable mapper runs, while code 0 passes through.
                        if(it.code != 0) Observable.error<ApiResponse<Any>>(Exception(it.message)) else Observable.just(it)
                    })
                    .flatMapCompletable(ResponseToCompletableMapper<Any>())
    }

    /** Flowers sent to users of the room the user is in; the code names no flower service, so none come. */
    fun getSendFlowerInSameRoomObservable(): Observable<SameRoomSendFlowerInfo> = Observable.never()

    companion object

    /**
     * Overrides nothing, so every call runs the interface's default bodies.
     */
    private object AudioUserCenterApiImpl:AudioUserCenterApi

    object ApiProvider2 {
        fun getInstance(): AudioUserCenterApi = AudioUserCenterApiImpl
    }
}
