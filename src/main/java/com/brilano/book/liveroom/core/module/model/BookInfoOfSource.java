/*
 * Gson model of one book offered by a BookDataSource: its identity, author, cover, description,
 * counts, sale and shelf flags, and scheduling strings. getTrimedSzDesc gives a trimmed
 * description, and toString lists every field for logging.
 */
package com.brilano.book.liveroom.core.module.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@Keep
public class BookInfoOfSource {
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
     * Counts such as nWordCount and nPopularity are ints, so a number in the payload beyond the
     * int range makes Gson parsing fail.
     */
    @SerializedName("nWordCount")
    public int nWordCount;
    @SerializedName("nPopularity")
    public int nPopularity; /// 累计热度
    @SerializedName("nScore")
    public int nScore;
    @SerializedName("nOnlineNum")
    public int nOnlineNum;
    @SerializedName("nSaleStatus")
    public int nSaleStatus;
    @SerializedName("nSort")
    public int nSort;
    @SerializedName("nStatus")
    public int nStatus;     /// 0.正常 1.删除
    @SerializedName("szBeginTime")
    public String szBeginTime;
    @SerializedName("szEndTime")
    public String szEndTime;
    @SerializedName("szRemark")
    public String szRemark;
    @SerializedName("nShelfInfoMark")
    public int nShelfInfoMark;
    @SerializedName("nBookShelf")
    public int nBookShelf;     /// 0.没有 1.有

    /**
     * Returns szDesc without leading or trailing whitespace. Nothing is cached, so each call trims
     * again, and the field itself is never changed.
     */
    public String getTrimedSzDesc() {
        // TextUtils.isEmpty is true for both null and "", so those values pass through unchanged
        // and trim is never called on null. For example, "  Good book " becomes "Good book", and a
        // blank "   " becomes "".
        if (!TextUtils.isEmpty(szDesc)) {
            return szDesc.trim();
        }
        return szDesc;
    }

    @Override
    public String toString() {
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
