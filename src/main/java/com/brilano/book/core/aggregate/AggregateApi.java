package com.brilano.book.core.aggregate;

import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.aggregate.model.PageOfGroup;

import io.reactivex.Observable;

import java.util.List;

/**
 * Network and local-cache access for aggregate pages. Every result arrives as an Observable, so
 * nothing runs until it is subscribed.
 */
public interface AggregateApi {


    /**
     * 获取图书馆聚合页面
     *
     * @param pageId Page ID
     */
    Observable<AggregatePage> reqBookStorePageInfo(int pageId);


    /**
     * 获取聚合页面
     *
     * @param pageId       Page ID
     * @param index        分页起始页码（从0开始）
     * @param pageSize     每页的大小
     * @param abtestExpId  abtest 实验对照组ID
     * @param abtestActionId abtest 实验行动ID
     */
    Observable<AggregatePage> reqAggregatePageInfo(int pageId, long index, long pageSize,
                                                   String abtestExpId,
                                                   String abtestActionId);

    /**
     * 本地查询图书馆聚合页面分组数据
     */
    Observable<List<PageOfGroup>> getLocalBookStorePageGroup();


    /**
     * read local cached data of Aggregate Page
     *
     * @param pageId Page ID
     */
    Observable<AggregatePage> getLocalAggregatePageInfo(int pageId);


    /**
     * 聚合接口内容服务提供类
     */
    class AggregateProvider {

        /**
         * Always returns the single enum instance, so all callers share one DAO and one network
         * service.
         */
        public static AggregateApi instance() {
            return AggregateRepository.INSTANCE;
        }
    }

}
