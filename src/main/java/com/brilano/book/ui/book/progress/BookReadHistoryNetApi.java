/*
 * Retrofit interface for reading history. A GET fetches history by uid and, optionally, by book
 * id. Two form-encoded POSTs each send a JSON string in the reqdata field: one saves a reading
 * position and the other reports reading time. Every call returns an Observable of the ApiResponse
 * wrapper.
 */
package com.brilano.book.ui.book.progress;

import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookReadHistoryNetApi {

    /**
     * 获取阅读历史
     */
    @GET("/usercenter/reading")
    Observable<ApiResponse<BookReadHistoryNetInfo>> getReadingHistory(@Query("uid") long uid, @Query("bookid") String bookId);

    /**
     * The repository sends a Gson-serialized post object as reqdata, and its String result is only
     * used to signal success.
     */
    @FormUrlEncoded
    @POST("/usercenter/reading")
    Observable<ApiResponse<String>> saveReadingHistory(@Field("reqdata") String reqdata);

    /**
     * 上报阅读时长
     */
    @FormUrlEncoded
    @POST("/bookshelf/readingtime")
    Observable<ApiResponse<String>> reportReadTime(@Field("reqdata") String reqdata);

}
