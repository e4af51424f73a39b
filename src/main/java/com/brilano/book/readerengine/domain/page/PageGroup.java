/*
 * Bundles several pages under one key while acting as a single page. Every IPageInfo query is
 * answered by the wrapped page, and the list of pages is only stored and returned.
 */
package com.brilano.book.readerengine.domain.page;

import com.google.common.collect.Range;
import com.brilano.book.readerengine.domain.IPageInfo;

import java.util.ArrayList;
import java.util.List;

public class PageGroup implements IPageInfo {
    private List<IPageInfo> pages;
    private IPageInfo wrapped;
    private String key;

    /**
     * The pages list is copied, so later changes to the caller's list do not reach the group. A
     * null list throws from the ArrayList constructor.
     */
    public PageGroup(IPageInfo wrapped, List<IPageInfo> pages, String key) {
        this.wrapped = wrapped;
        this.pages = new ArrayList<>(pages);
        this.key = key;
    }

    @Override
    public String getChapterName() {
        return wrapped.getChapterName();
    }

    @Override
    public String getChapterId() {
        return wrapped.getChapterId();
    }

    @Override
    public int getChapterIdx() {
        return wrapped.getChapterIdx();
    }

    @Override
    public Range<Integer> getPageRange() {
        return wrapped.getPageRange();
    }

    @Override
    public Range<Integer> getPageRangeInFile() {
        return wrapped.getPageRangeInFile();
    }

    @Override
    public float progressOfChapter() {
        return wrapped.progressOfChapter();
    }

    @Override
    public boolean isEndOfBook() {
        return wrapped.isEndOfBook();
    }

    /**
     * Returns the internal copy itself, so changes made through the returned list do alter the
     * group.
     */
    public List<IPageInfo> getPages() {
        return this.pages;
    }

    public String getKey() {
        return key;
    }
}
