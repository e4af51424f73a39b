/*
 * One search-history entry as handed to callers; SearchRepository builds these from database rows.
 */
package com.brilano.book.core.search;

import com.brilano.book.ui.utils.DontProguardClass;

import java.util.Date;

/**
 * 搜索记录项
 *
 */
@DontProguardClass
public class SearchRecord {

    /**
     * Keyword-only form: searchDate stays null and id stays 0.
     */
    public SearchRecord(String keyWords) {
        this.keyWords = keyWords;
    }

    public SearchRecord(String keyWords, Date searchDate, int id) {
        this.keyWords = keyWords;
        this.searchDate = searchDate;
        this.id = id;
    }

    // 搜索关键词
    public String keyWords;

    // 搜索日期时间
    public Date searchDate;

    // 记录ID
    public int id;

    @Override
    public String toString() {
        return "SearchRecord{" +
                "id=" + id +
                ", keyWords='" + keyWords + '\'' +
                ", searchDate=" + searchDate +
                '}';
    }
}
