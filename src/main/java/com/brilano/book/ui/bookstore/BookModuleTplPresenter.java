/*
 * Loads one book store aggregate page into its fragment, in pages of modules or as a flat book
 * list. The page id comes from the constructor, or else from saved state or fragment arguments in
 * onCreate, so onCreate must run before any request. Each request reads the shared pagingParams,
 * and every module-type response moves pagingParams.nIndex forward by its module count.
 * requestAggregateData rewinds that index to 0 and falls back to locally stored data on network
 * failures. loadNextPage and preLoadPage continue from the current index, and preLoadPage drops
 * responses whose starting index no longer matches.
 */
package com.brilano.book.ui.bookstore;

import android.os.Bundle;

import com.duowan.mobile.main.kinds.Kinds;
import com.brilano.book.R;
import com.brilano.book.core.aggregate.usecase.AggregateDataParser;
import com.brilano.book.core.aggregate.usecase.AggregatePagingParams;
import com.brilano.book.core.aggregate.usecase.LocalAggregatePageUseCase;
import com.brilano.book.core.aggregate.usecase.RequestAggregatePageUseCase;
import com.brilano.book.core.kinds.ad.BookStoreRecommendABTest;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.aggregate.model.DataSourcePage;
import com.brilano.book.liveroom.core.module.model.BookDataSource;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.utils.FP;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * <p>书城聚合页-分模块展示的fragment的基础页面模板presenter</p>
 *
 */
public class BookModuleTplPresenter extends LifecyclePresenter<BookModuleTplFragment> {
    //当前启动的页面的聚合页id
    private int pageId = -1;
    //请求聚合页数据的分页参数
    private AggregatePagingParams pagingParams;
    //正在预加载的item位置
    private int preLoadPosition = -1;

    /**
     * Sent as szPageKey with the first-page, next-page and preload requests alike.
     */
    private static final String PAGE_KEY = "brilano_andr_31_bookstore_recommend";

    /**
     * A non-positive pageId here is treated as unknown and is resolved again in onCreate.
     */
    public BookModuleTplPresenter(int pageId) {
        this.pageId = pageId;
        pagingParams = new AggregatePagingParams();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Saved state takes priority over the fragment arguments, and both are consulted only when
        // the constructor did not supply a positive id.
        if (pageId <= 0) {
            if (savedState != null && savedState.containsKey("extra_aggregate_page_id")) {
                pageId = savedState.getInt("extra_aggregate_page_id");
            } else if (getView().getArguments() != null
                    && getView().getArguments().containsKey("extra_aggregate_page_id")) {
                pageId = getView().getArguments().getInt("extra_aggregate_page_id");
            }
        }
        // If neither source gives a positive id the hosting activity is finished, though
        // resetPagingParams below still runs with the invalid id.
        if (pageId <= 0) {
            getView().getActivity().finish();
        }
        resetPagingParams();
    }

    /**
     * <p>重置请求分页参数</p>
     *
     */
    private void resetPagingParams() {
        // The first request asks for 8 modules from index 0, while next-page and preload requests
        // ask for 5 from wherever nIndex has reached.
        pagingParams.nPageId = pageId;
        pagingParams.nIndex = 0L;
        pagingParams.nPageSize = 8L;
    }

