/*
 * Retrofit declarations for the voice home backend; each call returns an Observable of an
 * ApiResponse wrapping its payload. The two reqAggregatePageInfo overloads hit different paths:
 * info without paging, and pagination with index and page size as query parameters. The module
 * refresh and room online-count calls send form-encoded fields.
 */
package com.brilano.book.liveroom.core.voicehome;

import com.brilano.book.liveroom.core.aggregate.model.AggregatePageInfo;
import com.brilano.book.liveroom.core.liveroom.record.RecordItem;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface VoiceHomePageNetApi {

    @GET("/aggregatepage/info")
    Observable<ApiResponse<AggregatePageInfo>> reqAggregatePageInfo(@Query("nPageId") int pageId, @Query("nUid") long uid);

    @GET("/aggregatepage/pagination")
    Observable<ApiResponse<AggregatePageInfo>> reqAggregatePageInfo(@Query("nPageId") int pageId, @Query("nUid") long uid, @Query("nIndex") long index, @Query("nPageSize") long size);

    @FormUrlEncoded
    @PUT("/module")
    Observable<ApiResponse<ModuleInfo>> reqModuleAutoRefreshData(@Field("nModuleId") String moduleId, @Field("szAction") String action, @Field("nTimeStamp") String timestamp, @Field("nDisplaySize") String size);

    @FormUrlEncoded
    @POST("/roominfo/batchRoomOnlineCount")
    Observable<ApiResponse<List<RecordItem>>> reqRoomRecordDetailInfo(@Field("szRoomIds") String roomIds);
}
