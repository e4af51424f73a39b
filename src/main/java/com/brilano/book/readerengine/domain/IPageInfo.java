/*
 * Describes a read-only page: chapter identity, Guava integer ranges within the chapter and file,
 * chapter progress and end of book.
 */
package com.brilano.book.readerengine.domain;

import com.google.common.collect.Range;

public interface IPageInfo {
    String getChapterId();

    String getChapterName();

    @Deprecated
    int getChapterIdx();

    Range<Integer> getPageRange();

    Range<Integer> getPageRangeInFile();

    float progressOfChapter();

    /**
     * 是否到达书籍的末尾
     */
    boolean isEndOfBook();

}
