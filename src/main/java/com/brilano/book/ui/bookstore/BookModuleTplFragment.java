/*
 * Shows an aggregate page as a pull-to-refresh, load-more list. Rows come from the presenter
 * either as book-source items or as modules, and one multi-type adapter renders them.
 * Book-template sub-modules are routed by a class linker to one of six binders. The first request
 * is sent once the view exists and the page is visible. Later requests come from pull-refresh,
 * load-more, scroll preloading, the state-view buttons and onClickRefresh. Each pull-refresh or
 * load-more starts a 10-second timer, which the four data-loading callbacks cancel; if it fires,
 * it ends the spinners itself. Visibility, resume and pause are passed on to the adapter and the
 * banner binder.
 */
package com.brilano.book.ui.bookstore;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brilano.book.R;
import com.brilano.book.core.module.uimodel.ModuleCommandLink;
import com.brilano.book.core.module.uimodel.ModuleTitleBanner;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.liveroom.core.module.base.BookTplType;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.uimodel.ModuleIconSet;
import com.brilano.book.liveroom.core.module.uimodel.ModuleNormalBanner;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.ScrollControlLinearLayoutManager;
import com.brilano.book.ui.aggregate.adapter.BookInfoOfSourceAdapter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.common.templates.BookHeaderBinder;
import com.brilano.book.ui.common.templates.ModuleHeaderBinder;
import com.brilano.book.ui.common.templates.OneRowBookBinder;
import com.brilano.book.ui.common.templates.RecommendBooksBinder;
import com.brilano.book.ui.common.templates.ThreeRowBinder;
import com.brilano.book.ui.common.templates.TwoRowBinder;
import com.brilano.book.ui.common.viewbinder.CommandLinkViewBinder;
import com.brilano.book.ui.common.viewbinder.IconSetViewBinder;
import com.brilano.book.ui.common.viewbinder.NormalBannerViewBinder;
import com.brilano.book.ui.common.viewbinder.TitleBannerViewBinder;
import com.brilano.book.ui.home.tab.IClickRefresh;
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout;
import com.brilano.book.utils.FP;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import tv.athena.klog.api.KLog;

/**
 * 基于聚合模版页的BookModuleFragment
 */
