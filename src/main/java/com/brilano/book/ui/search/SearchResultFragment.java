/*
 * Shows paged search results for the word held by SearchActivity and opens the page for a tapped
 * result. reload clears the list, saves the word to history through SearchResultPresenter and
 * requests the first page. requestPage always asks for 10 items starting at loadedCount, and
 * showResults receives each page. loadedCount is shared paging state: zero marks a first page,
 * which replaces the list and may gain a separator or ad rows, while later pages are appended.
 * Pull-to-refresh resets loadedCount before requesting, load-more keeps it, and firstShow limits
 * one event to once per reload.
 */
package com.brilano.book.ui.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.mobile.main.kinds.Kinds;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.kinds.ad.ReaderSearchAdABTest;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.core.search.SearchResultItem;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.search.adapter.SearchResultAdapter;
import com.brilano.book.ui.search.presenter.SearchResultPresenter;
import com.brilano.book.ui.widget.SafeLinearLayoutManager;
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout;
import com.brilano.book.utils.TextFormatUtils;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;

public class SearchResultFragment extends BaseFragment {
    public SearchActivity searchActivity;

    private ReadRefreshLayout refreshLayout;
    private LinearLayout topLayout;
    private RecyclerView recyclerView;
    private SearchResultAdapter resultAdapter;
    /**
     * Number of server results received since the last resetPage, used as the query offset;
     * inserted separator and ad rows are not counted.
     */
    private int loadedCount;

    /**
     * Set by reload and cleared by reportFirstShow, so event 10604/0002 fires at most once per
     * search.
     */
    private boolean firstShow = true;

