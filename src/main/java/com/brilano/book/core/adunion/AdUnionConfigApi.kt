/*
 * Retrofit interface with a single GET call that emits the whole ad configuration list wrapped in
 * ApiResponse as an Observable.
 */
package com.brilano.book.core.adunion

import com.brilano.book.core.adunion.model.AdConfig
import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface AdUnionConfigApi {

    @GET("/advertising/getallnew")
    fun getAdConfig(): Observable<ApiResponse<List<AdConfig>>>
}
