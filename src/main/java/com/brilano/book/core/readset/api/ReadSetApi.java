/*
 * Retrofit service for the HTTP endpoints behind reader settings, the listening whitelist and
 * feedback reports, with every response wrapped in ApiResponse inside an Observable.
 * ReaderSettingRepo gets it from ReaderNetServices.getService and pairs getMenuData with
 * setMenuData to read and write a uid's serialized settings at the same /usercenter/setting path.
 * The form-encoded POST methods send each @Field parameter as a form field under the name shown,
 * and the leading slash in each path makes Retrofit resolve it against the host of the base URL.
 */
package com.brilano.book.core.readset.api;

import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The parameter named $bIsReader in getMenuData and setMenuData is what travels as the uid query
 * or form field; setMenuData's reqdata carries the JSON text built by ReaderSettingRepo.
 */
public interface ReadSetApi {
    /**
     * 获取与设置调节项的内容
     */
    @GET("/usercenter/setting")
    Observable<ApiResponse<String>> getMenuData(@Query("uid") long $bIsReader);


    /**
     * sumbit
     */
    @FormUrlEncoded
    @POST("/usercenter/setting")
    Observable<ApiResponse<String>> setMenuData(@Field("uid") long $bIsReader, @Field("reqdata") String encryParam);

    /**
     * 是否在白名单内, 是否是支持AI听书
     */
    @GET("/tts/whitelist")
    Observable<ApiResponse<Boolean>> getIsInWhiteList(@Query("szBookID") String szBookID);

    /**
     * 错误处理
     */
    @FormUrlEncoded
    @POST("/readeroom/feedback")
    Observable<ApiResponse<String>> sendErrorRecovery(@Field("szID") String szBookID,
                                                      @Field("szChapterID") String szChapterID,
                                                      @Field("nStartWord") long nStartWord,
                                                      @Field("nEndWord") long nEndWord,
                                                      @Field("szErrType") String szErrType,
                                                      @Field("szFeedBack") String szFeedBack,
                                                      @Field("szUserContact") String szUserContact);

    /**
     * AI 反馈错误接口
     */
    @FormUrlEncoded
    @POST("/tts/report")
    Observable<ApiResponse<String>> sendAIReadFeedback(@Field("szBookID") String szBookID,
                                                       @Field("szBookName") String szBookName,
                                                       @Field("szChapterID") String szChapterID,
                                                       @Field("szChapterName") String szChapterName,
                                                       @Field("szReadTime") String szReadTime,
                                                       @Field("aryFeedback") JSONArray aryFeedback,
                                                       @Field("szContent") String szContent,
                                                       @Field("szPhoneNumber") String szPhoneNumber);
}
