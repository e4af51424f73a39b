/*
 * Gson-mapped record of one book inside a source list: ID, title, author, cover and description
 * strings, plus integer counters and status flags. Every field binds to the JSON key of the same
 * name and stays 0 or null when that key is absent.
 */
package com.brilano.book.core.module.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BookInfoOfSource
{
    /**
     * The book ID is a String here, while banner and icon IDs are ints.
     */
    @SerializedName("szBookId")
    public String szBookId;

    @SerializedName("szBookName")
    public String szBookName;

    @SerializedName("szAuthor")
    public String szAuthor;

    @SerializedName("nBookStatus")
    public int nBookStatus;

    @SerializedName("szCover")
    public String szCover;

    @SerializedName("szDesc")
    public String szDesc;

    /**
     * Counts and score are ints, so Gson fails on JSON values that are fractional or outside the
     * int range.
     */
    @SerializedName("nWordCount")
    public int nWordCount;

    @SerializedName("nPopularity")
    public int nPopularity;

    @SerializedName("nScore")
    public int nScore;

    @SerializedName("nOnlineNum")
    public int nOnlineNum;

    @SerializedName("nSaleStatus")
    public int nSaleStatus;

    @SerializedName("nSort")
    public int nSort;

    @SerializedName("nStatus")
    public int nStatus;

    @SerializedName("szBeginTime")
    public String szBeginTime;

    @SerializedName("szEndTime")
    public String szEndTime;

    @SerializedName("szRemark")
    public String szRemark;

    @SerializedName("nShelfInfoMark")
    public int nShelfInfoMark;

    /**
     * This is an int flag, not a boolean, so a JSON true or false would not parse into it.
     */
    @SerializedName("nBookShelf") // 是否在书架上
    public int nBookShelf ;

    public BookInfoOfSource()
    {

    }

    @Override
    public String toString()
    {
        // Prints every field in declaration order.
        return "BookInfoOfSource{" +
                "szBookId='" + szBookId + '\'' +
                ", szBookName='" + szBookName + '\'' +
                ", szAuthor='" + szAuthor + '\'' +
                ", nBookStatus=" + nBookStatus +
                ", szCover='" + szCover + '\'' +
                ", szDesc='" + szDesc + '\'' +
                ", nWordCount=" + nWordCount +
                ", nPopularity=" + nPopularity +
                ", nScore=" + nScore +
                ", nOnlineNum=" + nOnlineNum +
                ", nSaleStatus=" + nSaleStatus +
                ", nSort=" + nSort +
                ", nStatus=" + nStatus +
                ", szBeginTime='" + szBeginTime + '\'' +
                ", szEndTime='" + szEndTime + '\'' +
                ", szRemark='" + szRemark + '\'' +
                ", nShelfInfoMark=" + nShelfInfoMark +
                ", nBookShelf=" + nBookShelf +
                '}';
    }
}
