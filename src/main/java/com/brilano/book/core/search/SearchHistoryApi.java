/*
 * Contract for the locally stored search history, implemented by SearchRepository. Saves and
 * deletes are void calls; reading returns a Flowable list of SearchRecord.
 */
package com.brilano.book.core.search;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 搜索历史接口
 *
 */
public interface SearchHistoryApi {
    class Holder {

    }

    /**
     * 插入搜索记录
     */
    void saveSearchRecord(String keyWords);

    /**
     * 查询搜索记录列表
     */
    Flowable<List<SearchRecord>> getSearchRecord();

    /**
     * 删除搜索记录
     */
    void deleteSearchRecord(SearchRecord searchRecord);

    /**
     * 删除全部搜索记录
     */
    void deleteAllSearchRecord();
}
