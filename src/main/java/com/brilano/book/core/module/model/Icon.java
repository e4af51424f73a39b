/*
 * Gson-mapped icon entry with the same shape as Banner: ID, image address, type, status, link
 * fields, time window, remark and sort order.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Icon
{
    @SerializedName("nIconId")
    public int nIconId;         // 图标ID

    @SerializedName("szName")
    public String szName;       // 名称

    @SerializedName("szAddr")
    public String szAddr;       // 地址

    @SerializedName("nType")
    public int nType;

    @SerializedName("nStatus")
    public int nStatus;

    @SerializedName("nLinkType")
    public int nLinkType;       // 跳转类型

    @SerializedName("szLinkAddr")
    public String szLinkAddr;   // 跳转类型对应跳转地址

    @SerializedName("szBeginTime")           // 开始时间
    public String szBeginTime;

    @SerializedName("szEndTime")             // 结束时间
    public String szEndTime;

    @SerializedName("szRemark") // 备注
    public String szRemark ;

    @SerializedName("nSort") // 排序
    public int nSort ;

    @SerializedName("szAddrDefId") // 默认地址ID
    public int szAddrDefId ;


    /**
     * The no-arg constructor lets Gson build instances; ints stay 0 and strings null until fields
     * are set.
     */
    public Icon()
    {
    }

    @Override
    public String toString()
    {
        // toString leaves out szAddrDefId.
        return "Icon{" +
                "nIconId=" + nIconId +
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
                '}';
    }
}
