/*
 * Gson-mapped aggregate page listing audio-room sources with a display cap and a rule value. The
 * no-argument constructor stamps pageType as AudioRoomType; Gson calls it when one exists, so
 * parsed pages carry that type.
 */
package com.brilano.book.liveroom.core.aggregate.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.module.model.AudioRoomSource;

import java.util.List;

@Keep
public class AudioRoomSourcePage extends AggregatePage{

    @SerializedName("nShowNum")
    public int nShowNum;// 最多显示数量

    @SerializedName("nBookShowRule")
    public int nBookShowRule;

    @SerializedName("arySource")
    public List<AudioRoomSource> arySource;

    public AudioRoomSourcePage(){
        this.pageType = PageType.AudioRoomType;
    }

    @Override
    public String toString() {
        // Prints only the page type, not the count, rule or source list.
        return "AudioRoomSourcePage{" +
                "pageType=" + pageType +
                '}';
    }
}
