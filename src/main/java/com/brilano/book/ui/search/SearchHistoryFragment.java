/*
 * Shows the search history and a batch of recommended keywords for SearchActivity, and turns a tap
 * on either into a search or a page navigation. refreshView fills the history from
 * SearchHistoryPresenter. When the network is up, it also asks the presenter for six
 * recommendations starting at loadedCount. showRecommend takes a batch, adds its size to
 * loadedCount, keeps the returned appData for the next request and draws the tags. loadedCount and
 * appData are paging state shared by these methods, and resetRecommend clears both so the next
 * request starts over from offset 0. History taps and tag taps both run a search, except tags
 * carrying an address, which navigate instead.
 */
package com.brilano.book.ui.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.search.RecommendData;
import com.brilano.book.core.search.RecommendItem;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.common.LinkCmdNavManager;
import com.brilano.book.ui.flowlayout.FlowLayout;
import com.brilano.book.ui.flowlayout.TagAdapter;
import com.brilano.book.ui.flowlayout.TagFlowLayout;
import com.brilano.book.ui.search.presenter.SearchHistoryPresenter;
import com.brilano.book.ui.search.view.HistoryView;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.TextFormatUtils;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.List;
import java.util.Random;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;

public class SearchHistoryFragment extends BaseFragment {
    public static final String TAG = "SearchHistoryFragment";
    /**
     * Holds the last non-empty szAppData from a recommendation reply and is sent back with the
     * next request; it is empty when no batch has supplied one since the last reset.
     */
    public String appData = "";
    public HistoryView historyView;
    LinearLayout emptyLayout;

    private LinearLayout bottomLayout;

    private View recommendTopView;

    private TagFlowLayout tagFlowLayout;
    TagAdapter<RecommendItem> tagAdapter;
    View rootView;
    /**
     * Set in onCreateView from getActivity(); the cast throws ClassCastException if any other
     * activity hosts this fragment.
     */
    SearchActivity searchActivity;
    /**
     * Offset for the next recommendation request: the sum of the batch sizes shown since the last
     * resetRecommend.
     */
    private int loadedCount;

    @Override
    protected MvpPresenter createPresenter() {
        return createHistoryPresenter();
    }

    public static SearchHistoryFragment newInstance() {
        return new SearchHistoryFragment();
    }

    protected SearchHistoryPresenter createHistoryPresenter() {
        return new SearchHistoryPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_history, null);
        // Makes the window resize when the soft keyboard opens, so the history and tags stay in
        // the visible area.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        searchActivity = (SearchActivity) getActivity();