    @Override
    protected MvpPresenter createPresenter() {
        return createResultPresenter();
    }

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    protected SearchResultPresenter createResultPresenter() {
        return new SearchResultPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, null);
        searchActivity = (SearchActivity) getActivity();
        initViews(rootView);
        bindListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        topLayout = rootView.findViewById(R.id.top_ll);
        recyclerView = rootView.findViewById(R.id.search_result_recycle_view);

        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
        resultAdapter = new SearchResultAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has set searchActivity and the views, both of which reload
        // needs.
        reload();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshResults();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreResults();
            }
        });

        resultAdapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //收起键盘
        searchActivity.hideKeyboard();

        // The keyboard is already hidden at this point, even when the tap is then ignored by the
        // null or throttle check.
        SearchResultItem item = (SearchResultItem) adapter.getItem(position);
        if (item == null) {
            return;
        }

        // A tap that isThrottled reports inside the 500 ms window does nothing.
        if (TextFormatUtils.isThrottled(500L)) {
            return;
        }

        // nType 1 opens the author search for szAuthor; 2, 3 and 4 all open the book intro for
        // szBookID and differ only in the events reported. Other types, such as the separator (0)
        // and ad (999) rows added here, do nothing when tapped.
        if (item.nType == 1) {
            HiidoReporter2.INSTANCE.reportEvent("10606", "0002");
            ARouter.getInstance().build("/Home/SearchAuthor")
                    .withString("search_word", item.szAuthor)
                    .navigation();
        } else if (item.nType == 3) {
            Property property = new Property();
            property.putString("key1", item.szBookID);
            HiidoReporter2.INSTANCE.reportEventWithProperty("10605",
                    "0002", property);
            HiidoReporter2.INSTANCE.reportEvent("10903",
                    "0004");
            ARouter.getInstance().build("/Home/BookIntro").withString("extra_book_id", item.szBookID).navigation(getActivity());
        } else if (item.nType == 2) {
            HiidoReporter2.INSTANCE.reportEvent("10606", "0001");
            // Only type 2 taps count toward the once-per-search event.
            reportFirstShow();
            // navigate to book intro page
            ARouter.getInstance().build("/Home/BookIntro").withString("extra_book_id", item.szBookID).navigation(getActivity());
        } else if (item.nType == 4) {
            ARouter.getInstance().build("/Home/BookIntro").withString("extra_book_id", item.szBookID).navigation(getActivity());
            Property property = new Property();
            property.putString("key1", item.szBookID);
            HiidoReporter2.INSTANCE.reportEventWithProperty("10903", "0002", property);
        }
    }

    public void showResults(List<SearchResultItem> completeItems) {
        // Any arriving page ends both the refresh and load-more animations and clears the loading
        // state view first.
        resetRefreshState();

        if (completeItems == null || completeItems.size() <= 0) {
            // An empty page shows the no-data state only when nothing is listed yet, so an empty
            // later page keeps the existing results.
            if (resultAdapter.getData() != null && resultAdapter.getData().size() == 0) {
                showNoData(topLayout);
            }
        } else {
            topLayout.setVisibility(View.GONE);
            // loadedCount 0 marks a first page after reload or pull-to-refresh; it is raised by
            // the raw page size before any row is inserted.
            if (loadedCount == 0) {
                loadedCount += completeItems.size();
                // When the page holds a book result (nType 3), a separator row goes in front of
                // the first one, load-more is switched off and no ads are added; for example, a
                // book at index 2 gets the separator at 2 and moves to 3.
                if (containsBookItem(completeItems)) {
                    int idx = indexOfBookItem(completeItems);
                    if (idx != -1) {
                        completeItems.add(idx, createSeparatorItem());
                    }

                    refreshLayout.setEnableLoadMore(false);
                    resultAdapter.setNewData(completeItems);
                } else {
                    List<SearchResultItem> integrateItems = insertAds(completeItems);
                    resultAdapter.setNewData(integrateItems);
                }
            } else {
                loadedCount += completeItems.size();
                // Later pages are appended as received, without separators or ads.
                resultAdapter.addData(completeItems);
            }

            // The shown event is chosen by whether this page contains a book result.
            reportResultShown(completeItems);
        }
    }

    private List<SearchResultItem> insertAds(List<SearchResultItem> completeItems) {
        // Ads need all of the following: the A/B flag on, a config for the search-result interline
        // position, a non-VIP user and a non-empty page.
        boolean hasResultAd = Kinds.of(ReaderSearchAdABTest.class).isAdEnabled();
        AdConfig adConfig = AdUnionConfigRepository.INSTANCE.getAdConfigOrNull(AppAdPosition.Search_Result_InterLine);
        KLog.info("SearchResultFragment", "hasResultAd=" + hasResultAd + ", adConfig==null ? " + (adConfig == null));

        /**
         * 阅读页在线VIP用户，不展示搜索页信息流广告
         */
        if (hasResultAd && adConfig != null && !PersonalInfoManager.INSTANCE.isVip()
                && completeItems != null && completeItems.size() > 0) {
            // Example: 10 results become [ad, r0..r9], then an ad inserted at index 6 gives [ad,
            // r0..r4, ad, r5..r9], 12 rows; with 5 or fewer results only the leading ad is added.
            int total = completeItems.size();
            completeItems.add(0, createAdItem());
            if (total >= 6)
                completeItems.add(6, createAdItem());
        }
        // The list passed in is changed in place and returned.
        return completeItems;
    }

    private SearchResultItem createSeparatorItem() {
        SearchResultItem item = new SearchResultItem();
        // nType 0 marks a separator row; szBookID holds the current time in milliseconds as text
        // rather than a book id.
        item.nType = 0;
        item.szBookID = "" + System.currentTimeMillis();
        return item;
    }

    private SearchResultItem createAdItem() {
        SearchResultItem item = new SearchResultItem();
        // nType 999 marks an ad row, with the same time-based szBookID as the separator.
        item.nType = 999;
        item.szBookID = "" + System.currentTimeMillis();
        return item;
    }

    private void resetRefreshState() {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);

        hideStateView();
    }

    private void resetPage() {
        loadedCount = 0;
    }

    private int indexOfBookItem(List<SearchResultItem> list) {
        int index = -1;
        // Returns -1 for a null or empty list or when there is no book result; null entries are
        // skipped.
        if (list == null || list.size() <= 0) return index;
        for (int i = 0; i < list.size(); i++) {
            SearchResultItem item = list.get(i);
            if (item == null) continue;
            if (item.nType == 3) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void reportResultShown(List<SearchResultItem> list) {
        if (containsBookItem(list)) {
            HiidoReporter2.INSTANCE.reportEvent("10605",
                    "0001");
        } else {
            HiidoReporter2.INSTANCE.reportEvent("10604",
                    "0001");
        }
    }

    /**
     * Same scan as indexOfBookItem, reduced to a yes or no answer.
     */
    private boolean containsBookItem(List<SearchResultItem> list) {
        if (list == null || list.size() <= 0) return false;
        for (SearchResultItem item : list) {
            if (item == null) continue;
            if (item.nType == 3) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStateViewClick(View v, int state) {
        // A click on any state, including the loading view, restarts the search.
        reload();
    }

    private void clearResults() {
        // Headers are removed and the data is emptied, so the empty-page check in showResults can
        // show the no-data state.
        resultAdapter.removeAllHeaderView();
        resultAdapter.setNewData(null);
    }

    public void reload() {
        // Does nothing until the presenter and host activity exist; saveHistory runs before the
        // network check, so it is called offline too.
        if (presenter == null || searchActivity == null) return;

        resetPage();
        firstShow = true;
        ((SearchResultPresenter) presenter).saveHistory(searchActivity.getSearchWord());
        clearResults();

        topLayout.setVisibility(View.VISIBLE);
        // Offline, the top layout shows the no-network state and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNoNetWork(topLayout);
        } else {
            showLoading(topLayout);
            requestPage();
        }
    }

    public void requestPage() {
        // Load-more is turned back on for every request, undoing the switch-off applied to a page
        // with a book result.
        refreshLayout.setEnableLoadMore(true);
        // The page size is fixed at 10, starting from offset loadedCount.
        if (presenter != null)
            ((SearchResultPresenter) presenter).queryData(searchActivity.getSearchWord(), loadedCount, 10);
    }

    public void refreshResults() {
        // The offset goes back to 0 so the reply replaces the list; offline, the refresh is
        // finished as failed so the header stops spinning.
        resetPage();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.finishRefresh(false);
        } else {
            requestPage();
        }
    }

    public void loadMoreResults() {
        // The offset is kept, so the next page follows the ones already loaded; offline, load-more
        // is finished as failed.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.finishLoadMore(false);
        } else {
            requestPage();
        }
    }

    private void reportFirstShow() {
        if (firstShow) {
            firstShow = false;
            HiidoReporter2.INSTANCE.reportEvent("10604", "0002");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released only if onCreateView ran and created it.
        if (resultAdapter != null) {
            resultAdapter.release();
        }
    }
}
