/*
 * Marks the page shown after the last chapter. It always reports the end of the book, full
 * progress, no chapter id or name and chapter index -1. It carries the book id, title, tag and
 * order passed to its constructor.
 */
package com.brilano.book.readerengine.domain.page;

import com.google.common.collect.Range;
import com.brilano.book.readerengine.domain.IPageInfo;

public class EndOfBookPage implements IPageInfo {
    private int order;

    private String title;

    /**
     * Returns the same single-offset closed range [0, 0] as the other pages that hold no text,
     * since there is no text to span.
     */
    @Override
    public Range<Integer> getPageRange() {
        return Range.closed(0, 0);
    }

    @Override
    public Range<Integer> getPageRangeInFile() {
        return Range.closed(0, 0);
    }

    private String bookId;
    private String tag;

    public EndOfBookPage(String bookId, String title, String tag, int order) {
        this.bookId = bookId;
        this.tag = tag;
        this.title = title;
        this.order = order;
    }

    public String getTag() {
        return tag;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getChapterId() {
        return null;
    }

    @Override
    public int getChapterIdx() {
        return -1;
    }

    @Override
    public String getChapterName() {
        return null;
    }

    @Override
    public boolean isEndOfBook() {
        return true;
    }

    @Override
    public float progressOfChapter() {
        return 1.f;
    }
}
