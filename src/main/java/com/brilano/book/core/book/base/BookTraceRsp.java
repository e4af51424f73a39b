/*
 * Serializable bookshelf response: a user id, read time and version, the shelf books, newly added
 * books and banner items. BookTraceItem describes one shelved book with cover, name, progress
 * text, version, timestamp and update or read flags, and BannerItem carries display text, a type
 * and an action string. BookTraceItem compares equal by szBookId, so list lookups such as contains
 * or indexOf match a shelf entry on the book id alone.
 */
package com.brilano.book.core.book.base;

import com.brilano.book.ui.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class BookTraceRsp implements Serializable{
    public long uid;
    public int mReadTime;
    public int nVersion;


    @Override
    public String toString() {
        // Leaves out nVersion, and prints mReadTime in quotes as if it were text.
        return "BookTraceRsp{" +
                "uid=" + uid +
                ", mReadTime='" + mReadTime + '\'' +
                ", aryBookshelf=" + aryBookshelf +
                ", aryBanner=" + aryBanner +
                ", newAddBookshelf=" + newAddBookshelf +
                '}';
    }

    public List<BookTraceItem> aryBookshelf;   //书架信息

    public List<BannerItem> aryBanner; //书架banner

    public List<BookTraceItem> newAddBookshelf;


    /**
     * 书架中的书
     */
    public static class BookTraceItem implements Serializable {
        public String szBookId;     // 书本id
        public String szCoverPic;   // 书封面图片url
        public String szBookName;   // 书名
        public String nChapterOn;
        public int nReadWords;
        public String szProgressTitle; //阅读进度
        public int nVersion;
        public long nTimestamp;
        public boolean isHasUpdate;
        public boolean isFromRecommend;
        public int nChapter;
        public boolean isReaded;

        @Override
        public String toString() {
            return "BookTraceItem{" +
                    "szBookId='" + szBookId + '\'' +
                    ", szCoverPic='" + szCoverPic + '\'' +
                    ", szBookName='" + szBookName + '\'' +
                    ", nChapterOn=" + nChapterOn +
                    ", nReadWords=" + nReadWords +
                    ", szProgressTitle='" + szProgressTitle + '\'' +
                    ", nVersion='" + nVersion + '\'' +
                    ", nTimestamp='" + nTimestamp + '\'' +
                    ", isHasUpdate='" + isHasUpdate + '\'' +
                    ", isFromRecommend='" + isFromRecommend + '\'' +
                    ", nChapter='" + nChapter + '\'' +
                    '}';
        }

        /**
         * Plain accessor pair over nTimestamp, for code that works through getters and setters
         * rather than the public field.
         */
        public long getTimestamp() {
            return nTimestamp;
        }

        public void setTimestamp(long timestamp) {
            nTimestamp = timestamp;
        }

        /**
         * Equal when both items carry the same szBookId. This item's szBookId must be set, because
         * a null id here throws NullPointerException on any BookTraceItem argument.
         */
        @Override
        public boolean equals(Object o) {
            // A null argument, or one that is not a BookTraceItem, skips the id check and falls
            // through to the identity test, which gives false for null.
            if (o != null) {
                if (o instanceof BookTraceItem) {
                    BookTraceItem reqBook = (BookTraceItem) o;
                    if (this.szBookId.equals(reqBook.szBookId)) {
                        return true;
                    }
                }
            }
            // Reached when the ids differ or the types do not match: reference equality, so two
            // distinct items with different ids are never equal.
            return super.equals(o);
        }

    }

    /**
     * banner
     */
    public static class BannerItem implements Serializable{
        public String szText;  //显示文字
        public int nType;
        public String nAction;


        @Override
        public String toString() {
            return "BannerItem{" +
                    "szText='" + szText + '\'' +
                    ", nType=" + nType +
                    ", nAction='" + nAction + '\'' +
                    '}';
        }
    }

}
