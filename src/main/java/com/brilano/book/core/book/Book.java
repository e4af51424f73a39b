/*
 * Extends BaseBook with shelf membership, third-level and all-type category lists, extended data
 * and szOrgCover; Keep stops code shrinking from removing the class.
 */
package com.brilano.book.core.book;

import android.support.annotation.Keep;

import com.brilano.book.core.category.BookAllTypeEntity;
import com.brilano.book.core.category.BookThirdTypeEntity;

import java.util.List;

@Keep
public class Book extends BaseBook {

    public boolean bInShelter;  //是否收藏
    public List<BookThirdTypeEntity> aryThrdTypeData;    // 3级类
    public List<BookAllTypeEntity> aryAllTypeData;        // 类别类型数据
    public BookExtData objBookExtData;                     //书扩展数据
    /**
     * Held apart from the inherited szCover; the shown code does not set either field.
     */
    public String szOrgCover;

    @Override
    public String toString() {
        // Lists every inherited field followed by this class's own fields; the category lists and
        // extended data print through their own toString.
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
                ", bInShelter=" + bInShelter +
                ", aryThrdTypeData=" + aryThrdTypeData +
                ", aryAllTypeData=" + aryAllTypeData +
                ", objBookExtData=" + objBookExtData +
                ", szOrgCover='" + szOrgCover + '\'' +
                '}';
    }
}
