/*
 * Gson model of one icon inside IconSetSource.aryIcon. It holds an image address, a link target,
 * status, sort order and time strings, plus a toString for logging.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Icon {
    @SerializedName("nIconId")
    public int nIconId;
    @SerializedName("szName")
    public String szName;
    @SerializedName("szAddr")
    public String szAddr;
    @SerializedName("nType")
    public int nType;
    @SerializedName("nStatus")
    public int nStatus;
    @SerializedName("nLinkType")
    public int nLinkType;
    @SerializedName("szLinkAddr")
    public String szLinkAddr;
    /**
     * Unlike the Banner field with the same name, this one is annotated and is read from the
     * payload as an int.
     */
    @SerializedName("szAddrDefId")
    public int szAddrDefId;
    @SerializedName("szBeginTime")
    public String szBeginTime;
    @SerializedName("szEndTime")
    public String szEndTime;
    @SerializedName("szRemark")
    public String szRemark;
    @SerializedName("nSort")
    public int nSort;

    /**
     * Every field is listed except szAddrDefId, so that value does not appear in logged output.
     */
    @Override
    public String toString() {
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
