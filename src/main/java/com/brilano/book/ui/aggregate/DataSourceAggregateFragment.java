/*
 * Shows a data-source aggregate page as a list of BookInfoOfSource items. The page comes from the
 * AggregatePageViewModel shared with the host activity, which has already stored it there. If the
 * page is missing or is not a DATA_SOURCE page, the host activity is finished. Refresh and
 * load-more only end their indicators based on network availability and load no new data. The
 * adapter's host-active flag follows the fragment's resume and pause.
 */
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
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.ReaderTitleView;
import com.brilano.book.ui.aggregate.adapter.BookInfoOfSourceAdapter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.common.BookTemplateUtils;
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout;

import tv.athena.util.NetworkUtils;

@Route(path = "/AggregateMianPage/AggregateDataSource")
public class DataSourceAggregateFragment extends BaseFragment implements IDataSourceAggregateView {
    /**
     * Filled by ARouter.inject from the host's withInt extra, which is 2 in AggregateMainActivity,
     * and passed to the item adapter.
     */
    @Autowired(name = "extra_page_module_position")
    int pageModulePosition = 0;

    private ReaderTitleView titleView;
    private RecyclerView recyclerView;
    private ReadMultiTypeAdapter adapter;
    private ReadRefreshLayout refreshLayout;

    private View rootView;
    private AggregatePageViewModel viewModel;
    private AggregatePage aggregatePage;
    /**
     * Read from the page's base info; stays 0 when there is none, and is passed to
     * BookInfoOfSourceAdapter as is.
     */
    private int pageId;

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    protected DataSourceAggregatePresenter newPresenter() {
        return new DataSourceAggregatePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_aggregate_data_source_content, container, false);
        titleView = (ReaderTitleView) rootView.findViewById(tv.belreria.auth.R.id.rtv_top);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (ReadRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // Neither callback requests data; each only ends its indicator, with success or failure
        // chosen by whether the network is available.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });

        // getActivity() scoping returns the instance the host filled before adding this fragment.
        viewModel = ViewModelProviders.of(getActivity()).get(AggregatePageViewModel.class);

        aggregatePage = viewModel.getPageData();

        // The host is finished but binding still runs, so bindData has to cope with a null page.
        if (aggregatePage == null || aggregatePage.getPageType() != PageType.DATA_SOURCE) {
            getActivity().finish();
        }
        bindData();

        return rootView;
    }

    private void bindData() {
        if (aggregatePage != null && aggregatePage.getPageBaseInfo() != null) {
            pageId = aggregatePage.getPageBaseInfo().nPageId;
            // The page name is passed to BookTemplateUtils.truncate with a limit of 10 before
            // being shown as the title.
            titleView.setTitle(BookTemplateUtils.truncate(aggregatePage.getPageBaseInfo().szPageName, 10));
        }

        adapter = new ReadMultiTypeAdapter();
        // The item binder is registered before items are set, so every BookInfoOfSource row has a
        // binder; it needs pageId, which is why base info is read first.
        adapter.register(BookInfoOfSource.class, new BookInfoOfSourceAdapter(pageId, pageModulePosition));

        recyclerView.setAdapter(adapter);
        if (aggregatePage != null) {
            // Items come from AggregateDataParser.getBooksFromPage; with a null page the adapter
            // stays empty.
            adapter.setItems(AggregateDataParser.getBooksFromPage(aggregatePage));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the adapter the host is active on resume and inactive on pause; the null check
        // covers the case where bindData has not run.
        if (adapter != null) {
            adapter.setHostActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.setHostActive(false);
        }
    }
}
