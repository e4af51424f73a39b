/*
 * Describes the book cover as a page with fixed answers: chapter id "cover", chapter index -1, no
 * chapter name, not the end of the book, and full chapter progress. Its author, book id, title and
 * cover path have getters only, and the empty constructor leaves them null.
 */
package com.brilano.book.readerengine.domain.page;

import com.google.common.collect.Range;
import com.brilano.book.readerengine.domain.IPageInfo;

public class CoverPage implements IPageInfo {
    private String author;
    private String bookId;
    private String bookTitle;
    private String coverPath;

    public CoverPage() {

    }

    public String getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * A closed [0, 0] range contains offset 0, unlike an empty half-open range.
     */
    @Override
    public Range<Integer> getPageRange() {
        return Range.closed(0, 0);
    }

    @Override
    public Range<Integer> getPageRangeInFile() {
        return Range.closed(0, 0);
    }

    public String getAuthor() {
        return author;
    }

    @Override
    public String getChapterId() {
        return "cover";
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
        return false;
    }

    @Override
    public float progressOfChapter() {
        return 1.f;
    }
}
