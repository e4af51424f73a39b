/*
 * Gson model for a data-source aggregate page, adding a book display rule, a display count and a
 * list of book sources to the base page. Its constructor tags the page as DATA_SOURCE.
 */
package com.brilano.book.liveroom.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.module.model.BookDataSource;

import java.util.List;

/**
 * @Description: 数据源聚合页
 */
@Keep
public class DataSourcePage extends AggregatePage {
    @SerializedName("nBookShowRule")
    public int nBookShowRule;
    @SerializedName("nShowNum")
    public int nShowNum;
    @SerializedName("arySource")
    public List<BookDataSource> arySource;

    /**
     * Gson calls a no-argument constructor when one exists, so deserialized pages also carry the
     * DATA_SOURCE tag.
     */
    public DataSourcePage() {
        pageType = PageType.DATA_SOURCE;
    }

    /**
     * Prints only the inherited fields, so nBookShowRule, nShowNum and arySource do not appear in
     * logs.
     */
    @Override
    public String toString() {
        return "DataSourcePage{" +
                "pageType=" + pageType +
                ", objBaseInfo=" + objBaseInfo +
                '}';
    }
}
