/*
 * Updates a reading progress record and saves it for the logged-in user. buildObservable stamps
 * elapsed read time, last read time and a new version onto the given progress, then resolves its
 * chapter. For "cover", the first chapter's id and title are used; for other ids, the chapter's
 * index and title are copied in. The record then goes to the history repository with the forceSync
 * flag. The progress object is changed in place, so the caller's object holds the new values.
 */
package com.brilano.book.ui.book.usecase;

import android.util.Log;

import com.google.common.base.Optional;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.book.chapter.ChapterRepository;
import com.brilano.book.ui.book.progress.BookReadHistoryRepository;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import tv.belreria.auth.service.AuthService;

public class SaveReadProgress extends UseCase<Boolean, SaveReadProgress.SaveReadProgressParams> {

    /**
     * Shared by every instance and every book: the clock time of the previous buildObservable
     * call, used to measure read time between saves.
     */
    public static long lastSaveTimeMillis = 0;

    /**
     * The progress to save and whether the repository should force a sync.
     */
    public static class SaveReadProgressParams {
        BookReadProgress progress;
        boolean forceSync;

        public SaveReadProgressParams(BookReadProgress progress, boolean forceSync) {
            this.progress = progress;
            this.forceSync = forceSync;
        }
    }

    private BookReadHistoryRepository readHistoryRepository;
    private ChapterRepository chapterRepository;

    public SaveReadProgress() {
        this(ThreadExecutor.IO, PostThread.UIThread);
        this.readHistoryRepository = BookReadHistoryRepository.INSTANCE;
        this.chapterRepository = ChapterRepository.INSTANCE;
    }

    protected SaveReadProgress(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<Boolean> buildObservable(SaveReadProgressParams saveProgressParams) {
        Log.i("alexlee", "save progress:" + saveProgressParams.progress.toString());

        // The time since the previous save is added to totalReadTime. For example, saves at 10000
        // ms and 13500 ms add 3500 ms.
        long timeGap = System.currentTimeMillis() - lastSaveTimeMillis;
        lastSaveTimeMillis = System.currentTimeMillis();
        saveProgressParams.progress.totalReadTime += timeGap;
        saveProgressParams.progress.lastReadTime = System.currentTimeMillis();
        // 自动 维护 version
        saveProgressParams.progress.version = saveProgressParams.progress.version + 1;

        // The time and version updates above are already applied when this branch returns false,
        // so the passed object changes even though nothing is saved.
        if (StringUtils.isEmpty(saveProgressParams.progress.chapterId) ||
                StringUtils.isEmpty(saveProgressParams.progress.bookid)) {
            return Observable.just(false);
        } else if(saveProgressParams.progress.chapterId.equals("cover")) {
            // "cover" is replaced by the first chapter's real id before saving, so records saved
            // on this path do not keep "cover".
            return chapterRepository.getFirstChapter(saveProgressParams.progress.bookid)
                    .flatMap((Function<ChapterInfo, ObservableSource<? extends Boolean>>) chapterInfo ->
                            saveFirstChapter(saveProgressParams, chapterInfo));

        } else {
            return chapterRepository.getChapterInfo(saveProgressParams.progress.bookid,
                    saveProgressParams.progress.chapterId)
                    .flatMap((Function<Optional<ChapterInfo>, ObservableSource<? extends Boolean>>) chapterInfo ->
                            saveChapterInfo(saveProgressParams, chapterInfo));
        }
    }

    /**
     * Sets the chapter id and title from the first chapter but leaves chapterIdx as it was.
     */
    private ObservableSource saveFirstChapter(SaveReadProgressParams saveProgressParams, ChapterInfo chapterInfo) throws Exception {
        saveProgressParams.progress.chapterId = chapterInfo.getChapterId();
        saveProgressParams.progress.chapterTitle = chapterInfo.getDisplayName();
        return readHistoryRepository.saveReadProgress(AuthService.getLoginUid(), saveProgressParams.progress, saveProgressParams.forceSync);
    }

    /**
     * When the chapter lookup is absent, the progress is saved with its existing index and title.
     */
    private ObservableSource saveChapterInfo(SaveReadProgressParams saveProgressParams, Optional<ChapterInfo> chapterInfo) throws Exception {
        // 把章节的序号保存到 chapter idx
        if(chapterInfo.isPresent()) {
            saveProgressParams.progress.chapterIdx = chapterInfo.get().getSeq();
            saveProgressParams.progress.chapterTitle = chapterInfo.get().getDisplayName();
        }
        return readHistoryRepository.saveReadProgress(AuthService.getLoginUid(), saveProgressParams.progress, saveProgressParams.forceSync);
    }


}
