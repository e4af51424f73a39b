package com.brilano.book.core.report.behavior;

import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 行为模式上报代理层接口
 *
 */
public interface BehaviorReportNetApi {

    /**
     * 上报行为
     */
    @POST("/behavior/report")
    @FormUrlEncoded
    Observable<ApiResponse<String>> reportBehavoir(@Field("value") String reportBehaviorBody);
}
