/*
 * Loads the third-level categories of a second-level category through CategoryRepository inside a
 * UseCase that runs on the IO executor and posts to the UI thread. The reply is routed to
 * ThirdTypeFragment: the tabs for a non-empty list, the no-data state for an empty one, and a
 * no-network or data-error state on failure. Each view call is skipped when no view is attached.
 */
package com.brilano.book.ui.category;

import com.brilano.book.core.category.CategoryRepository;
import com.brilano.book.core.category.ThirdTypeCategoryItem;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.net.UnknownHostException;
import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * 三级分类fragment页面Presenter
 */
public class ThirdTypePresenter extends LifecyclePresenter<ThirdTypeFragment> {
    private CategoryRepository repository = new CategoryRepository();

    /**
     * Every call builds a new UseCase and registers it with addDisposable so the presenter can
     * dispose of it. buildObservable ignores params and uses the captured secondTypeId, which is
     * the same value passed to execute.
     */
    public void loadThirdTypes(int secondTypeId) {
        UseCase<List<ThirdTypeCategoryItem>, Integer> loadThirdTypesUseCase = new UseCase<List<ThirdTypeCategoryItem>, Integer>(
                ThreadExecutor.IO,
                PostThread.UIThread) {
            @Override
            protected Observable<List<ThirdTypeCategoryItem>> buildObservable(Integer params) {
                return repository.getThirdTypeList(secondTypeId);
            }
        };
        this.addDisposable(loadThirdTypesUseCase);
        loadThirdTypesUseCase.execute(new DefaultObserver<List<ThirdTypeCategoryItem>>() {
            @Override
            public void onNext(List<ThirdTypeCategoryItem> thirdTypes) {
                onThirdTypesLoaded(thirdTypes);
            }

            public void onThirdTypesLoaded(List<ThirdTypeCategoryItem> thirdTypes) {
                KLog.info("ThirdTypePresenter", "load loadThirdTypeList: " + thirdTypes);
                // An empty list shows the no-data state instead of an empty pager.
                if (thirdTypes.size() == 0) {
                    if (getView() != null) {
                        getView().showNoData();
                    }
                } else {
                    if (getView() != null) {
                        getView().showThirdTypes(thirdTypes);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.warn("ThirdTypePresenter", "load loadThirdTypeList error:%s", e.getMessage());
                if (getView() != null) {
                    // An UnknownHostException, a failed host name lookup, is reported as no
                    // network; any other error is shown as a data error.
                    if (e instanceof UnknownHostException) {
                        getView().showNoNetWork();
                    } else {
                        getView().showDataError();
                    }
                }
            }
        }, secondTypeId);

    }
}
