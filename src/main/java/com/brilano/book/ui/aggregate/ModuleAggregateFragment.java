package com.brilano.book.ui.aggregate;

import android.arch.lifecycle.ViewModelProviders;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brilano.book.R;
import com.brilano.book.core.aggregate.usecase.AggregateDataParser;
import com.brilano.book.core.aggregate.usecase.viewmodel.AggregatePageViewModel;
import com.brilano.book.core.module.uimodel.ModuleCommandLink;
import com.brilano.book.core.module.uimodel.ModuleTitleBanner;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.module.base.BookTplType;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.uimodel.ModuleIconSet;
import com.brilano.book.liveroom.core.module.uimodel.ModuleNormalBanner;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.ui.ReaderTitleView;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.common.BookTemplateUtils;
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
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout;
import com.brilano.book.utils.FP;
import tv.athena.klog.api.KLog;

import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;

/**
 * <p> 聚合页面 - 模块化聚合. </p>
 */
@Route(path = "/AggregateMianPage/AggregateModule")
public class ModuleAggregateFragment extends BaseFragment<ModuleAggregatePresenter> implements IModuleAggregateView {
    private ViewGroup rootView;
    private ReaderTitleView titleView;
    private RecyclerView recyclerView;
    private ReadMultiTypeAdapter multiTypeAdapter;
    private NormalBannerViewBinder viewBinder;//普通banner，随页面可见性更新
    private ReadRefreshLayout refreshLayout;
    private AggregatePageViewModel viewModel;
    private AggregatePage pageInfo;
    private int pageId;
    /**
     * Filled in onCreate from the "extra_page_module_position" argument; it stays 0 until then.
     */
    @Autowired(name = "extra_page_module_position")
    int modulePosition = 0;

    @Override
    protected ModuleAggregatePresenter createPresenter() {
        return newPresenter();
    }

