/*
 * Gson model of one audio room listed inside an AudioRoomSource's aryRoom list. Each field is
 * filled from the JSON key named in its annotation, and keys missing from the payload leave the
 * field at 0 or null.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AudioRoomOfSource {
    /**
     * Ids, counts, state and version are read as long, unlike the int fields of the book, banner
     * and icon models.
     */
    @SerializedName("nChannelID")
    public long nChannelID;
    @SerializedName("szAvatar")
    public String szAvatar;
    @SerializedName("nOwner")
    public long nOwner;
    @SerializedName("szTitle")
    public String szTitle;
    @SerializedName("szRoomNotice")
    public String szRoomNotice;
    @SerializedName("nNeedPwd")
    public int nNeedPwd;
    @SerializedName("nState")
    public long nState;
    @SerializedName("nVersion")
    public long nVersion;
    @SerializedName("nOnlineNum")
    public long nOnlineNum;
    @SerializedName("aryLabel")
    public List<String> aryLabel;
    @SerializedName("nCreateTime")
    public long nCreateTime;
    @SerializedName("nStatus")
    public int nStatus;
    @SerializedName("szBeginTime")
    public String szBeginTime;
    @SerializedName("szEndTime")
    public String szEndTime;

    /**
     * Every string field is quoted, so a null string prints as 'null' inside quotes, and aryLabel
     * prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "AudioRoomOfSource{" +
            "nChannelID=" + nChannelID +
            ", szAvatar='" + szAvatar + '\'' +
            ", nOwner=" + nOwner +
            ", szTitle='" + szTitle + '\'' +
            ", szRoomNotice='" + szRoomNotice + '\'' +
            ", nNeedPwd=" + nNeedPwd +
            ", nState=" + nState +
            ", nVersion=" + nVersion +
            ", nOnlineNum=" + nOnlineNum +
            ", aryLabel=" + aryLabel +
            ", nCreateTime=" + nCreateTime +
            ", nStatus=" + nStatus +
            ", szBeginTime='" + szBeginTime + '\'' +
            ", szEndTime='" + szEndTime + '\'' +
            '}';
    }
}
