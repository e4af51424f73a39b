/*
 * Gson-mapped record for one banner item: each annotated field takes the JSON key of the same
 * name. @Keep stops the shrinker from renaming these fields, since renaming would break the
 * reflective mapping.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Banner
{
    @SerializedName("nBannerId")
    public int nBannerId;

    @SerializedName("szName")
    public String szName; // 名称

    @SerializedName("szAddr")
    public String szAddr;       // 地址

    @SerializedName("nType")
    public int nType;

    @SerializedName("nStatus")
    public int nStatus;

    @SerializedName("nLinkType")
    public int nLinkType;       // 跳转类型

    @SerializedName("szLinkAddr")            // 跳转地址
    public String szLinkAddr;

    @SerializedName("szBeginTime")
    public String szBeginTime;

    @SerializedName("szEndTime")
    public String szEndTime;

    @SerializedName("szRemark")
    public String szRemark;     // 备注

    @SerializedName("nSort")
    public int nSort;           // 排序

    public int szAddrDefId;     // 默认地址ID

    public Banner()
    {
    }

    /**
     * Copies every serialized field from the given banner into this one. szAddrDefId is not
     * copied, so it keeps this object's value. A null argument throws NullPointerException.
     */
    public void copy(Banner banner)
    {
        this.nBannerId = banner.nBannerId;
        this.szName = banner.szName;
        this.szAddr = banner.szAddr;
        this.nType = banner.nType;
        this.nStatus = banner.nStatus;
        this.nLinkType = banner.nLinkType;
        this.szLinkAddr = banner.szLinkAddr;
        this.szBeginTime = banner.szBeginTime;
        this.szEndTime = banner.szEndTime;
        this.szRemark = banner.szRemark;
        this.nSort = banner.nSort;
    }

    @Override
    public String toString()
    {
        // Unlike copy, toString includes szAddrDefId.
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
