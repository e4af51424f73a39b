/*
 * Requests keyword associations for a fragment and hands each emitted list to its
 * showAssociations. Each call builds a new use case bound to the fragment's lifecycle; errors are
 * only logged, so the view keeps whatever it last showed.
 */
package com.brilano.book.ui.search.presenter;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.brilano.book.core.search.SearchAssociationItem;
import com.brilano.book.core.search.usercase.SearchAssociationUseCase;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.ui.search.SearchAssociationFrgament;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * A presenter to query association
 *
 */
public class SearchAssociationPresenter extends BasePresenter<SearchAssociationFrgament> {

    private static final String TAG = "a";

    /**
     * offset and limit page the request and keyword is sent as input; the view is cast to
     * LifecycleProvider, so the fragment must implement it.
     */
    public void queryData(int offset, int limit, String keyword) {
        SearchAssociationUseCase useCase = new SearchAssociationUseCase();
        SearchAssociationUseCase.SearchAssociationParam param = new SearchAssociationUseCase.SearchAssociationParam();
        param.offset = offset;
        param.limit = limit;
        param.input = keyword;
        KLog.info(TAG, "queryData req" + param);

        useCase.bindToFragment((LifecycleProvider) getView()).execute(new DisposableObserver<List<SearchAssociationItem>>() {
            @Override
            public void onNext(List<SearchAssociationItem> searchAssociationRsps) {
                handleResult(searchAssociationRsps);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("SearchAssociationPresenter", "onError", e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(List<SearchAssociationItem> rsp) {
                KLog.debug("SearchAssociationPresenter", "rsp=" + rsp);
                // The view may have been detached by the time a response arrives; the result is
                // then dropped.
                if (getView() == null) {
                    return;
                }
                getView().showAssociations(rsp);
            }

        }, param);
    }
}
