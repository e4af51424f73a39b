/*
 * Loads the reading history for ReadHistoryFragment and decides which state it shows.
 * getDisposables checks connectivity, then runs ReadProgressUseCase bound to the fragment's
 * lifecycle. Non-empty results are sorted and handed to the list, while empty results and errors
 * both show the no-data view. useCase is created in onCreate, which must run before
 * getDisposables.
 */
package com.brilano.book.ui.readhistory;

import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.brilano.book.core.progress.ReadProgressUseCase;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.repository.observer.CompleteIgnoringObserver;
import com.brilano.book.ui.book.progress.BookReadProgress;

import java.util.Collections;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;

public class ReadHistoryPresenter extends BasePresenter<ReadHistoryFragment> {

    private ReadProgressUseCase useCase;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        useCase = new ReadProgressUseCase();
    }

    public void getDisposables() {
        // When offline, the no-network view is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable(getView().getContext())) {
            getView().showNoNetWork();
            return;
        }
        useCase.bindToFragment((LifecycleProvider) getView()).execute(new CompleteIgnoringObserver<List<BookReadProgress>>() {
            @Override
            public void onNext(List<BookReadProgress> bookReadProgresses) {
                showHistory(bookReadProgresses);
            }

            public void showHistory(List<BookReadProgress> bookReadProgresses) {
                if (getView() != null) {
                    if (!bookReadProgresses.isEmpty()) {
                        // Sorts the received list in place by BookReadProgress's own ordering
                        // before display.
                        Collections.sort(bookReadProgresses);
                        getView().setReadHistoryList(bookReadProgresses);
                    } else {
                        getView().showNoData();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("ReadHistoryPresenter", "initReadHistory error", e, new Object[0]);
                // The view may already be detached when the result arrives, so each callback
                // checks getView first.
                if (getView() != null) {
                    getView().showNoData();
                }
            }

            @Override
            public void onComplete() {
            }
        }, null);
    }
}
