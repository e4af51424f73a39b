/*
 * Gson-mapped book entry in the exit-app recommendation response. Each field is filled from the
 * JSON key of the same name. @Keep keeps code shrinking from removing or renaming the class and
 * its members, so those keys still map. The class is Serializable, so it can be written with Java
 * serialization.
 */
package com.brilano.book.core.home;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ExitAppBookBean
 *
 */
@Keep
public class ExitAppBook implements Serializable {
    /**
     * 书籍ID
     */
    @SerializedName("szBookId")
    public String szBookId;
    /**
     * 书籍名字
     */
    @SerializedName("szBookName")
    public String szBookName;
    /**
     * 书籍作者
     */
    @SerializedName("szAuthor")
    public String szAuthor;
    /**
     * 书籍状态
     */
    @SerializedName("nBookStatus")
    public int nBookStatus;
    /**
     * 书籍封面
     */
    @SerializedName("szCover")
    public String szCover;
    /**
     * 书籍描述
     */
    @SerializedName("szDesc")
    public String szDesc;
    /**
     * 书籍的总字数
     */
    @SerializedName("nWordCount")
    public long nWordCount;
    /**
     * 书籍人气
     */
    @SerializedName("nPopularity")
    public int nPopularity;
    /**
     * 评分
     */
    @SerializedName("nScore")
    public int nScore;
    /**
     * 在线人数
     */
    @SerializedName("nOnlineNum")
    public int nOnlineNum;
    /**
     * 销售状态
     */
    @SerializedName("nSaleStatus")
    public int nSaleStatus;

    /**
     * A null or "" description is returned as is, so null stays null. Any other value is trimmed:
     * "  A story \n" gives "A story", and a whitespace-only "   " gives "".
     */
    public String getTrimedSzDesc() {
        return TextUtils.isEmpty(szDesc) ? szDesc : szDesc.trim();
    }

    /**
     * Lists all eleven fields, with string values in single quotes; a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "ExitAppBook{" +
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
            '}';
    }
}
