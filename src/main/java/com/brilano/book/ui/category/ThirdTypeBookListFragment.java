/*
 * Shows one third-level type's books in a paged list, with three tabs that set showType: 0 all, 1
 * finished, 2 serial. Requests go to the ThirdTypeBookListPresenter from createPresenter:
 * loadBooks refreshes, loadMore fetches the next page and a tab switch calls showBooks. Results
 * arrive through the public onBooksLoaded, onBooksRefreshed, onBooksAppended and onLoadError
 * methods. Each takes the showType its data belongs to and ignores the call when that no longer
 * matches the current tab. The adapter is built in onViewCreated and released, with all view
 * references, in onDestroy.
 */
package com.brilano.book.ui.category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brilano.book.R;
import com.brilano.book.core.book.BaseBook;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.base.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;

/**
 * 三级分类图书列表
 * Description:三级分类图书列表
 */
public class ThirdTypeBookListFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private FrameLayout stateLayout;
    private RecyclerView recyclerView;
    private ThirdTypeBookListAdapter adapter;
    private TextView allTab;
    private TextView serialTab;
    private TextView finishTab;
    /**
     * Set once a page-load event with a non-empty type name has been sent; later visibility
     * changes send nothing.
     */
    private boolean hasReported = false;
    private int typeId = 0;
    private String typeName = "";
    /**
     * The current tab, also used as the filter for every incoming result.
     */
    private int showType = 0;

    /**
     * Refresh is disabled in onViewCreated, so only onLoadMore does anything; it asks for the next
     * page of the current tab.
     */
    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadMore(showType);
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the tab that is already selected does nothing. Otherwise the highlight
            // moves before the presenter is asked for that tab's books.
            if (v == finishTab) {
                if (showType != 1) {
                    showType = 1;
                    updateTabStyle(showType);
                    // 展示完结数据
                    switchShowType(showType);

                }
            } else if (v == serialTab) {
                if (showType != 2) {
                    showType = 2;
                    updateTabStyle(showType);
                    // 展示连载数据
                    switchShowType(showType);
                }
            } else if (v == allTab) {
                if (showType != 0) {
                    showType = 0;
                    updateTabStyle(showType);
                    // 展示所有数据
                    switchShowType(showType);
                }
            }
        }
    };

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    public static ThirdTypeBookListFragment newInstance(int typeId, String typeName, int showType) {

        ThirdTypeBookListFragment fragment = new ThirdTypeBookListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("KEY_EXTRA_3RD_TYPE_ID", typeId);
        bundle.putString("KEY_EXTRA_3RD_TYPE_NAME", typeName);
        bundle.putInt("KEY_EXTRA_SHOW_TYPE_ID", showType);
        fragment.setArguments(bundle);

        return fragment;
    }

    protected ThirdTypeBookListPresenter newPresenter() {
        return new ThirdTypeBookListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing id reads as 0, a missing name as "" and a missing show type as 0, which is
            // the all tab.
            typeId = arguments.getInt("KEY_EXTRA_3RD_TYPE_ID");
            typeName = arguments.getString("KEY_EXTRA_3RD_TYPE_NAME", "");
            showType = arguments.getInt("KEY_EXTRA_SHOW_TYPE_ID", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_type_list, container, false);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        stateLayout = view.findViewById(R.id.layout_data_state);
        recyclerView = view.findViewById(R.id.rv_book_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        allTab = view.findViewById(R.id.tv_show_all);
        serialTab = view.findViewById(R.id.tv_show_serial);
        finishTab = view.findViewById(R.id.tv_show_finish);

        allTab.setOnClickListener(tabClickListener);
        serialTab.setOnClickListener(tabClickListener);
        finishTab.setOnClickListener(tabClickListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The starting list is empty, so insertAds leaves it alone; later results replace it
        // through setBooks.
        adapter = new ThirdTypeBookListAdapter(getActivity(), Collections.<BaseBook>emptyList());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::openBookIntro);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener);

        // The initial tab comes from the arguments, so both the highlight and the first request
        // use it.
        updateTabStyle(showType);
        loadBooks(showType);
    }

    /**
     * Opens the intro screen for the book id through the router, then reports the click with the
     * book name as title.
     */
    private void openBookIntro(BaseBook book) {
        ARouter.getInstance()
                .build("/Home/BookIntro")
                .withString("extra_book_id", book.szBookId)
                .navigation(getActivity());

        reportBookClick(book);
    }

    private void reportBookClick(BaseBook book) {
        Map<String, String> event = new HashMap<>(1);
        event.put("title", book.szBookName);
        HiidoReporter2.INSTANCE.reportEventWithProperties("10301", "0004", event);
    }

    /**
     * The selected tab gets the orange rounded background and highlight text colour; the other two
     * get a white background and primary_two_color text. A showType outside 0–2 changes nothing.
     */
    private void updateTabStyle(int showType) {
        if (showType == 2) {
            allTab.setBackgroundResource(R.color.white);
            finishTab.setBackgroundResource(R.color.white);
            serialTab.setBackgroundResource(R.drawable.shape_orange_corner_bg);

            serialTab.setTextColor(getResources().getColor(R.color.highlight));
            finishTab.setTextColor(getResources().getColor(R.color.primary_two_color));
            allTab.setTextColor(getResources().getColor(R.color.primary_two_color));
        } else if (showType == 1) {
            allTab.setBackgroundResource(R.color.white);
            finishTab.setBackgroundResource(R.drawable.shape_orange_corner_bg);
            serialTab.setBackgroundResource(R.color.white);

            serialTab.setTextColor(getResources().getColor(R.color.primary_two_color));
            finishTab.setTextColor(getResources().getColor(R.color.highlight));
            allTab.setTextColor(getResources().getColor(R.color.primary_two_color));
        } else if (showType == 0) {
            allTab.setBackgroundResource(R.drawable.shape_orange_corner_bg);
            finishTab.setBackgroundResource(R.color.white);
            serialTab.setBackgroundResource(R.color.white);

            serialTab.setTextColor(getResources().getColor(R.color.primary_two_color));
            finishTab.setTextColor(getResources().getColor(R.color.primary_two_color));
            allTab.setTextColor(getResources().getColor(R.color.highlight));
        }
    }

    public void loadBooks(int showType) {
        // The list is emptied and loading shown before the refresh request, with the tab recorded
        // so only results for it are accepted.
        adapter.clearBooks();
        this.showType = showType;
        showLoading(stateLayout);
        ((ThirdTypeBookListPresenter) presenter).refresh(this.typeId, this.showType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        reportPageLoad(isVisibleToUser);

    }

    private void reportPageLoad(boolean isVisibleToUser) {
        // This can run before onCreate has copied the arguments, so the name is read from them
        // again. The event is sent at most once, and only for a non-empty name.
        if (!hasReported && isVisibleToUser) {
            // double check params
            Bundle args = getArguments();
            if (args != null) {
                typeName = args.getString("KEY_EXTRA_3RD_TYPE_NAME", "");
            }
            if (!TextUtils.isEmpty(typeName)) {
                // first load
                hasReported = true;
                KLog.debug("ThirdTypeBookListFragment", "reportPageLoad:%s", typeName);
                Map<String, String> event = new HashMap<>(1);
                event.put("title", typeName);
                HiidoReporter2.INSTANCE.reportEventWithProperties("10301", "0003", event);
            }
        }
    }

    public void loadMore(int showType) {
        this.showType = showType;
        ((ThirdTypeBookListPresenter) presenter).loadNextPage(this.typeId, this.showType);
    }


    /**
     * Unlike loadBooks, this neither clears the list nor shows loading; the presenter's showBooks
     * decides what is delivered for the new tab.
     */
    public void switchShowType(int showType) {
        this.showType = showType;
        ((ThirdTypeBookListPresenter) presenter).showBooks(showType);
    }


    public void onBooksLoaded(int showType, List<BaseBook> books) {
        // A result for another tab is dropped. With data, the state view hides, the list is
        // replaced and the footer's no-more flag follows the presenter's hasMore. With null or
        // empty data, the empty state shows.
        if (showType != this.showType) {
            return;
        }
        if (books != null && books.size() != 0) {
            hideState();
            adapter.setBooks(books);
            adapter.notifyDataSetChanged();
            if (refreshLayout != null) {
                refreshLayout.setNoMoreData(!hasMore(showType));
            }
        } else {
            showEmpty();
        }
    }

    public boolean hasMore(int showType) {
        return ((ThirdTypeBookListPresenter) presenter).hasMore(showType);
    }

    public void onBooksRefreshed(int showType, List<BaseBook> books) {
        // Every accepted call ends the refresh. With data, finishLoadMore(0, true, noMoreData)
        // closes the footer, with noMoreData true when the presenter reports no further pages; the
        // hasMore branch clears the flag first so paging can resume.
        if (showType != this.showType) {
            return;
        }
        hideState();
        if (books != null && books.size() != 0) {
            adapter.setBooks(books);
            adapter.notifyDataSetChanged();
            if (refreshLayout != null) {
                if (hasMore(showType)) {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.setNoMoreData(false);
                    refreshLayout.finishLoadMore(0, true, false);
                } else {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(0, true, true);
                }
            }
        } else {
            showEmpty();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(true);
            }
        }
    }

    private void showEmpty() {
        showNoData(R.drawable.icon_no_data, getString(R.string.no_book_found), stateLayout);
    }

    private void hideState() {
        hideStateView(stateLayout);
    }

    public void onBooksAppended(int showType, List<BaseBook> books) {
        // An empty page on a non-empty list still closes the footer using the current hasMore. An
        // empty page on an empty list leaves the footer as it is.
        if (showType != this.showType) {
            return;
        }
        hideState();
        if (books != null && books.size() != 0) {
            adapter.appendBooks(books);
            adapter.notifyDataSetChanged();
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(0, true, !hasMore(this.showType));
            }
        } else if (hasItems()) {
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(0, true, !hasMore(this.showType));
            }
        }
    }

    /**
     * Only logs here, so views and the adapter stay referenced until onDestroy calls releaseViews.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.debug("ThirdTypeBookListFragment", "onDestroyView");
    }

    private void releaseViews() {
        // Clears the list and disposes the ad subscriptions before the adapter reference is
        // dropped.
        if (adapter != null) {
            adapter.clearBooks();
            adapter.release();
        }
        adapter = null;
        refreshLayout = null;
        recyclerView = null;
        allTab = null;
        serialTab = null;
        finishTab = null;
        stateLayout = null;
    }

    @Override
    public void onDestroy() {
        KLog.debug("ThirdTypeBookListFragment", "onDestroy");
        releaseViews();
        super.onDestroy();
    }

    // error handlers

    public void onLoadError(int showType, int errorCode) {
        // errorCode 0 is handled as a failure of the first load: an error view when nothing is
        // listed, otherwise the refresh ends as failed. Any other code ends the load-more footer
        // as failed.
        if (showType != this.showType) {
            return;
        }
        if (errorCode == 0) {
            if (!hasItems()) {
                showDataError();
            } else {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                }
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(0, false, !hasMore(this.showType));
            }
        }
    }

    /**
     * Ad placeholders count as items here.
     */
    private boolean hasItems() {
        return adapter.getItemCount() > 0;
    }

}
