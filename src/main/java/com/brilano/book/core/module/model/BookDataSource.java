/*
 * Gson-mapped book source with the same metadata fields as the banner and icon sources, plus
 * aryBook holding BookInfoOfSource entries. Unlike those sources, it does not extend Module and
 * has no toString.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BookDataSource
{
    // Module Source基本信息
    @SerializedName("nSourceId")
    public int nSourceId;

    @SerializedName("szName") // 名字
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


    @SerializedName("aryBook")
    public List<BookInfoOfSource> aryBook;

    public BookDataSource()
    {

    }
}
