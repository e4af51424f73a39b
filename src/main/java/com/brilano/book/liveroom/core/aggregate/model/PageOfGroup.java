/*
 * Gson model for one page inside a group: its id, its name and a sort value. It can be built by
 * Gson or by hand from an id and name.
 */
package com.brilano.book.liveroom.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 聚合组中聚合页信息
 */
@Keep
public class PageOfGroup {
    /**页面id*/
    @SerializedName("nPageId")
    public int nPageId;
    /**页面名称*/
    @SerializedName("szPageName")
    public String szPageName;
    /**排序**/
    @SerializedName("nSort")
    public int nSort;

    /**
     * Used by Gson; leaves the id and sort at 0 and the name null.
     */
    public PageOfGroup(){

    }

    /**
     * nSort stays 0, so pages built this way all sort equally.
     */
    public PageOfGroup(int nPageId, String szPageName){
        this.nPageId = nPageId;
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
