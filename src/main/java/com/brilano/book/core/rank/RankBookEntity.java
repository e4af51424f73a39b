/*
 * Ranked book item that adds a red highlight label and a third-level category name to the shared
 * Book fields. @Keep preserves it through code shrinking.
 */
package com.brilano.book.core.rank;

import android.support.annotation.Keep;

import com.brilano.book.core.book.Book;

@Keep
public class RankBookEntity extends Book {
    public String szRedText; // 小红词
    public String szThrdTypeName; //三级分类名称

    @Override
    public String toString() {
        // The label printed for szRedText is "szRedTxt", so log lines show a shorter name than the
        // field has.
        return "RankBookEntity{" +
                "szRedTxt='" + szRedText + '\'' +
                ", szBookId='" + szBookId + '\'' +
                ", szBookName='" + szBookName + '\'' +
                ", szAuthor='" + szAuthor + '\'' +
                ", nStatus=" + nStatus +
                ", szCover='" + szCover + '\'' +
                ", szDesc='" + szDesc + '\'' +
                ", nWordCount=" + nWordCount +
                ", nPopularity=" + nPopularity +
                ", szThrdTypeName=" + szThrdTypeName +
                ", nScore=" + nScore +
                '}';
    }
}
