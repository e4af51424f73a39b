/*
 * Storage contract for chapters: insert one, getting a Long back, and read them all back as a
 * single list.
 */
package com.brilano.book.ui.book.chapter;

import com.brilano.book.model.domain.ChapterInfo;

import io.reactivex.Single;

import java.util.List;

public interface ChapterDAO {

    Long insert(ChapterInfo chapter);

    Single<List<ChapterInfo>> getChapter();
}
