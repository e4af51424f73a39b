package com.brilano.book.core.aggregate;

import com.brilano.book.liveroom.core.aggregate.model.AggregatePageInfo;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 聚合接口
 */
public interface AggregateNetApi {

    /**
     * 获取图书馆聚合页面
     *
     * @param nPageId Page ID
     */
    @GET("/bookcity")
    Observable<ApiResponse<AggregatePageInfo>> reqBookStorePageInfo(@Query("nPageId") int nPageId,
                                                                    @Query("nUid") long nUid);

    /**
     * 获取聚合页面
     *
     * @param nPageId Page ID
     * @param nUid    用户ID
     * @param nIndex  分页起始页码（从0开始）
     * @param nPageSize 每页的大小
     * @param szAbtestExpId ab test 实验对照组 ID
     * @param szAbtestActionId ab test 实验动作 ID
     */
    @GET("/aggregatepage/pagination")
    Observable<ApiResponse<AggregatePageInfo>> reqAggregatePageInfo(@Query("nPageId") int nPageId,
                                                                    @Query("nUid") long nUid,
                                                                    @Query("nIndex") long nIndex,
                                                                    @Query("nPageSize") long nPageSize,
                                                                    @Query("szAbtestExpId") String szAbtestExpId,
                                                                    @Query("szAbtestActionId") String szAbtestActionId);
}
