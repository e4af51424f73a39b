/*
 * Aggregate page grouping other pages, read from JSON as a page count and a list of PageOfGroup
 * entries. Its no-argument constructor, also used by Gson, tags the instance as AGGREGATE_GROUP.
 */
package com.brilano.book.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.aggregate.base.PageType;

import java.util.List;

@Keep
public class GroupPage extends AggregatePage {

    @SerializedName("nPageNum")
    public int nPageNum;

    @SerializedName("aryPage")
    public List<PageOfGroup> aryPage;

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
