/*
 * Gson model of one banner inside BannerSource.aryBanner. It has a copy method that overwrites an
 * existing instance from another, and a toString for logging. szAddrDefId has no annotation, but
 * Gson reads every non-transient field, so it still maps that field under the key szAddrDefId.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Banner {
    @SerializedName("nBannerId")
    public int nBannerId;
    @SerializedName("szName")
    public String szName;
    @SerializedName("szAddr")
    public String szAddr;
    @SerializedName("nType")
    public int nType;
    @SerializedName("nStatus")
    public int nStatus; /// < 0.正常 1.删除
    @SerializedName("nLinkType")
    public int nLinkType;   /// 跳转类型
    @SerializedName("szLinkAddr")
    public String szLinkAddr;   /// 跳转地址
    /// 额外属性: 该Banner的占位图的资源ID, 可考虑抽象到业务层
    public int szAddrDefId;
    @SerializedName("szBeginTime")
    public String szBeginTime;
    @SerializedName("szEndTime")
    public String szEndTime;
    @SerializedName("szRemark")
    public String szRemark;
    @SerializedName("nSort")
    public int nSort;

    /// 禁止新增新的字段
    public void copy(Banner src) {
        // Every field is copied except szAddrDefId, so the target keeps its own placeholder id. A
        // null src throws NullPointerException on this first read.
        this.nBannerId = src.nBannerId;
        this.szName = src.szName;
        this.szAddr = src.szAddr;
        this.nType = src.nType;
        this.nStatus = src.nStatus;
        this.nLinkType = src.nLinkType;
        this.szLinkAddr = src.szLinkAddr;
        this.szBeginTime = src.szBeginTime;
        this.szEndTime = src.szEndTime;
        this.szRemark = src.szRemark;
        this.nSort = src.nSort;
    }

    /**
     * Unlike copy, this output includes szAddrDefId, which is placed last.
     */
    @Override
    public String toString() {
        return "Banner{" +
            "nBannerId=" + nBannerId +
            ", szName='" + szName + '\'' +
            ", szAddr='" + szAddr + '\'' +
            ", nType=" + nType +
            ", nStatus=" + nStatus +
            ", nLinkType=" + nLinkType +
            ", szLinkAddr='" + szLinkAddr + '\'' +
            ", szBeginTime='" + szBeginTime + '\'' +
            ", szEndTime='" + szEndTime + '\'' +
            ", szRemark='" + szRemark + '\'' +
            ", nSort=" + nSort +
            ", szAddrDefId=" + szAddrDefId +
            '}';
    }
}
