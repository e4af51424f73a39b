/*
 * One page entry in a group or tab list: page id, name and sort key mapped from JSON.
 * CommonConfigRepository parses the book-store tab list into these. The two-argument constructor
 * leaves nSort at 0.
 */
package com.brilano.book.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PageOfGroup {

    @SerializedName("nPageId")
    public int nPageId;

    @SerializedName("szPageName")
    public String szPageName;

    @SerializedName("nSort")
    public int nSort;

    public PageOfGroup() {

    }

    public PageOfGroup(int pagId, String szPageName) {
        this.nPageId = pagId;
        this.szPageName = szPageName;
    }


    @Override
    public String toString() {
        return "PageOfGroup{" +
                "nPageId=" + nPageId +
                ", szPageName='" + szPageName + '\'' +
                ", nSort=" + nSort +
                '}';
    }
}
