/*
 * Fetches one default keyword for SearchActivity and sets it through setDefaultKeyword. Only the
 * first word of the reply is used, and only when it is present and non-empty; failures are logged
 * and leave the activity unchanged.
 */
package com.brilano.book.ui.search.presenter;

import android.text.TextUtils;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.brilano.book.core.search.WordEntity;
import com.brilano.book.core.search.usercase.DefaultKeyWordUseCase;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.ui.search.SearchActivity;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * A presenter to query default keyword
 */
public class SearchDefaultKeyWordPresenter extends BasePresenter<SearchActivity> {

    private static final String TAG = "d";

    public void queryDefaultKeyWord() {
        DefaultKeyWordUseCase useCase = new DefaultKeyWordUseCase();
        // The request is built with the values 0 and 1; handleResult reads only the first entry of
        // the reply.
        DefaultKeyWordUseCase.DefaultKeyWordParam param = new DefaultKeyWordUseCase.DefaultKeyWordParam(0,1);
        // Bound to the activity's lifecycle through the view cast to LifecycleProvider.
        useCase.bindToActivity((LifecycleProvider) getView()).execute(new DisposableObserver<List<WordEntity>>() {
            @Override
            public void onNext(List<WordEntity> wordEntities) {
                handleResult(wordEntities);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("SearchResult", "DefaultKeyWordRsp=", e);
            }

            @Override
            public void onComplete() {
            }

            public void handleResult(List<WordEntity> rsp) {
                KLog.debug(TAG, "DefaultKeyWordRsp=" + rsp.toString());
                // A null or empty list, a null first entry or a blank szWord all leave the current
                // default keyword as it is.
                if (rsp == null || rsp.size() <= 0 || rsp.get(0) == null
                        || TextUtils.isEmpty(rsp.get(0).szWord)) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                getView().setDefaultKeyword(rsp.get(0).szWord);
            }


        }, param);

    }

}