    public void requestAggregateData() {
        // Resetting first makes every call a fresh load from index 0, so module data given to the
        // view replaces what was shown before.
        resetPagingParams();
        RequestAggregatePageUseCase.AggregatePageParams params = new RequestAggregatePageUseCase.AggregatePageParams();
        params.nPageId = pagingParams.nPageId;
        params.nIndex = pagingParams.nIndex;
        params.nPageSize = pagingParams.nPageSize;
        params.szPageKey = PAGE_KEY;
        // szPageExtra carries the recommend group from the BookStoreRecommendABTest kind,
        // converted to a string.
        params.szPageExtra = String.valueOf(Kinds.of(BookStoreRecommendABTest.class).getRecommendGroup());
        KLog.info("BookModuleTplPresenter", "initReqAggregateDataInfo: mPagingParams: " + pagingParams);
        new RequestAggregatePageUseCase().execute(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleFirstPage((AggregatePage) o);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("BookModuleTplPresenter", "initReqAggregatePageInfo onError: msg=" + e.getMessage(), e);
                // Errors other than UnknownHostException or ConnectException show the no-data
                // state with true and stop there. Network failures go on to the local fallback,
                // and so does any error that arrives after the view is gone.
                if (!(e instanceof UnknownHostException) && !(e instanceof ConnectException) && getView() != null) {
                    getView().onNoData(true);
                    return;
                }
                //request data failed response, do the fallback logic to local data
                new LocalAggregatePageUseCase().execute(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleLocalPage((AggregatePage) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().showNoNetWork();
                            getView().toast(R.string.state_view_no_network_tips_v2);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                }, params.nPageId);
            }

            @Override
            public void onComplete() {

            }

            public void handleLocalPage(AggregatePage localPage) {
                // Local data is passed with isFirstPage false, so the view receives it differently
                // from a successful network first page.
                parseAggregateData(localPage, false);
            }

            public void handleFirstPage(AggregatePage firstPage) {
                KLog.info("BookModuleTplPresenter", "initReqAggregatePageInfo: ");
                parseAggregateData(firstPage, true);
            }
        }, params);
    }

    /**
     * Only DATA_SOURCE pages that really are DataSourcePage instances, or MODULARITY pages, are
     * handled; any other page type is ignored. Data-source pages do not move nIndex. Module pages
     * need a live view, because their module count is only added to the index inside that branch.
     */
    private void parseAggregateData(AggregatePage aggregatePage, boolean isFirstPage) {
        if (aggregatePage.getPageType() == PageType.DATA_SOURCE && aggregatePage instanceof DataSourcePage) {
            List<BookInfoOfSource> bookInfoList = new ArrayList<BookInfoOfSource>();
            List<BookDataSource> bookDataSourceList = ((DataSourcePage) aggregatePage).arySource;
            if (FP.size(bookDataSourceList) > 0) {
                // Books of every source are concatenated in source order, and sources whose book
                // list has size 0 are skipped.
                for (BookDataSource bds : bookDataSourceList) {
                    if (FP.size(bds.aryBook) > 0) {
                        bookInfoList.addAll(bds.aryBook);
                    }
                }
            }
            if (getView() != null) {
                getView().setDataSourceAggregateData(bookInfoList);
            }
        } else if (aggregatePage.getPageType() == PageType.MODULARITY && getView() != null) {
            // The index advances by the modules actually returned, not by the requested page size.
            // For example, from nIndex 0 a page holding 8 modules leaves nIndex at 8, so the next
            // page is requested from 8.
            pagingParams.nIndex += AggregateDataParser.getModuleCount(aggregatePage);
            KLog.debug("BookModuleTplPresenter", "parseSetAggregateData: mPagingParams.nIndex=" + pagingParams.nIndex);
            // Module numbering starts at 0 here because this page is the first set given to the
            // view; appended pages start from the view's current sub-module count.
            List<Module> moduleList = AggregateDataParser.parseModuleList(0, aggregatePage);
            getView().setModuleAggregateData(moduleList, isFirstPage);
        }
    }

    /**
     * <p>加载下一页数据</p>
     */
    public void loadNextPage() {
        // No reset here, so the request continues from whatever index earlier module pages have
        // reached.
        RequestAggregatePageUseCase.AggregatePageParams params = new RequestAggregatePageUseCase.AggregatePageParams();
        params.nPageId = pagingParams.nPageId;
        params.nIndex = pagingParams.nIndex;
        params.nPageSize = 5L;
        params.szPageKey = PAGE_KEY;
        params.szPageExtra = String.valueOf(Kinds.of(BookStoreRecommendABTest.class).getRecommendGroup());
        KLog.info("BookModuleTplPresenter", "pagingReqAggregateDataInfo: mPagingParams: " + pagingParams);
        new RequestAggregatePageUseCase().execute(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handlePagingResponse((AggregatePage) o);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("BookModuleTplPresenter", "initReqAggregatePageInfo onError: msg=" + e.getMessage(), e);
                if (getView() != null) {
                    // A failed next page calls onNoData with false, whereas a failed first page
                    // calls it with true.
                    getView().onNoData(false);
                }
            }

            @Override
            public void onComplete() {

            }

            public void handlePagingResponse(AggregatePage pagingPage) {
                KLog.info("BookModuleTplPresenter", "pagingReqAggregateDataInfo: resp:");
                if (pagingPage.getPageType() == PageType.DATA_SOURCE && pagingPage instanceof DataSourcePage) {
                    List<BookInfoOfSource> bookInfoList = new ArrayList<BookInfoOfSource>();
                    List<BookDataSource> bookDataSourceList = ((DataSourcePage) pagingPage).arySource;
                    if (FP.size(bookDataSourceList) > 0) {
                        for (BookDataSource bds : bookDataSourceList) {
                            if (FP.size(bds.aryBook) > 0) {
                                bookInfoList.addAll(bds.aryBook);
                            }
                        }
                    }
                    if (getView() != null) {
                        getView().appendDataSourceAggregateData(bookInfoList);
                    }
                } else if (pagingPage.getPageType() == PageType.MODULARITY && getView() != null) {
                    // As on the first page, the offset grows by the modules received. For example,
                    // nIndex 8 plus a 5-module page gives 13.
                    pagingParams.nIndex += AggregateDataParser.getModuleCount(pagingPage);
                    KLog.debug("BookModuleTplPresenter", "pagingReqAggregateDataInfo: mPagingParams.nIndex=" + pagingParams.nIndex);
                    List<Module> moduleList = AggregateDataParser.parseModuleList(getView().getCurrentSubModuleCount(), pagingPage);
                    getView().appendModuleAggregateData(moduleList);
                }
            }
        }, params);
    }

    public void preLoadPage(final int loadingPos) {
        RequestAggregatePageUseCase.AggregatePageParams params = new RequestAggregatePageUseCase.AggregatePageParams();
        // 同一位置正在预加载时不重复发请求
        if (preLoadPosition == loadingPos) {
            return;
        }
        params.nPageId = pagingParams.nPageId;
        params.nIndex = pagingParams.nIndex;
        params.nPageSize = 5L;
        params.szPageKey = PAGE_KEY;
        params.szPageExtra = String.valueOf(Kinds.of(BookStoreRecommendABTest.class).getRecommendGroup());
        // The position is recorded before the request starts, so a second call made while this one
        // is still running is caught by the check above.
        preLoadPosition = loadingPos;
        KLog.info("BookModuleTplPresenter", "preLoadReqAggregateDataInfo: mPagingParams: " + pagingParams + ", preLoadPosition=" + preLoadPosition);
        // The use case is kept in a final local so the response handler can read back the nIndex
        // this request was sent with.
        final RequestAggregatePageUseCase useCase = new RequestAggregatePageUseCase();
        useCase.execute(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handlePreLoadResponse((AggregatePage) o);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("BookModuleTplPresenter", "preLoadReqAggregateDataInfo onError: msg=" + e.getMessage(), e);
                if (getView() != null) {
                    getView().onNoData(false);
                }
                // Clearing the position on error as well lets the same position be preloaded
                // again.
                preLoadPosition = -1;
            }

            @Override
            public void onComplete() {
                preLoadPosition = -1;
            }

            public void handlePreLoadResponse(AggregatePage aP) {
                // 分页位置已变化，说明返回的是旧请求的数据
                if (useCase.getParams().nIndex != pagingParams.nIndex) {
                    KLog.info("BookModuleTplPresenter", "preLoadReqAggregateDataInfo: not the origin index, ignore");
                    preLoadPosition = -1;
                    return;
                }
                KLog.info("BookModuleTplPresenter", "preLoadReqAggregateDataInfo: resp");
                if (aP.getPageType() == PageType.DATA_SOURCE && aP instanceof DataSourcePage) {
                    List<BookInfoOfSource> bookInfoList = new ArrayList<BookInfoOfSource>();
                    List<BookDataSource> bookDataSourceList = ((DataSourcePage) aP).arySource;
                    if (FP.size(bookDataSourceList) > 0) {
                        for (BookDataSource bds : bookDataSourceList) {
                            if (FP.size(bds.aryBook) > 0) {
                                bookInfoList.addAll(bds.aryBook);
                            }
                        }
                    }
                    if (getView() != null) {
                        getView().appendDataSourceAggregateData(bookInfoList);
                    }
                } else if (aP.getPageType() == PageType.MODULARITY && getView() != null) {
                    pagingParams.nIndex += AggregateDataParser.getModuleCount(aP);
                    KLog.debug("BookModuleTplPresenter", "preLoadReqAggregateDataInfo: mPagingParams.nIndex=" + pagingParams.nIndex);
                    // Appended modules are numbered after those the view already holds, which
                    // keeps their numbering continuous across pages.
                    List<Module> moduleList = AggregateDataParser.parseModuleList(getView().getCurrentSubModuleCount(), aP);
                    getView().appendModuleAggregateData(moduleList);
                }
                preLoadPosition = -1;
            }
        }, params);
    }
}
