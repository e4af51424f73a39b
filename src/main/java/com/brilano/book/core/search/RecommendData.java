/*
 * Holds one recommendation result, a keyword string and a list of RecommendItem entries; both
 * fields are public and stay null until assigned.
 */
package com.brilano.book.core.search;

import com.brilano.book.ui.utils.DontProguardClass;

import java.util.List;

/**
 * 搜索推荐词 返回结果项
 *
 */
@DontProguardClass
public class RecommendData {

    // 搜索关键词
    public String szAppData;

    // 推荐词
    public List<RecommendItem> recom;

    @Override
    public String toString() {
        return "RecommendData{" +
                "szAppData='" + szAppData + '\'' +
                ", recom=" + recom +
                '}';
    }
}
