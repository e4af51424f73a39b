/*
 * Aggregate page built from a list of book data sources, with a show count and a show-rule code
 * read from JSON. The no-argument constructor, which Gson also uses, tags each instance as
 * PageType.DATA_SOURCE. toString prints only the type and base info.
 */
package com.brilano.book.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.aggregate.base.PageType;
import com.brilano.book.core.module.model.BookDataSource;

import java.util.List;

@Keep
public class DataSourcePage extends AggregatePage {

    @SerializedName("nShowNum")
    public int nShowNum;

    @SerializedName("nBookShowRule")
    public int nBookShowRule;

    @SerializedName("arySource")
    public List<BookDataSource> arySource;

    public DataSourcePage() {
        pageType = PageType.DATA_SOURCE;
    }

    @Override
    public String toString() {
        return "DataSourcePage{" +
                "pageType=" + pageType +
                ", objBaseInfo=" + objBaseInfo +
                '}';
    }
}
