/*
 * Resolves one chapter of a book into an optional ChapterInfo. An empty book id gives a
 * ChapterNotFound error, and an empty chapter id loads the book's first chapter. Otherwise the
 * repository looks up the given chapter. When a placeholder page is passed, the chosen stream is
 * run through that page's load transformer.
 */
package com.brilano.book.ui.book.usecase;

import com.google.common.base.Optional;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.book.chapter.ChapterRepository;
import com.brilano.book.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class GetChapter extends UseCase<Optional<ChapterInfo>, GetChapter.GetChapterParams> {


    /**
     * Input for the lookup. The two-argument constructor leaves placeHolderPage null, which skips
     * the transformer.
     */
    public static class GetChapterParams {
        String bookId;
        String chapterId;
        PlaceHolderPage placeHolderPage;

        public GetChapterParams(String bookId, String chapterId) {
            this.bookId = bookId;
            this.chapterId = chapterId;
        }

        public GetChapterParams(String bookId, String chapterId, PlaceHolderPage placeHolderPage) {
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.placeHolderPage = placeHolderPage;
        }
    }

    private ChapterRepository chapterRepository;

    /**
     * Runs on the IO executor, posts to the UI thread, and uses the shared chapter repository.
     */
    public GetChapter() {
        this(ThreadExecutor.IO, PostThread.UIThread);
        chapterRepository = ChapterRepository.INSTANCE;
    }

    protected GetChapter(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<Optional<ChapterInfo>> buildObservable(GetChapterParams params) {
        Observable<Optional<ChapterInfo>> e;
        // The book id check comes first, so an empty book id errors even when a chapter id is
        // given. The first-chapter branch always wraps its result with Optional.of, so it never
        // emits absent.
        if(StringUtils.isEmpty(params.bookId)) {
            // 如果为空，则为非法章节
            e = Observable.error(new ChapterRepository.ChapterNotFound());
        } else if(StringUtils.isEmpty(params.chapterId)){
            // 如果为空，则加载首章
            e = chapterRepository.getFirstChapter(params.bookId).map((Function<ChapterInfo, Optional<ChapterInfo>>) Optional::of);
        } else {
            // 使用 chapterId 加载
            e = chapterRepository.getChapterInfo(params.bookId, params.chapterId);
        }

        // The transformer wraps whichever branch was picked, including the error branch, and
        // receives this use case as its argument.
        if(params.placeHolderPage != null) {
            return e.compose(params.placeHolderPage.<Optional<ChapterInfo>>loadTransformer(this));
        } else {
            return e;
        }
    }
}
