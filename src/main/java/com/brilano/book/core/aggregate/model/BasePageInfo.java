/*
 * Gson-mapped common header of an aggregate page: id, name, integer type code, status, a begin and
 * end time, and a remark, each a public field named as in the JSON. The times stay strings, and
 * nothing here parses or checks them. toString lists every field for logging.
 */
package com.brilano.book.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 聚合页的基类信息
 */
@Keep
public class BasePageInfo {

    // 聚合页ID
    @SerializedName("nPageId")
    public int nPageId;

    // 聚合页的名字
    @SerializedName("szPageName")
    public String szPageName;

    //页面类型：见PageType
    @SerializedName("nPageType")
    public int nPageType;

    // 当前聚合页的状态
    @SerializedName("nPageStatus")
    public int nPageStatus;

    // 当前聚合页的生效时间-开始时间
    @SerializedName("szBeginTime")
    public String szBeginTime;

    // 当前聚合页的生效时间-结束时间
    @SerializedName("szEndTime")
    public String szEndTime;

    // 备注
    @SerializedName("szRemark")
    public String szRemark;

    @Override
    public String toString() {
        return "BasePageInfo{" +
                "nPageId=" + nPageId +
                ", szPageName='" + szPageName + '\'' +
                ", nPageType=" + nPageType +
                ", nPageStatus=" + nPageStatus +
                ", szBeginTime='" + szBeginTime + '\'' +
                ", szEndTime='" + szEndTime + '\'' +
                ", szRemark='" + szRemark + '\'' +
                '}';
    }
}
