/*
 * Applies bookshelf data from a BookTraceRsp to local storage. It updates the stored name and
 * cover for each book in aryBookshelf. If newAddBookshelf has entries, it also adds those books to
 * the logged-in user's local rack as rows already marked synced. Every write is started with
 * subscribe() and not awaited, so completion is signalled once they are started, and their results
 * never reach this use case's observer.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.core.book.convert.BookConverter;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

import java.util.List;

public class UpdateLocalDataUseCase extends UseCase<String, UpdateLocalDataUseCase.UpdateLocalDataParams> {

    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();

    protected UpdateLocalDataUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public UpdateLocalDataUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<String> buildObservable(UpdateLocalDataParams params) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                KLog.info("UpdateLocalDataUseCase", "UpdateLocalDataUseCase --> ");
                if (params.bookshelf != null) {
                    // newAddBookshelf is handled only inside this branch, so new additions are
                    // skipped when aryBookshelf is null or empty.
                    if (params.bookshelf.aryBookshelf != null && params.bookshelf.aryBookshelf.size() > 0) {
                        for (BookTraceRsp.BookTraceItem item : params.bookshelf.aryBookshelf) {
                            // One update per item, each started and not awaited.
                            api.updateBookInfo(item.szBookId, item.szBookName, item.szCoverPic).subscribe();
                        }

                        if (params.bookshelf.newAddBookshelf != null && params.bookshelf.newAddBookshelf.size() > 0) {
                            // toBookRacksFromTrace flags each row isSyncToServer and keeps the
                            // item's timestamp as the add time.
                            List<TbBookRack> racks = BookConverter.toBookRacksFromTrace(params.bookshelf.newAddBookshelf);
                            // The uid is read from AuthService at subscription time, inside this
                            // subscribe method.
                            api.addToLocalBookRack(ActionType.ADD.getAction(), AuthService.getLoginUid(), racks).subscribe();
                        }
                    }
                }

                // Completes without emitting a String, whatever the writes above do.
                emitter.onComplete();
            }
        });
    }

    public static class UpdateLocalDataParams {
        public BookTraceRsp bookshelf;
    }
}
