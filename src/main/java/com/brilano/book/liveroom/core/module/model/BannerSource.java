/*
 * Gson model of a banner source: a Module that groups the Banner entries of aryBanner with an id,
 * a name, a type, a display count and time strings. CommonBannerModule and TitleBannerModule both
 * hold lists of it.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BannerSource extends Module {
    @SerializedName("nSourceId")
    public int nSourceId;
    @SerializedName("szName")
    public String szName;
    @SerializedName("nSourceType")
    public int nSourceType; /// 栏目分类
    @SerializedName("nShowNum")
    public int nShowNum;
    @SerializedName("szRemark")
    public String szRemark;
    @SerializedName("szBeginTime")
    public String szBeginTime;
    @SerializedName("szEndTime")
    public String szEndTime;
    /**
     * This field is null rather than empty when the key is absent.
     */
    @SerializedName("aryBanner")
    public List<Banner> aryBanner;

    /**
     * The output leaves out the inherited baseModuleInfo and moduleType. Each Banner prints
     * through its own toString inside the list.
     */
    @Override
    public String toString() {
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
