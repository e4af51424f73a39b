/*
 * Drives refresh and paging requests for ModuleAggregateFragment through
 * RequestAggregatePageUseCase. A single AggregatePagingParams carries the page id and the running
 * module index. The fragment sets the id and the initial offset; each successful modular response
 * advances the index by its module count, and a refresh resets it to 0. Parsed modules go back to
 * the view, replacing the list on refresh and appending on load-more. A response is dropped when
 * no view is attached.
 */
package com.brilano.book.ui.aggregate;

import com.brilano.book.core.aggregate.usecase.AggregateDataParser;
import com.brilano.book.core.aggregate.usecase.AggregatePagingParams;
import com.brilano.book.core.aggregate.usecase.RequestAggregatePageUseCase;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import tv.athena.klog.api.KLog;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class ModuleAggregatePresenter extends LifecyclePresenter<ModuleAggregateFragment> {

    /**
     * Shared by both request paths; nIndex is the next module index to request.
     */
    private AggregatePagingParams pagingParams = new AggregatePagingParams();

    public ModuleAggregatePresenter() {
        pagingParams.nIndex = 0;
    }

    public void setPageId(int pageId) {
        pagingParams.nPageId = pageId;
    }

    /**
     * Called by the fragment with the module count of the page shown at start.
     */
    public void setOffset(int offset) {
        pagingParams.nIndex = offset;
    }

    /**
     * A refresh starts from index 0 and asks for six modules.
     */
    private void resetPagingParams() {
        pagingParams.nIndex = 0;
        pagingParams.nPageSize = 6L;
    }

    public void initReqAggregateDataInfo() {
        resetPagingParams();
        // Values are copied into a new request object, so later changes to pagingParams do not
        // alter a request already sent.
        RequestAggregatePageUseCase.AggregatePageParams params =
                new RequestAggregatePageUseCase.AggregatePageParams();
        params.nPageId = pagingParams.nPageId;
        params.nIndex = pagingParams.nIndex;
        params.nPageSize = pagingParams.nPageSize;

        KLog.info("ModuleAggregatePresente", "initReqAggregateDataInfo: mPagingParams: " + pagingParams);

        new RequestAggregatePageUseCase()
                .execute(new DisposableObserver<AggregatePage>() {

                    @Override
                    public void onNext(AggregatePage response) {
                        handlePage(response);
                    }


                    public void handlePage(AggregatePage resp) {
                        KLog.info("ModuleAggregatePresente", "initReqAggregatePageInfo: " + resp);
                        // Only modular pages are used, and only while a view is attached; anything
                        // else is logged and dropped.
                        if (resp.getPageType() == PageType.MODULARITY
                                && getView() != null) {
                            // Advances the offset for the next load-more: a refresh that returns
                            // six modules leaves nIndex at 6.
                            pagingParams.nIndex += AggregateDataParser.getModuleCount(resp);
                            // Base 0 because setModuleAggregateData replaces the whole list.
                            List<Module> moduleList =
                                    AggregateDataParser.parseModuleList(0, resp);
                            getView().setModuleAggregateData(moduleList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onNoData(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }, params);
    }

    /**
     * Requests the next modules from the current offset without resetting it.
     */
    public void pagingReqAggregateDataInfo() {
        RequestAggregatePageUseCase.AggregatePageParams params =
                new RequestAggregatePageUseCase.AggregatePageParams();
        params.nPageId = pagingParams.nPageId;
        params.nIndex = pagingParams.nIndex;
        // Load-more always asks for five modules, independent of pagingParams.nPageSize.
        params.nPageSize = 5L;

        KLog.info("ModuleAggregatePresente", "pagingReqAggregateDataInfo: mPagingParams: " + pagingParams);
        new RequestAggregatePageUseCase()
                .execute(new DisposableObserver<AggregatePage>() {
                    @Override
                    public void onNext(AggregatePage response) {
                        handlePage(response);
                    }

                    public void handlePage(AggregatePage resp) {
                        KLog.info("ModuleAggregatePresente", "pagingReqAggregateDataInfo: " + "resp:" + resp);

                        // A data-source page is only logged, and the view is not called.
                        if (resp.getPageType() == PageType.DATA_SOURCE) {
                            KLog.info("ModuleAggregatePresente", "pagingReqAggregateDataInfo: !!! data invalid !!!");
                        } else if (resp.getPageType() == PageType.MODULARITY
                                && getView() != null) {
                            // With nIndex at 6 and a response of 5 modules, the index moves to 11
                            // for the next call.
                            pagingParams.nIndex += AggregateDataParser.getModuleCount(resp);

                            // Parsing starts after the rows already shown, because the result is
                            // appended.
                            List<Module> moduleList =
                                    AggregateDataParser.parseModuleList(
                                            getView().getCurrentSubModuleCount(), resp);
                            getView().appendModuleAggregateData(moduleList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.info("ModuleAggregatePresente", "pagingReqAggregateDataInfo: error: " + e);
                        if (getView() != null) {
                            // Load-more failures reach the view as onGetError(false).
                            getView().onGetError(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }, params);
    }
}