@Route(path = "/AggregateMianPage/AggregateContent")
public class BookModuleTplFragment extends BaseFragment<BookModuleTplPresenter>
        implements IBookModuleTplView, IClickRefresh {

    /**
     * Set by ARouter.inject in onCreate. A missing argument yields 0, not this -1.
     */
    @Autowired(name = "extra_aggregate_page_id")
    int aggregatePageId = -1;

    @Autowired(name = "extra_page_module_position")
    int modulePosition = 0;

    /**
     * When false, the layout's padding is removed and the pull-refresh event is not reported.
     */
    @Autowired(name = "extra_book_store_section")
    boolean bookStoreSection;

    /**
     * Ensures the first load runs once per view, whichever of onViewCreated and onLazyLoad first
     * sees the view both created and visible.
     */
    private boolean loadRequested = false;

    private ViewGroup contentView;
    private ReadRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ReadMultiTypeAdapter multiTypeAdapter;
    private NormalBannerViewBinder normalBannerBinder;
    private List<Disposable> timeoutTasks;

    /**
     * newPresenter reads aggregatePageId, so the presenter only gets the routed page id if it is
     * created after ARouter.inject in onCreate.
     */
    @Override
    protected BookModuleTplPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    protected BookModuleTplPresenter newPresenter() {
        return new BookModuleTplPresenter(aggregatePageId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_book_module_tpl, container, false);
        if(!bookStoreSection){
            contentView.setPadding(0,0,0,0);
        }
        recyclerView = contentView.findViewById(R.id.recycle_book_module_tpl);
        ScrollControlLinearLayoutManager layoutManager = new ScrollControlLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (presenter != null) {
                    presenter.requestAggregateData();
                }

                // 书架推荐流派，才下拉刷新上报
                if(bookStoreSection) {
                    HiidoReporter2.INSTANCE.reportEvent("10002", "0014");
                }

                // The field is named explicitly because the parameter shadows it. Clearing
                // no-more-data here lets load-more work again after a page that ended with
                // noMoreData.
                if (BookModuleTplFragment.this.refreshLayout != null) {
                    BookModuleTplFragment.this.refreshLayout.setNoMoreData(false);
                }
                startTimeoutCheck();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                startTimeoutCheck();
                if (presenter != null) {
                    presenter.loadNextPage();
                }
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Preloading triggers when exactly five rows remain from the last visible
                // position. For example, with 30 rows and the last visible at index 25, the gap is
                // 5 and preLoadPage(25) is called. Every scroll event that lands on that gap
                // repeats the call.
                int itemCount = recyclerView.getAdapter().getItemCount();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    int lastPos = linearLayoutManager.findLastVisibleItemPosition();
                    int gap = itemCount - lastPos;
                    if (gap == 5) {
                        presenter.preLoadPage(lastPos);
                    }
                }
            }
        });

        // Both values are reset for each new view, so a recreated view gets a fresh timer list and
        // is allowed to load again.
        timeoutTasks = new ArrayList<>();
        loadRequested = false;
        initAdapter();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDataIfNeeded();
    }

    /**
     * This can be reached from both onViewCreated and onLazyLoad, and whichever call first finds
     * the view created and visible sends the request. For example, if the page becomes visible
     * before its view exists, onLazyLoad does nothing and onViewCreated loads.
     */
    private void loadDataIfNeeded() {
        if (isViewCreated() && isUIVisible() && loadRequested == false) {
            showLoading(contentView);
            presenter.requestAggregateData();
            loadRequested = true;
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadDataIfNeeded();
    }

    /**
     * This can run before onCreateView, hence the null checks. Banner exposure and the adapter's
     * active state follow visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (normalBannerBinder != null) {
            normalBannerBinder.setExposureEnabled(isVisibleToUser);
        }

        if (multiTypeAdapter != null) {
            multiTypeAdapter.setHostActive(isVisibleToUser);
        }

        // Each time the page is shown again after its first load was requested, the same event as
        // pull-refresh is reported, here without the bookStoreSection check.
        if (loadRequested && isVisibleToUser) {
            HiidoReporter2.INSTANCE.reportEvent("10002", "0014");
        }

    }

    private void initAdapter() {
        // Every binder is built with the same page id and module position, so injection must have
        // run first.
        multiTypeAdapter = new ReadMultiTypeAdapter();
        multiTypeAdapter.register(BookInfoOfSource.class, new BookInfoOfSourceAdapter(aggregatePageId, modulePosition));
        normalBannerBinder = new NormalBannerViewBinder(aggregatePageId, modulePosition);
        multiTypeAdapter.register(ModuleNormalBanner.class, normalBannerBinder);
        multiTypeAdapter.register(ModuleTitleBanner.class, new TitleBannerViewBinder(aggregatePageId, modulePosition));
        multiTypeAdapter.register(ModuleCommandLink.class, new CommandLinkViewBinder(aggregatePageId, modulePosition));
        multiTypeAdapter.register(ModuleIconSet.class, new IconSetViewBinder(aggregatePageId, modulePosition));

        // 多类型视图注册
        multiTypeAdapter.register(SubModuleBookTemplate.class)
                .to(
                        new ModuleHeaderBinder(aggregatePageId, modulePosition),
                        new BookHeaderBinder(aggregatePageId, modulePosition),
                        new RecommendBooksBinder(aggregatePageId, modulePosition),
                        new OneRowBookBinder(aggregatePageId, modulePosition),
                        new TwoRowBinder(aggregatePageId, modulePosition),
                        new ThreeRowBinder(aggregatePageId, modulePosition)
                )
                .withClassLinker(new ClassLinker<SubModuleBookTemplate>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<SubModuleBookTemplate, ?>> index(int position, @NonNull SubModuleBookTemplate item) {
                        return resolveBinderClass(position, item);
                    }

                });
        recyclerView.setAdapter(multiTypeAdapter);
        multiTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (multiTypeAdapter != null) {
            // Resume and pause are passed to the adapter as host active and inactive.
            multiTypeAdapter.notifyHostStateChange(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (multiTypeAdapter != null) {
            multiTypeAdapter.notifyHostStateChange(false);
        }
    }

    @Override
    public void onClickRefresh() {
        // This acts only when the layout is idle, so repeated taps during a refresh are ignored.
        // It scrolls to the top and then autoRefresh triggers onRefresh.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.None) {
            KLog.d("BookModuleTplFragment", "onClickRefresh:");
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Checks run in order and the first match wins. A module header always gets
     * ModuleHeaderBinder. A RECOMMAND item gets BookHeaderBinder when idxStartModule is 0 and
     * RecommendBooksBinder otherwise. ONE_ROW, TWO_ROW and THREE_ROW map to their binders. Any
     * other type falls back to OneRowBookBinder. The position argument is not consulted.
     */
    @NonNull
    public Class resolveBinderClass(int position,
                                                                           @NonNull SubModuleBookTemplate subModuleBookTemplate) {
        if(subModuleBookTemplate.isModuleHeader()) {
            return ModuleHeaderBinder.class;
        }
        if(subModuleBookTemplate.getBookTplType() == BookTplType.RECOMMAND
                && subModuleBookTemplate.getIdxStartModule() == 0 ) {
            return BookHeaderBinder.class;
        }
        if(subModuleBookTemplate.getBookTplType() == BookTplType.RECOMMAND
                && subModuleBookTemplate.getIdxStartModule() != 0 ) {
            return RecommendBooksBinder.class;
        }
        if(subModuleBookTemplate.getBookTplType() == BookTplType.ONE_ROW
                && !subModuleBookTemplate.isModuleHeader()) {
            return OneRowBookBinder.class;
        }
        if(subModuleBookTemplate.getBookTplType() == BookTplType.TWO_ROW
                && !subModuleBookTemplate.isModuleHeader()) {
            return TwoRowBinder.class;
        }
        if(subModuleBookTemplate.getBookTplType() == BookTplType.THREE_ROW
                && !subModuleBookTemplate.isModuleHeader()) {
            return ThreeRowBinder.class;
        }
        return OneRowBookBinder.class;
    }

    /**
     * Earlier timers are cancelled first, so only the latest one can fire. After 10 s on the UI
     * thread, it hides the state view, ends the refresh as successful and a load-more as failed.
     */
    private void startTimeoutCheck() {
        // Timers from earlier calls are disposed first, so only the newest one can fire.
        cancelTimeoutCheck();
        Disposable disposable = Observable.timer(10L, TimeUnit.SECONDS, ThreadExecutor.UITHREAD.getScheduler()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // The null checks stop the callback from touching views that are no longer set.
                if (contentView != null && refreshLayout != null) {
                    KLog.d("BookModuleTplFragment", "startTimeoutCheckTask:");
                    hideStateView(contentView);
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
        if (timeoutTasks != null) {
            timeoutTasks.add(disposable);
        }
    }

    /**
     * Disposes pending timers but leaves the entries in the list.
     */
    private void cancelTimeoutCheck() {
        if (timeoutTasks != null) {
            for (Disposable disposable : timeoutTasks) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * 装载聚合页书源数据
     */
    @Override
    public void setDataSourceAggregateData(List<BookInfoOfSource> datas) {
        KLog.i("BookModuleTplFragment", "setDataSourceAggregateData: size=" + FP.size(datas));
        // The timer is cancelled before the data is applied, so it cannot end the spinner a second
        // time. The item list is replaced, not appended.
        cancelTimeoutCheck();
        hideStateView(contentView);
        multiTypeAdapter.setItems(datas);
        refreshLayout.finishRefresh(0, true);
        multiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 装载模块聚合页的模块数据
     */
    @Override
    public void setModuleAggregateData(List<Module> modules, boolean nextLoadAvaliable) {
        KLog.i("BookModuleTplFragment", "setModuleAggregateData: size=" + FP.size(modules));
        cancelTimeoutCheck();
        hideStateView(contentView);
        multiTypeAdapter.setItems(modules);
        // nextLoadAvaliable is false only for the local page shown after the request failed, so
        // it is passed as the refresh's success flag.
        refreshLayout.finishRefresh(nextLoadAvaliable);
        multiTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendDataSourceAggregateData(List<BookInfoOfSource> datas) {
        KLog.i("BookModuleTplFragment", "appendDataSourceAggregateData: size=" + FP.size(datas));
        cancelTimeoutCheck();
        hideStateView(contentView);
        // An empty page ends load-more as successful with no more data, which stops the footer
        // until a pull-refresh clears that state.
        if (FP.size(datas) > 0) {
            multiTypeAdapter.appendItems(datas);
            refreshLayout.finishLoadMore(true);
            multiTypeAdapter.notifyDataSetChanged();
        } else {
            //没有更多数据了
            refreshLayout.finishLoadMore(0, true, true);
        }
    }

    @Override
    public void appendModuleAggregateData(List<Module> datas) {
        KLog.i("BookModuleTplFragment", "appendModuleAggregateData: size=" + FP.size(datas));
        cancelTimeoutCheck();
        hideStateView(contentView);
        if (FP.size(datas) > 0) {
            multiTypeAdapter.appendItems(datas);
            multiTypeAdapter.notifyDataSetChanged();
            refreshLayout.finishLoadMore(true);
        } else {
            refreshLayout.finishLoadMore(0, true, true);
        }
    }

    @Override
    public void onNoData(boolean isRefresh) {
        // On refresh with no rows, the error state is shown. If rows already exist they are kept
        // and only the refresh is failed. A failed load-more also sets no-more-data, which only a
        // later pull-refresh resets.
        if (isRefresh) {
            if (!hasData()) {
                // 显示无数据
                showDataError(contentView);
            } else {
                refreshLayout.finishRefresh(false);
            }
        } else {
            refreshLayout.finishLoadMore(0, false, true);
        }
    }

    @Override
    public void showNoNetWork() {
        // This does not cancel pending timers, so a timer that fires later still hides the state
        // view.
        showStateViewWithButton(R.drawable.ic_no_network, getString(R.string.state_view_no_network_tips_v2),
                getString(R.string.state_view_reconnect_tips), contentView);
    }

    @Override
    public void onGetError(boolean isRefresh) {
        // Same branching as onNoData: the error state appears only when the list is empty.
        if (isRefresh) {
            if (!hasData()) {
                // 显示加载错误
                showDataError(contentView);
            } else {
                refreshLayout.finishRefresh(false);
            }
        } else {
            refreshLayout.finishLoadMore(0, false, true);
        }
    }

    @Override
    public void onStateViewClick(View stateView1, int type) {
        // A retry shows the loading view and requests the first page again without starting a
        // timeout timer.
        showLoading(contentView);
        presenter.requestAggregateData();
    }

    @Override
    public void onStateButtonClick(View stateView1) {
        showLoading(contentView);
        presenter.requestAggregateData();
    }


    /**
     * Counts adapter rows, header and item rows alike.
     */
    private boolean hasData() {
        return multiTypeAdapter.getItemCount() > 0;
    }

    @Override
    public int getCurrentSubModuleCount() {
        return multiTypeAdapter.getItemCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timers are disposed so none fire after destruction, and the adapter drops its
        // host-state listeners.
        cancelTimeoutCheck();
        if (multiTypeAdapter != null) {
            multiTypeAdapter.clearHostStateChangeListeners();
        }
    }
}
