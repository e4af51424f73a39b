/*
 * Serializable book record with id, name, author, status, cover, description, word count,
 * popularity and score; Keep stops code shrinking from removing it.
 */
package com.brilano.book.core.book;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class BaseBook implements Serializable {
    public String szBookId;
    public String szBookName;
    public String szAuthor;
    public int nStatus;  // 连载状态
    public String szCover;
    public String szDesc;
    public int nWordCount;
    public long nPopularity;
    public int nScore;
    /**
     * Transient, so Java serialization does not write it and a deserialized book has it null.
     */
    public transient Object attachment;
    public BaseBook() {

    }
    public BaseBook(String szBookId, String szBookName, String szAuthor, int nStatus,
                String szCover, String szDesc, int nWordCount, long nPopularity, int nScore) {
        this.szBookId = szBookId;
        this.szBookName = szBookName;
        this.szAuthor = szAuthor;
        this.nStatus = nStatus;
        this.szCover = szCover;
        this.szDesc = szDesc;
        this.nWordCount = nWordCount;
        this.nPopularity = nPopularity;
        this.nScore = nScore;
    }

    /**
     * Gives empty strings and zero numbers rather than nulls, so the text fields can be read
     * without null checks.
     */
    public static BaseBook newEmpty() {
        return new BaseBook("", "", "", 0, "", "", 0, 0, 0);
    }

    @Override
    public String toString() {
        // The label is "Book{", the same prefix that Book's toString uses.
        return "Book{" +
                "szBookId='" + szBookId + '\'' +
                ", szBookName='" + szBookName + '\'' +
                ", szAuthor='" + szAuthor + '\'' +
                ", nStatus=" + nStatus +
                ", szCover='" + szCover + '\'' +
                ", szDesc='" + szDesc + '\'' +
                ", nWordCount=" + nWordCount +
                ", nPopularity=" + nPopularity +
                ", nScore=" + nScore +
                '}';
    }
}
