package com.brilano.book.model.domain;

/**
 * Where the reader stands in a book when a chapter ends: the chapter's index (its seq).
 */
public class ChapterContext {

    private final int chapterIndex;

    public ChapterContext(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }
}