        // Views must be found before bindListeners attaches click handlers to them.
        initViews(rootView);
        bindListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        emptyLayout = rootView.findViewById(R.id.emptv_ll);
        bottomLayout = rootView.findViewById(R.id.history_bottom_Ll);
        historyView = rootView.findViewById(R.id.history_view);
        tagFlowLayout = rootView.findViewById(R.id.tab_flow_layout);
        recommendTopView = rootView.findViewById(R.id.recommend_top_rl);
    }

    /**
     * Without a network, the recommendation area is swapped for the empty layout in its no-network
     * state and no request is sent; the history list is filled in both cases.
     */
    public void refreshView() {
        if (presenter == null) return;
        historyView.setData(((SearchHistoryPresenter) presenter).getSearchRecords());
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            bottomLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            showNoNetWork(emptyLayout);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            hideStateView(emptyLayout);
            loadRecommend();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first fill runs here, after onCreateView has found the views it touches.
        refreshView();
    }

    @Override
    public void onStateViewClick(View v, int state) {
        if (presenter == null) return;
        // Clicks on the state view while it shows loading are ignored; any other state restarts
        // recommendations from offset 0 with no appData.
        if (state != STATE_VIEW_STYPE_LOADING) {
            resetRecommend();
            loadRecommend();
        }
    }

    /**
     * Requests six words starting at loadedCount and passes appData from the previous batch; the
     * short-batch check in showRecommend compares against this same 6.
     */
    private void loadRecommend() {
        ((SearchHistoryPresenter) presenter).queryRecommendWord(loadedCount, 6, appData);
    }

    public void bindListeners() {
        tagFlowLayout.setOnTagClickListener(this::onTagClick);
        historyView.setOnHistoryItem(this::onHistoryItemClick);
        rootView.findViewById(R.id.change_recommend_tv).setOnClickListener(this::onChangeRecommendClick);
    }

    /**
     * 热搜词统计
     */
    private boolean onTagClick(View view, int position, FlowLayout parent) {
        // The item comes from the adapter now set on the layout, so position indexes the last
        // batch passed to showRecommend.
        RecommendItem item = (RecommendItem) tagFlowLayout.getAdapter().getItem(position);
        if (item != null) {
            searchActivity.hideKeyboard();
            Property property = new Property();
            try {
                // If decoding throws, the error is logged and both events are still reported, only
                // without key2.
                property.putString("key2", new String(item.szWord.getBytes(), "UTF-8"));
            } catch (Exception e) {
                KLog.error(TAG, "setOnTagClickListener", e);
            }
            // A non-empty szAddress makes the tag a link that navigates by nType and address
            // instead of searching; key1 records which path was taken, 1 for link and 2 for
            // search.
            if (!TextUtils.isEmpty(item.szAddress)) {
                int nType = item.nType;
                // Navigation is skipped when isThrottled returns true for the 500 ms window, but
                // both events below are still reported.
                if (!TextFormatUtils.isThrottled(500L)) {
                    LinkCmdNavManager.getInstance().navToPage(view.getContext(), nType, item.szAddress);
                }
                property.putString("key1", "1");
            } else {
                searchKeyword(item.szWord);
                property.putString("key1", "2");
            }

            HiidoReporter2.INSTANCE.reportEventWithProperty("10607", "0001", property);
            HiidoReporter2.INSTANCE.reportEvent("10602", "0002");
        }
        // Returns false for every tap, including one on a null item.
        return false;
    }

    /**
     * 历史记录搜索统计
     */
    private void onHistoryItemClick(String word) {
        searchKeyword(word);
        HiidoReporter2.INSTANCE.reportEvent("10602", "0001");
    }

    /**
     * 换一批 统计
     */
    private void onChangeRecommendClick(View v) {
        if (presenter == null) return;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // Offline, a toast is shown instead of a request and the paging state stays as it is;
            // the event below is reported either way.
            ToastUtils.showBottom("");
        } else {
            loadRecommend();
        }
        HiidoReporter2.INSTANCE.reportEvent("10602", "0003");
    }

    public void showRecommend(final RecommendData recommendData) {
        // appData is only overwritten by a non-empty value, so a reply without one keeps the
        // previous value.
        if (recommendData != null
                && !TextUtils.isEmpty(recommendData.szAppData)) {
            appData = recommendData.szAppData;
        }
        if (recommendData == null
                || recommendData.recom == null
                || recommendData.recom.size() <= 0) {
            // Example: the very first request returns no items and no appData, so appData is still
            // empty and the whole recommendation block is hidden. A reply carrying appData but no
            // items leaves the block and its earlier tags showing. Either way, the paging state is
            // then cleared.
            if (appData.equalsIgnoreCase("")) {
                //首次获取失败，隐藏推荐区域
                recommendTopView.setVisibility(View.GONE);
            }
            resetRecommend();
            return;
        }
        // Counted before drawing so the next loadRecommend asks for the batch after this one; for
        // example, two full batches of 6 give offset 12.
        loadedCount += recommendData.recom.size();

        List<RecommendItem> items = recommendData.recom;
        recommendTopView.setVisibility(View.VISIBLE);

        // The adapter is built once; later batches replace its data and ask the layout to redraw.
        if (this.tagAdapter == null) {
            tagAdapter = new TagAdapter<RecommendItem>(items) {
                @Override
                public View getView(FlowLayout parent, int position, RecommendItem item) {
                    View tagLl = getLayoutInflater().inflate(R.layout.view_tag_layout_item, tagFlowLayout, false);
                    TextView contentTv = tagLl.findViewById(com.read.base.R.id.content_tv);
                    ImageView iconIv = tagLl.findViewById(R.id.icon_iv);

                    // The hot icon is loaded only when the item has one; otherwise the image view
                    // is removed from the layout.
                    if (!TextUtils.isEmpty(item.szHotIcon)) {
                        Axis.INSTANCE.getService(IImageloaderService.class)
                                .with(getContext()).asDrawable().load(item.szHotIcon).into(iconIv);
                        iconIv.setVisibility(View.VISIBLE);
                    } else {
                        iconIv.setVisibility(View.GONE);
                    }

                    // nextInt() % 5 lies in -4..4, so the absolute value picks one of five
                    // backgrounds at random each time a tag view is built; for example, -7 % 5 is
                    // -2, giving background two.
                    int randomNumber = Math.abs(new Random().nextInt() % 5) % 5;
                    if (randomNumber == 0) {
                        tagLl.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_zero));
                    } else if (randomNumber == 1) {
                        tagLl.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_one));
                    } else if (randomNumber == 2) {
                        tagLl.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_two));
                    } else if (randomNumber == 3) {
                        tagLl.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_three));
                    } else if (randomNumber == 4) {
                        tagLl.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_four));
                    }

                    contentTv.setText(item.szWord);
                    return tagLl;
                }
            };
            tagFlowLayout.setAdapter(this.tagAdapter);
        } else {
            tagFlowLayout.getAdapter();
            tagAdapter.setData(items);
            tagFlowLayout.notifyDataChanged();
        }

        // A batch shorter than the requested 6 is taken as the end of the list, so the next
        // request wraps to offset 0. For example, batches of 6, 6 and then 4 bring loadedCount to
        // 16, and the reset then sets it back to 0 with empty appData.
        if (items.size() < 6) {
            resetRecommend();
        }
    }

    private void resetRecommend() {
        KLog.info(TAG, "");
        loadedCount = 0;
        appData = "";
    }

    /**
     * Sets the activity's search word first, so the search that follows runs on this word.
     */
    private void searchKeyword(String word) {
        searchActivity.setSearchWord(word, false);
        searchActivity.doSearch();
    }

    public void refreshHistory() {
        // Does nothing until the view exists and a presenter is set; unlike refreshView, it leaves
        // the recommendations untouched.
        if (presenter == null || historyView == null) return;
        historyView.setData(((SearchHistoryPresenter) presenter).getSearchRecords());
    }
}
