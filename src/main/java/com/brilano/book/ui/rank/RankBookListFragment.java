/*
 * Shows the books of one rank, chosen by the rank id in its arguments, as a pull-to-refresh list
 * with a description header and paging. The view asks the presenter to reset and load the first
 * page, or the next page when more exist; the presenter answers through the IRankBookListView
 * callbacks, which fill or extend the adapter, settle the refresh and load-more indicators, and
 * switch to a state view only while no books are shown. Shown book ids and item taps are reported
 * as statistics events.
 */
package com.brilano.book.ui.rank;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Dimension;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brilano.book.R;
import com.brilano.book.core.rank.RankBookEntity;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout;
import com.brilano.book.utils.NetworkUtils;
import com.brilano.book.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankBookListFragment extends BaseFragment implements IRankBookListView {

    RankBookAdapter adapter;
    private RecyclerView recyclerView;
    private ReadRefreshLayout refreshLayout;
    private View rootView;
    private int rankId;
    private TextView descView;

    public RankBookListFragment() {
    }

    /**
     * The rank id travels in the arguments bundle so it survives re-creation; onCreate reads it
     * back, leaving 0 when no arguments exist.
     */
    public static RankBookListFragment newInstance(int rankId) {
        RankBookListFragment fragment = new RankBookListFragment();
        Bundle args = new Bundle();
        args.putInt("extra_rank_id", rankId);
        fragment.setArguments(args);
        return fragment;
    }

    protected RankBookListPresenter newPresenter() {
        return new RankBookListPresenter();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rankId = getArguments().getInt("extra_rank_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are set up before loadData so the adapter and refresh layout exist when results
        // arrive.
        rootView = inflater.inflate(R.layout.fragment_rank_book_list, container, false);
        initViews(rootView);
        loadData();
        return rootView;
    }

    private void initViews(View rootView) {
        setupViews(rootView);
    }


    private void setupViews(View rootView) {
        // The header must be created before addHeaderView below uses it.
        createDescView();
        recyclerView = rootView.findViewById(R.id.recycle_book);
        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(llm);

        adapter = new RankBookAdapter(this.getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new RankBookAdapter.RankClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The entity comes from the tag the adapter set on the row root; its id is sent to
                // the book intro route and then reported with the position.
                Object rankBook = view.getTag(R.id.item_tag_id);
                if (rankBook != null) {
                    Postcard postcard = ARouter.getInstance().build("/Home/BookIntro");
                    RankBookEntity rankBookEntity = (RankBookEntity)rankBook;
                    postcard.withString("extra_book_id", rankBookEntity.szBookId).navigation(getActivity());
                    reportItemClick(rankBookEntity.szBookId, position);
                }
            }
        });
        adapter.addHeaderView(descView);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Nothing is requested once the presenter reports no more pages.
                if (null != presenter && ((RankBookListPresenter)presenter).isHasMore()) {
                    ((RankBookListPresenter)presenter).loadPage(rankId);
                }
            }
        });
    }

    private View createDescView() {
        descView = new TextView(getActivity());
        // Padding is 2dp on the left and 15dp elsewhere, converted to pixels for this screen.
        int left = ScreenUtils.dpToPx(getActivity(), 2.0F);
        int p = ScreenUtils.dpToPx(getActivity(), 15.0F);
        descView.setPadding(left, p, p, p);
        descView.setTextColor(Color.parseColor("#ACADB7"));
        descView.setTextSize(Dimension.SP, 12);
        return descView;
    }

    private void loadData() {
        showLoading();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNoNetWork();
        } else {
            refreshData();
        }
    }

    private void refreshData() {
        // Resetting before loading restarts paging from the first page.
        if (null != presenter) {
            ((RankBookListPresenter)presenter).resetPage();
            ((RankBookListPresenter)presenter).loadPage(rankId);
        }
    }

    @Override
    public void onGetBookData(List<RankBookEntity> data, boolean isRefresh) {
        if (isRefresh) {
            // hasItems is checked before setItems: with books already shown this is a pull
            // refresh, so the no-more flag is cleared and the refresh animation ends; with none,
            // this is the first load and the state view is hidden.
            if (hasItems()) {
                refreshLayout.setNoMoreData(false);
                refreshLayout.finishRefresh(true);
            } else {
                hideStateView();
            }
            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }

        // Each book adds its adapter index, an underscore, its id and a hash sign, so two books at
        // indexes 0 and 1 with ids A and B give "0_A#1_B#".
        StringBuffer bids = new StringBuffer();
        for(RankBookEntity bd : data) {
            bids.append(adapter.indexOf(bd)).append("_").append(bd.szBookId).append("#");
        }

        reportBookIds(bids.toString());

        if (null != presenter) {
            // No delay, success, and the no-more-data flag set when the presenter has no further
            // page.
            refreshLayout.finishLoadMore(0, true, !((RankBookListPresenter)presenter).isHasMore());
        }
    }

    @Override
    public void setRankDesc(String rankDesc) {
        descView.setText(rankDesc);
    }

    @Override
    public void onGetError(boolean isRefresh) {
        // A failed refresh falls back to the error state only when no books are shown; otherwise
        // the books stay and the refresh ends as failed.
        if (isRefresh) {
            if (!hasItems()) {
                showDataError();
            } else {
                refreshLayout.finishRefresh(false);
            }
        } else {
            refreshLayout.finishLoadMore(0, false, !((RankBookListPresenter)presenter).isHasMore());
        }
    }

    @Override
    public void onNoData(boolean isRefresh) {
        // An empty result replaces the list with the no-data state only when it holds no books; a
        // further page without data still counts as a finished load.
        if (isRefresh) {
            if (!hasItems()) {
                showNoData();
            } else {
                refreshLayout.finishRefresh(false);
            }
        } else {
            refreshLayout.finishLoadMore(0, true, !((RankBookListPresenter)presenter).isHasMore());
        }
    }

    private boolean hasItems() {
        // The description header is always present, so it is not counted as a book.
        return adapter.getItemCount() > 1;
    }

    private void reportItemClick(String srcBid, int nSort) {
        Map params = new HashMap<>();
        params.put("key1", nSort + "");
        // The id is concatenated with an empty string, so a null id is sent as the text "null".
        params.put("key2", srcBid + "");

        HiidoReporter2.INSTANCE.reportEventWithProperties("11002", "0002", params);
    }

    private void reportBookIds(String bids) {
        Map params = new HashMap<>();
        params.put("key1", bids);

        HiidoReporter2.INSTANCE.reportEventWithProperties("11002", "0001", params);
    }
}
