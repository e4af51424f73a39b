/*
 * Loads part of a book's chapter list around a given chapter. The book id, chapter id, offset and
 * limit from the params go unchanged to the shared chapter repository, which does the work on the
 * IO executor. The list is delivered on the UI thread, and no checks are made here.
 */
package com.brilano.book.ui.book.usecase;

import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.book.chapter.ChapterRepository;

import io.reactivex.Observable;

import java.util.List;

public class GetChapterList extends UseCase<List<ChapterInfo>,
        GetChapterList.GetChapterListParams> {

    /**
     * Fixed input for one request; all four values are set once by the constructor.
     */
    public static class GetChapterListParams {
        String bookId;
        String chapterId;
        int offset;
        int limit;

        public GetChapterListParams(String bookId, String chapterId, int offset, int limit) {
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.offset = offset;
            this.limit = limit;
        }
    }

    private final ChapterRepository chapterRepository;

    public GetChapterList() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    /**
     * Lets a subclass pick its own executors. The repository is always the shared instance.
     */
    protected GetChapterList(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.chapterRepository = ChapterRepository.INSTANCE;
    }

    @Override
    protected Observable<List<ChapterInfo>> buildObservable(GetChapterListParams getChapterInfoParams) {
        // Despite its name, the parameter holds the list request, and its values are passed
        // through as they are.
        return chapterRepository.getChapterList(getChapterInfoParams.bookId,
                getChapterInfoParams.chapterId,
                getChapterInfoParams.offset,
                getChapterInfoParams.limit);
    }
}
