/*
 * Gson-mapped banner source: an ID, name, source type, display count, remark and begin/end time
 * strings, plus the list of Banner records. It extends Module, but its toString prints only its
 * own fields.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.module.uimodel.Module;

import java.util.List;

@Keep
public class BannerSource extends Module
{
    @SerializedName("nSourceId")
    public int nSourceId;

    @SerializedName("szName") // 名字
    public String szName;

    @SerializedName("nSourceType")
    public int nSourceType;

    /**
     * nShowNum is stored as given; nothing here trims aryBanner to that count.
     */
    @SerializedName("nShowNum")//展示的个数
    public int nShowNum;

    @SerializedName("szRemark") // 备注
    public String szRemark;

    @SerializedName("szBeginTime") // 开始时间
    public String szBeginTime;

    @SerializedName("szEndTime") // 结束时间
    public String szEndTime;

    /**
     * Gson leaves this null when the JSON has no aryBanner key, so check it before iterating.
     */
    @SerializedName("aryBanner") // Banner集合
    public List<Banner> aryBanner;


    public BannerSource()
    {

    }

    @Override
    public String toString()
    {
        return "BannerSource{" +
                "nSourceId=" + nSourceId +
                ", szName='" + szName + '\'' +
                ", nSourceType=" + nSourceType +
                ", nShowNum=" + nShowNum +
                ", szRemark='" + szRemark + '\'' +
                ", szBeginTime='" + szBeginTime + '\'' +
                ", szEndTime='" + szEndTime + '\'' +
                ", aryBanner=" + aryBanner +
                '}';
    }
}
