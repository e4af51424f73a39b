/*
 * Gson model of one book source under BookModule.arySource. It lists the BookInfoOfSource entries
 * of aryBook along with its id, name, type, display count and time strings.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BookDataSource {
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
    @SerializedName("aryBook")
    public List<BookInfoOfSource> aryBook;
}
