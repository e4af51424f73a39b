/*
 * Declares one lookup: a stream yielding a book's first chapter by its book id.
 */
package com.brilano.book.ui.book.chapter;

import com.brilano.book.model.domain.ChapterInfo;

import io.reactivex.Observable;

public interface ChapterApi {
    Observable<ChapterInfo> getFirstChapter(String bookId);
}
