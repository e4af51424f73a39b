/*
 * Gson model of an icon source: a Module that groups the Icon entries of aryIcon with an id, a
 * name, a type, a display count and time strings.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class IconSetSource extends Module{
    @SerializedName("nSourceId")
    public int nSourceId;
    @SerializedName("szName")
    public String szName;
    @SerializedName("nSourceType")
    public int nSourceType;
    @SerializedName("nShowNum")
    public int nShowNum;
    @SerializedName("szRemark")
    public String szRemark;
    @SerializedName("szBeginTime")
    public String szBeginTime;
    @SerializedName("szEndTime")
    public String szEndTime;
    /**
     * This field is null when the key is absent.
     */
    @SerializedName("aryIcon")
    public List<Icon> aryIcon;

    /**
     * Also prints moduleType, which is reachable because Module declares it protected. When the
     * payload lacks that key, it shows as UNKNOWN. baseModuleInfo is still left out.
     */
    @Override
    public String toString() {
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
