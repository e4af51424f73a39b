/*
 * Loads a slice of a book's chapter list by offset and direction, without naming a chapter. The
 * work is done by the shared chapter repository on the IO executor, and the list is delivered on
 * the UI thread.
 */
package com.brilano.book.ui.book.usecase;

import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.book.chapter.ChapterRepository;

import io.reactivex.Observable;

import java.util.List;

public class GetChapterSlice extends UseCase<List<ChapterInfo>,
        GetChapterSlice.GetChapterSliceParams> {

    /**
     * Input for one slice: the book, the starting offset and whether the order is descending.
     */
    public static class GetChapterSliceParams {
        String bookId;
        int offset;
        boolean descending;


        public GetChapterSliceParams(String bookId, int offset, boolean descending) {
            this.bookId = bookId;
            this.offset = offset;
            this.descending = descending;
        }
    }

    ChapterRepository chapterRepository;

    public GetChapterSlice() {
        super(ThreadExecutor.IO, PostThread.UIThread);
        chapterRepository = ChapterRepository.INSTANCE;
    }

    @Override
    protected Observable<List<ChapterInfo>> buildObservable(GetChapterSliceParams getChapterSliceParams) {
        // Uses the three-argument repository call, which takes a direction flag instead of a
        // chapter id and limit.
        return chapterRepository.getChapterList(getChapterSliceParams.bookId,
                getChapterSliceParams.offset, getChapterSliceParams.descending);
    }
}
