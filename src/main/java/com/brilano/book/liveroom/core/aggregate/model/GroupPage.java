/*
 * Gson model for a group of aggregate pages, holding a page count and the member pages as
 * PageOfGroup entries. Its constructor tags it AGGREGATE_GROUP.
 */
package com.brilano.book.liveroom.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.liveroom.core.aggregate.base.PageType;

import java.util.List;

/**
 * @Description: 聚合页组
 */
@Keep
public class GroupPage extends AggregatePage {

    /**
     * Read from JSON independently of aryPage, so nothing here keeps it equal to the list size.
     */
    @SerializedName("nPageNum")
    public int nPageNum;
    @SerializedName("aryPage")
    public List<PageOfGroup> aryPage;

    /**
     * Runs on Gson deserialization too, fixing the type tag regardless of the JSON.
     */
    public GroupPage() {
        pageType = PageType.AGGREGATE_GROUP;
    }

    @Override
    public String toString() {
        return "GroupPage{" +
                "aryPage=" + aryPage +
                ", pageType=" + pageType +
                ", objBaseInfo=" + objBaseInfo +
                '}';
    }
}
