/*
 * Gson model of one source under AudioRoomModule.arySource. It carries scheduling text fields and
 * the aryRoom list of AudioRoomOfSource entries that this source supplies.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 听书直播栏目源
 */
@Keep
public class AudioRoomSource {
    @SerializedName("nSourceId")
    public long nSourceId;
    @SerializedName("szName")
    public String szName;
    @SerializedName("nSourceType")
    public int nSourceType;
    @SerializedName("nShowNum")
    public int nShowNum;
    @SerializedName("szRemark")
    public String szRemark;
    @SerializedName("nStatus")
    public int nStatus;
    @SerializedName("szBeginTime")
    public String szBeginTime;
    @SerializedName("szEndTime")
    public String szEndTime;
    /**
     * This field stays null, not empty, when the payload has no aryRoom key.
     */
    @SerializedName("aryRoom")
    public List<AudioRoomOfSource> aryRoom;
}
