/*
 * Declares Retrofit endpoints for category data, each returning an RxJava Observable of an
 * ApiResponse envelope. One endpoint fetches first and second levels together, one fetches a
 * second-level item by nSndTypeId, and one fetches a paged book list by third-level id.
 */
package com.brilano.book.core.category

import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CategoryNetApi {
    @GET("/bookclassify/getFstSndTypeData")
    fun getFstSndTypeData():
            Observable<ApiResponse<List<FirstTypeCategoryItem>>>


    /**
     * This returns a single second-level item rather than a list; the repository takes its
     * third-level list out of it.
     */
    @GET("/bookclassify/getThrdTypeData")
    fun getThrdTypeData(@Query("nSndTypeId") sndTypeId: Int):
            Observable<ApiResponse<SecondTypeCategoryItem>>

    /**
     * 获取指定三级分类下的图书列表
     * @param thirdTypeId 三级分类的Id
     * @param bookSt 图书的状态
     * @param currentPage 当前第几页
     */
    @GET("/bookclassify/getBookListByThrdType")
    fun getBookListByThrdType(
            @Query("nThrdTypeId") thirdTypeId: Int,
            @Query("nBookSt") bookSt: Int,
            @Query("nCurrentPage") currentPage: Int
    ): Observable<ApiResponse<BookPageInfo>>
}
