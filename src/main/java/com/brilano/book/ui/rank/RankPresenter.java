/*
 * Fetches the rank category list once per loadCategories call and reports it to the attached
 * RankFragment. The observer maps each outcome to one view callback: a non-empty list goes to
 * onGetRankCategoryList and an empty list to onNoData. A null list or a stream error goes to
 * onDataError. Nothing is reported once the view is detached.
 */
package com.brilano.book.ui.rank;

import com.brilano.book.core.rank.RankCategoryEntity;
import com.brilano.book.core.rank.usecase.RankCategoryUseCase;
import com.brilano.book.mvp.presenter.LifecyclePresenter;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import tv.athena.klog.api.KLog;

public class RankPresenter extends LifecyclePresenter<RankFragment> {


    public void loadCategories() {

        RankCategoryUseCase useCase = new RankCategoryUseCase();
        // The params object is passed to execute without any of its fields being set.
        RankCategoryUseCase.RankCategoryParams params = new RankCategoryUseCase.RankCategoryParams();

        useCase.execute(new DisposableObserver<List<RankCategoryEntity>>() {
            @Override
            public void onNext(List<RankCategoryEntity> list) {
                handleCategories(list);
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("RankPresenter", "reqData : " + e.toString());
                // The error path does not go through handleCategories, so it checks the view
                // itself.
                if (getView() != null) {
                    getView().onDataError();
                }
            }

            @Override
            public void onComplete() {

            }

            public void handleCategories(List<RankCategoryEntity> list) {
                if (getView() == null) {
                    return;
                }

                // A null list counts as a failure, while an empty list counts as a successful
                // reply with no data.
                if (list != null) {
                    KLog.info("RankPresenter", "reqData : " + list.toString());
                    if (list.size() > 0) {
                        getView().onGetRankCategoryList(list);
                    } else {
                        getView().onNoData();
                    }
                } else {
                    getView().onDataError();
                }
            }
        }, params);
    }


}
