/*
 * Finds either the chapter with a given id or the chapter after it, as an optional ChapterInfo.
 * Empty ids make the stream complete with nothing. The chapter id "cover" is handled on its own
 * through the first chapter. Other ids go to getNextChapter or getCurrentChapter, which both ask
 * the repository for a window of the chapter list around the id and pick one entry. A placeholder
 * page, when passed, wraps every branch that emits.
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
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class GetChapterInfo extends UseCase<Optional<ChapterInfo>, GetChapterInfo.GetChapterInfoParams> {


    /**
     * Input for the lookup; useNextChapter chooses between the following chapter and the named
     * one.
     */
    public static class GetChapterInfoParams {
        String bookId;
        String chapterId;
        boolean useNextChapter;
        PlaceHolderPage placeHolderPage;

        public GetChapterInfoParams(String bookId, String chapterId,
                                    boolean useNextChapter,
                                    PlaceHolderPage placeHolderPage) {
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.useNextChapter = useNextChapter;
            this.placeHolderPage = placeHolderPage;
        }
    }

    private final ChapterRepository chapterRepository;

    public GetChapterInfo() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    protected GetChapterInfo(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.chapterRepository = ChapterRepository.INSTANCE;
    }

    @Override
    protected Observable<Optional<ChapterInfo>> buildObservable(GetChapterInfoParams getChapterInfoParams) {
        Observable<Optional<ChapterInfo>> e;
        if (StringUtils.isEmpty(getChapterInfoParams.bookId) ||
                StringUtils.isEmpty(getChapterInfoParams.chapterId)) {
            // Returns before the placeholder transformer is applied, so empty ids complete
            // silently without it.
            return Observable.empty();
        } else if(getChapterInfoParams.chapterId.equals("cover")) {
            e = chapterRepository.getFirstChapter(getChapterInfoParams.bookId)
                    .flatMap((Function<ChapterInfo, ObservableSource<? extends Optional<ChapterInfo>>>) chapterInfo -> {
                if (getChapterInfoParams.useNextChapter) {
                    // 有首章返回首章
                    return Observable.just(Optional.of(chapterInfo));

                } else {
                    return Observable.just(Optional.absent());
                }
            });
        } else if(getChapterInfoParams.useNextChapter) {
            e = getNextChapter(getChapterInfoParams.bookId, getChapterInfoParams.chapterId);
        } else {
            e = getCurrentChapter(getChapterInfoParams.bookId, getChapterInfoParams.chapterId);
        }
        // The transformer is applied to whichever branch set e, and receives this use case as its
        // argument.
        if(getChapterInfoParams.placeHolderPage != null) {
            return e.compose(getChapterInfoParams.placeHolderPage.<Optional<ChapterInfo>>loadTransformer(this));
        } else {
            return e;
        }
    }


    /**
     * 返回下一章节
     * @return Observable<Optional<ChapterInfo>>
     */
    public Observable<Optional<ChapterInfo>> getNextChapter(String bookId, String chapterId) {
        // Requests offset 0 and limit 1 around chapterId and takes the entry at index 1. For
        // example, a returned list [a, b] yields b, while a list of one entry or none yields
        // absent.
        return chapterRepository.getChapterList(bookId, chapterId, 0, 1)
                .map(chapterInfos -> {
                    if(chapterInfos.size() > 1) {
                        return Optional.of(chapterInfos.get(1));
                    } else {
                        return Optional.absent();
                    }
                });
    }

    /**
     * 返回当前章节
     * @return Observable<Optional<ChapterInfo>>
     */
    public Observable<Optional<ChapterInfo>> getCurrentChapter(String bookId, String chapterId) {
        // Requests offset 1 and limit 0 around chapterId and takes the entry at index 0. An empty
        // list yields absent.
        return chapterRepository.getChapterList(bookId, chapterId, 1, 0)
                .map(chapterInfos -> {
                    if(chapterInfos.size() > 0) {
                        return Optional.of(chapterInfos.get(0));
                    } else {
                        return Optional.absent();
                    }
                });
    }
}