    protected ModuleAggregatePresenter newPresenter() {
        return new ModuleAggregatePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before onCreateView, because initAdapter hands modulePosition to
        // every binder.
        ARouter.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_aggregate_data_source_content, container, false);
        titleView = rootView.findViewById(tv.belreria.auth.R.id.rtv_top);
        recyclerView = rootView.findViewById(R.id.recycle_view_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh restarts paging from index 0, while load-more continues from the
        // presenter's running index.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (presenter != null) {
                    presenter.initReqAggregateDataInfo();
                }
                if (refreshLayout != null) {
                    // Clears an earlier no-more-data state, so load-more works again after a
                    // refresh.
                    refreshLayout.setNoMoreData(false);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (presenter != null) {
                    presenter.pagingReqAggregateDataInfo();
                }
            }
        });

        // The view model is scoped to the activity, so the first screen is drawn from page data
        // the host already holds, without a request.
        viewModel = ViewModelProviders.of(getActivity()).get(AggregatePageViewModel.class);
        pageInfo = viewModel.getPageData();

        // Only a modular page is valid here; any other type closes the host activity.
        if (pageInfo == null || pageInfo.getPageType() != PageType.MODULARITY) {
            //错误的页面类型
            getActivity().finish();
        }

        // pageId stays 0 when page info is missing, and the binders below are still built with it.
        if (pageInfo != null && pageInfo.getPageBaseInfo() != null) {
            presenter.setPageId(pageInfo.getPageBaseInfo().nPageId);
            pageId =  pageInfo.getPageBaseInfo().nPageId;
        }
        initAdapter();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewBinder is still null if this is called before onCreateView.
        if (viewBinder != null) {
            viewBinder.setExposureEnabled(isVisibleToUser);
        }
    }

    private void initAdapter() {
        if (pageInfo != null && pageInfo.getPageBaseInfo() != null) {
            titleView.setTitle(BookTemplateUtils.truncate(pageInfo.getPageBaseInfo().szPageName, 10));
        }
        
        multiTypeAdapter = new ReadMultiTypeAdapter();
        // The normal banner binder is kept in a field so that visibility changes can switch its
        // exposure on and off.
        viewBinder = new NormalBannerViewBinder(pageId, modulePosition);
        multiTypeAdapter.register(ModuleNormalBanner.class, viewBinder);
        multiTypeAdapter.register(ModuleTitleBanner.class, new TitleBannerViewBinder(pageId, modulePosition));
        multiTypeAdapter.register(ModuleCommandLink.class, new CommandLinkViewBinder(pageId, modulePosition));
        multiTypeAdapter.register(ModuleIconSet.class, new IconSetViewBinder(pageId, modulePosition));
        // One item class maps to six binders; the class linker below picks one of them for each
        // item.
        multiTypeAdapter.register(SubModuleBookTemplate.class).to(
                new ModuleHeaderBinder(pageId, modulePosition),
                new BookHeaderBinder(pageId, modulePosition),
                new RecommendBooksBinder(pageId, modulePosition),
                new OneRowBookBinder(pageId, modulePosition),
                new TwoRowBinder(pageId, modulePosition),
                new ThreeRowBinder(pageId, modulePosition)
        ).withClassLinker(new ClassLinker() {

            @NonNull
            @Override
            public Class<?> index(int position, @NonNull Object o) {
                return linkClass(position, (SubModuleBookTemplate) o);
            }

            @NonNull
            public Class<? extends ItemViewBinder<SubModuleBookTemplate, ?>> linkClass(
                    int position, @NonNull SubModuleBookTemplate bookTemplate) {
                // The checks run in order, so a module header wins over any template type.
                if (bookTemplate.isModuleHeader()) {
                    return ModuleHeaderBinder.class;
                }
                // A recommend template whose getIdxStartModule() is 0 gets the book header layout;
                // the rest get the plain recommend layout.
                if (bookTemplate.getBookTplType() == BookTplType.RECOMMAND
                        && bookTemplate.getIdxStartModule() == 0) {
                    return BookHeaderBinder.class;
                }
                if (bookTemplate.getBookTplType() == BookTplType.RECOMMAND
                        && bookTemplate.getIdxStartModule() != 0) {
                    return RecommendBooksBinder.class;
                }
                // isModuleHeader() is already false at this point, because headers returned above.
                if (bookTemplate.getBookTplType() == BookTplType.ONE_ROW
                        && !bookTemplate.isModuleHeader()) {
                    return OneRowBookBinder.class;
                }
                if (bookTemplate.getBookTplType() == BookTplType.TWO_ROW
                        && !bookTemplate.isModuleHeader()) {
                    return TwoRowBinder.class;
                }
                if (bookTemplate.getBookTplType() == BookTplType.THREE_ROW
                        && !bookTemplate.isModuleHeader()) {
                    return ThreeRowBinder.class;
                }
                // Any other template type is shown as a single row.
                return OneRowBookBinder.class;
            }
        });

        recyclerView.setAdapter(multiTypeAdapter);

        if (pageInfo != null) {
            // Seeds the paging index with the number of modules already present. For example, 4
            // modules make the first load-more start at index 4.
            int nModuleCount = AggregateDataParser.getModuleCount(pageInfo);
            presenter.setOffset(nModuleCount);
            KLog.info("ModuleAggregateFragment", "initData: moduleList size = " + nModuleCount);
            // Parsing starts at the adapter's current item count, the same starting point that
            // paging uses.
            List<Module> moduleList = AggregateDataParser.parseModuleList(multiTypeAdapter.getItemCount(), pageInfo);
            multiTypeAdapter.setItems(moduleList);
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (multiTypeAdapter != null) {
            // The adapter is told whether the page is in the foreground; onPause sets it back to
            // false.
            multiTypeAdapter.setPageVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (multiTypeAdapter != null) {
            multiTypeAdapter.setPageVisible(false);
        }
    }

    @Override
    public void setModuleAggregateData(List<Module> moduleList) {
        KLog.debug("ModuleAggregateFragment", "setModuleAggregateData: size="
                + FP.size(moduleList) + ", moduleList= " + moduleList);
        multiTypeAdapter.setItems(moduleList);
        // A refresh result replaces the whole list and ends the refresh as successful.
        refreshLayout.finishRefresh(true);
        multiTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendModuleAggregateData(List<Module> moduleList) {
        KLog.debug("ModuleAggregateFragment", "appendModuleAggregateData: size="
                + FP.size(moduleList) + ", moduleList= " + moduleList);

        // An empty page ends load-more and marks no more data, so further load-more attempts stop
        // until a refresh.
        if (FP.size(moduleList) > 0) {
            multiTypeAdapter.addItems(moduleList);
            multiTypeAdapter.notifyDataSetChanged();
            refreshLayout.finishLoadMore(true);
        } else {
            refreshLayout.finishLoadMore(0, true, true);
        }
    }

    @Override
    public void onNoData(boolean isRefresh) {
        if (isRefresh) {
            // When a refresh fails with nothing shown, the error view appears. When items are
            // already shown, they stay and only the refresh ends as failed.
            if (!hasItems()) {
                showDataError(rootView);
            } else {
                refreshLayout.finishRefresh(false);
            }
        } else {
            // An empty load-more also marks no more data, and only a pull-to-refresh turns
            // load-more back on.
            refreshLayout.finishLoadMore(0, true, true);
        }
    }

    @Override
    public void onGetError(boolean isRefresh) {
        if (isRefresh) {
            if (!hasItems()) {
                showDataError(rootView);
            } else {
                refreshLayout.finishRefresh(false);
            }
        } else {
            // A failed load-more ends as unsuccessful and also marks no more data.
            refreshLayout.finishLoadMore(0, false, true);
        }
    }

    private boolean hasItems() {
        return multiTypeAdapter.getItemCount() > 0;
    }

    @Override
    public int getCurrentSubModuleCount() {
        // The presenter uses this count as the start index for appended pages.
        return multiTypeAdapter.getItemCount();
    }
}
