/*
 * Gson-mapped body of the reading-history response: the user id and a list of per-book entries.
 * Each entry gives the book, the last chapter read, the character offset, the chapter version and
 * a timestamp. The repository turns each entry into a BookReadProgress and, for single-book
 * lookups, also writes it to the database and cache.
 */
package com.brilano.book.ui.book.progress;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.ui.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读历史信息
 */
@DontProguardClass
public class BookReadHistoryNetInfo {

    @SerializedName("uid")
    public long uid;

    /**
     * May be null or empty. The repository checks for this before iterating, and the single-book
     * lookup uses only item 0.
     */
    @SerializedName("aryReadingList")
    public List<Data> aryReadingList;

    /**
     * 用户最后一次阅读到的那个章节
     */
    public static class Data implements Serializable {
        /**
         * 最后读到的书名
         */
        @SerializedName("szBookName")
        public String szBookName;

        /**
         * 最后读到的书id
         */
        @SerializedName("szBookId")
        public String szBookId;

        /**
         * 最后读到的作者
         */
        @SerializedName("szAuthor")
        public String szAuthor;

        /**
         * 封面图片
         */
        @SerializedName("szCoverPic")
        public String szCoverPic;

        /**
         * 最后读到的字符个数
         */
        @SerializedName("nReadWords")
        public int nReadWords;

        /**
         * 最后读到章节id
         */
        @SerializedName("szChapterId")
        public String szChapterId;

        /**
         * 最后读到的章节序号
         */
        @SerializedName("nChapter")
        public int nChapter;

        /**
         * 章节的版本号
         */
        @SerializedName("nVersion")
        public int nVersion;

        /**
         * 最后阅读时间的时间戳
         */
        @SerializedName("nTimestamp")
        public long nTimestamp;

        /**
         * 最后读到的标题
         */
        @SerializedName("szChapterTitle")
        public String szChapterTitle;

        /**
         * For logging, this prints only the book name, chapter title, chapter id and cover; the
         * numeric fields are left out.
         */
        @Override
        public String toString() {
            return "data{" +
                    "szBookName:" + szBookName +
                    ",szChapterTitle:" + szChapterTitle +
                    ",szChapterId:" + szChapterId +
                    ",szCoverPic:" + szCoverPic +
                    "}";
        }
    }

    /**
     * The list prints through each entry's own toString.
     */
    @Override
    public String toString() {
        return "BookReadHistoryNetInfo{" +
                "uid:" + uid +
                ",aryReadingList:" + aryReadingList +
                "}";
    }
}
