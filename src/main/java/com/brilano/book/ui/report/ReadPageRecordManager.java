/*
 * Remembers in MMKV whether the last page shown was the reader, and on checkLastPage reopens the
 * reader for one book when it was. checkLastPage loads every saved reading progress through
 * ReadProgressUseCase, then openLastReadPage sorts the list and routes to "/Home/ReaderEngine"
 * with the first entry's bookid.
 */
package com.brilano.book.ui.report;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mmkv.MMKV;
import com.brilano.book.core.progress.ReadProgressUseCase;
import com.brilano.book.repository.observer.CompleteIgnoringObserver;
import com.brilano.book.ui.book.progress.BookReadProgress;

import java.util.Collections;
import java.util.List;

import tv.athena.klog.api.KLog;

public class ReadPageRecordManager {
    private static ReadPageRecordManager instance;

    private ReadPageRecordManager() {
    }

    public static ReadPageRecordManager getInstance() {
        if (instance == null) {
            synchronized (ReadPageRecordManager.class) {
                if (instance == null) {
                    instance = new ReadPageRecordManager();
                }
            }
        }

        return instance;
    }

    public void setLastPageIsReadPage(boolean isReadPage) {
        // Stored in the default MMKV instance, so the flag persists across process restarts.
        MMKV.defaultMMKV().putBoolean("key_last_page_is_read_page", isReadPage);
    }

    public boolean isLastPageIsReadPage() {
        // Defaults to false when never set, so a fresh install does not reopen the reader.
        return MMKV.defaultMMKV().getBoolean("key_last_page_is_read_page", false);
    }

    public void checkLastPage() {
        KLog.info("ReadPageRecordManager", "checkLastPage getLastPageIsReadPage()" + isLastPageIsReadPage());

        // When the flag is false nothing is loaded or opened.
        if (isLastPageIsReadPage()) {
            new ReadProgressUseCase().execute(new CompleteIgnoringObserver<List<BookReadProgress>>() {
                @Override
                public void onNext(List<BookReadProgress> allBookReadProgress) {
                    openLastReadPage(allBookReadProgress);
                }

                @Override
                public void onError(Throwable e) {

                    KLog.error("ReadPageRecordManager", "checkLastPage error", e);
                }

                // Completion needs no action, since navigation happens in onNext.
                @Override
                public void onComplete() {
                }

            }, null);
        }
    }

    private void openLastReadPage(List<BookReadProgress> allBookReadProgress) {
        // An empty progress list opens nothing.
        if (!allBookReadProgress.isEmpty()) {
            // Sorts the received list in place by BookReadProgress's own ordering, and the entry
            // that sorts first is the one reopened.
            Collections.sort(allBookReadProgress);
            BookReadProgress progress = allBookReadProgress.get(0);
            // A null first entry is skipped without navigating.
            if (progress != null) {
                KLog.info("ReadPageRecordManager", "checkLastPage onNext chapterId" + progress.bookid);
                ARouter.getInstance().build("/Home/ReaderEngine")
                        .withString("bookId", progress.bookid)
                        .navigation();
            }

        }
    }
}
