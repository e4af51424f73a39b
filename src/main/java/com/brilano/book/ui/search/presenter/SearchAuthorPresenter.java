/*
 * Queries books by author name for SearchAuthorFragment and passes the result list to
 * showAuthorResults. The subscription lasts until the fragment's STOP event, and any error reaches
 * the view as a null list rather than only being logged.
 */
package com.brilano.book.ui.search.presenter;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.brilano.book.core.search.SearchAuthorResultItem;
import com.brilano.book.core.search.usercase.SearchAuthorUseCase;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.ui.search.SearchAuthorFragment;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import tv.athena.klog.api.KLog;

public class SearchAuthorPresenter extends BasePresenter<SearchAuthorFragment> {
    public static final String TAG = "b";

    /**
     * Argument order is keyword, offset, limit; getView() is dereferenced directly when the
     * request is built, so the presenter must already be attached.
     */
    public void queryAuthor(String keyword, int offset, int limit) {
        SearchAuthorUseCase searchAuthorUseCase = new SearchAuthorUseCase();
        SearchAuthorUseCase.SearchAuthorParam param = new SearchAuthorUseCase.SearchAuthorParam();
        param.author = keyword;
        param.offset = offset;
        param.limit = limit;
        KLog.info(TAG, "queryAuthor param=" + param.toString());
        // bindUntilEvent(STOP) ends the request once the fragment stops, so results arriving later
        // are not delivered.
        searchAuthorUseCase.setLifecycle(getView().bindUntilEvent(FragmentEvent.STOP)).execute(new DisposableObserver<List<SearchAuthorResultItem>>() {
            @Override
            public void onNext(List<SearchAuthorResultItem> searchAuthorResults) {
                handleResult(searchAuthorResults);
            }

            @Override
            public void onError(Throwable e) {
                KLog.debug(TAG, "queryAuthor onError=" + e.getMessage());
                if (getView() == null) {
                    return;
                }
                getView().showAuthorResults(null);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(List<SearchAuthorResultItem> rsp) {
                if (getView() == null) {
                    return;
                }
                KLog.debug(TAG, "queryAuthor list=" + rsp);
                getView().showAuthorResults(rsp);
            }
        }, param);
    }
}
