/*
 * Gson-mapped icon source that extends Module: source metadata plus the aryIcon list. It is the
 * element type of IconSetModule.arySource.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.module.uimodel.Module;

import java.util.List;

@Keep
public class IconSetSource extends Module
{
    @SerializedName("nSourceId")
    public int nSourceId;

    @SerializedName("szName")
    public String szName;

    @SerializedName("nSourceType")
    public int nSourceType;

    @SerializedName("nShowNum")//展示的个数
    public int nShowNum;

    @SerializedName("szRemark") // 备注
    public String szRemark;

    @SerializedName("szBeginTime") // 开始时间
    public String szBeginTime;

    @SerializedName("szEndTime") // 结束时间
    public String szEndTime;

    /**
     * Gson leaves this null when the JSON has no aryIcon key, and nShowNum is not applied to this
     * list here.
     */
    @SerializedName("aryIcon") // Icon集合
    public List<Icon> aryIcon;

    public IconSetSource()
    {

    }

    @Override
    public String toString()
    {
        // Also prints moduleType, a field inherited from Module, which the BannerSource toString
        // omits.
        return "IconSetSource{" +
                "nSourceId=" + nSourceId +
                ", szName='" + szName + '\'' +
                ", nSourceType=" + nSourceType +
                ", nShowNum=" + nShowNum +
                ", szRemark='" + szRemark + '\'' +
                ", szBeginTime='" + szBeginTime + '\'' +
                ", szEndTime='" + szEndTime + '\'' +
                ", aryIcon=" + aryIcon +
                ", moduleType=" + moduleType +
                '}';
    }
}
