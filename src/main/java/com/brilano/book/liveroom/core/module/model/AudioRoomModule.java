/*
 * Gson model of an audio-room module: a Module whose arySource list holds AudioRoomSource entries,
 * each of which carries its own list of rooms.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @title: 听书直播
 */
@Keep
public class AudioRoomModule extends Module {
    @SerializedName("nSort")
    public int nSort;
    @SerializedName("nModuleTemplate")
    public int nModuleTemplate;
    @SerializedName("arySource")
    public List<AudioRoomSource> arySource;
}
