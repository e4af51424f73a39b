/*
 * Declares the Retrofit endpoints for user info, profile edits and phone verification, each
 * returning an Observable of ApiResponse.
 */
package com.brilano.book.liveroom.core.usercenter

import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query
import tv.belreria.auth.service.LoginService

interface AudioUserCenterNetApi {

    @GET("/audio/userinfo/user/center")
    fun reqUserInfo(@Query("nUid") nUid: Long, @Query("nCreate") nCreat: Int): Observable<ApiResponse<LoginService.AudioUserInfo >>

    /**
     * Every profile field travels as a query parameter on the PUT, not in a request body.
     */
    @PUT("/audio/usercenter/userinfo")
    fun  modifyUserInfo( @Query("szNickName") szNickName: String,
                         @Query("szAvatar" ) szAvatar: String,
                         @Query("nGender") nGender: Int,
                         @Query("szSignature" ) szSignature: String,
                         @Query("szBirthDay")  szBirthDay: String,
                         @Query("nTrdLogin")  nTrdLogin: String):Observable<ApiResponse<Any>>

    /**
     * With no leading slash, this path resolves against the base URL's path, unlike the
     * slash-prefixed user-center paths.
     */
    @GET("revenue/searchphone")
    fun  reqPhoneVerifyInfo():Observable<ApiResponse<VerifyInfoResp>>

    @GET("revenue/inroom")
    fun  reqPhoneVerifyInfoSimple():Observable<ApiResponse<VerfiyInfoRespSimple>>
    class NetApiMarker

}
