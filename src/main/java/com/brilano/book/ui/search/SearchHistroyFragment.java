/*
 * Search page fragment that shows the search history and a paged cloud of recommended words. After
 * onCreateView inflates the layout and wires listeners, onActivityCreated fills the history from
 * the presenter. It then shows a no-network view or requests recommendations. Each page of results
 * arrives in onRecommendLoaded, which advances historyOffset and stores the appData token. Both
 * are reset when a page is empty or short, so the next request starts over. Tapping a history
 * entry or a plain recommended word runs a search in the host SearchActivity. A recommended word
 * with an address navigates there instead.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.search.RecommendData;
import com.brilano.book.core.search.RecommendItem;
import com.brilano.book.core.stat.report.StatReporter;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.common.PageRouter;
import com.brilano.book.ui.flowlayout.FlowLayout;
import com.brilano.book.ui.flowlayout.TagAdapter;
import com.brilano.book.ui.flowlayout.TagFlowLayout;
import com.brilano.book.ui.search.listener.OnHistoryItemListener;
import com.brilano.book.ui.search.presenter.SearchHistoryPresenter;
import com.brilano.book.ui.search.view.HistoryView;
import com.brilano.book.ui.utils.DensityUtils;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.TextFormatUtils;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.List;
import java.util.Random;

import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;

public class SearchHistroyFragment extends BaseFragment {

    public static final String TAG = "SearchHistroyFragment";

    public HistoryView historyView;

    /**
     * Token from the last recommend response, sent back with the next request. The empty string
     * means no token and is what resetRecommendState restores.
     */
    public String appData = "";

    private TagFlowLayout tagFlowLayout;

    private View recommendTopLayout;

    View rootView;

    SearchActivity activity;

    /**
     * 推荐拉取的偏移量
     */
    private int historyOffset;
    LinearLayout emptyLayout;

    private LinearLayout bottomLayout;

    /**
     * Overridable hook that createPresenter delegates to. The rest of the fragment casts presenter
     * to SearchHistoryPresenter, so a replacement must be of that type.
     */
    protected SearchHistoryPresenter createHistoryPresenter() {
        return new SearchHistoryPresenter();
    }

    TagAdapter<RecommendItem> tagAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return createHistoryPresenter();
    }

    public static SearchHistroyFragment newInstance() {
        return new SearchHistroyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes of the root in the XML are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_search_history, null);
        // Lets the window shrink above the soft keyboard instead of being covered by it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Assumes the host is a SearchActivity; any other host causes a ClassCastException here.
        activity = (SearchActivity) getActivity();
        initViews(rootView);
        setupListeners();
        return rootView;
    }


    private void initViews(View rootView) {
        emptyLayout = rootView.findViewById(R.id.emptv_ll);
        bottomLayout = rootView.findViewById(R.id.history_bottom_Ll);
        historyView = rootView.findViewById(R.id.history_view);

        tagFlowLayout = rootView.findViewById(R.id.tab_flow_layout);
        recommendTopLayout = rootView.findViewById(R.id.recommend_top_rl);

    }

    public void updateHistoryView() {
        if (null == presenter) {
            return;
        }
        historyView.setData(((SearchHistoryPresenter) presenter).getHistoryList());
        // Offline, the bottom recommend area is hidden and the empty layout shows the no-network
        // state. Online, the reverse happens and a page is requested from the current offset.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            bottomLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            showNoNetworkView(emptyLayout);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            hideNoNetworkView(emptyLayout);
            requestRecommend();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateHistoryView();
    }

    @Override
    public void onItemClicked(View view, int position) {
        if (null == presenter) {
            return;
        }
        // Any position other than 1 restarts paging from offset 0 before requesting. A click at
        // position 1 requests nothing.
        if (position != 1) {
            resetRecommendState();
            requestRecommend();
        }
    }

    /**
     * Requests pages of 6 words; the size check in onRecommendLoaded relies on this same number.
     */
    private void requestRecommend() {
        ((SearchHistoryPresenter) presenter).loadRecommend(historyOffset, 6, appData);
    }

    public void setupListeners() {
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                RecommendItem recommendItem = (RecommendItem) tagFlowLayout.getAdapter().getItem(position);
                if (null != recommendItem) {
                    activity.hideKeyboard();
                    Property property = new Property();
                    try {
                        // The word is encoded with the platform default charset and decoded as
                        // UTF-8, which gives the same text when the default is UTF-8. If this
                        // fails, the error is logged and the event is still reported without key2.
                        property.putString("key2", new String(recommendItem.szWord.getBytes(), "UTF-8"));
                    } catch (Exception e) {
                        KLog.error(TAG, "setOnTagClickListener", e);
                    }
                    // key1 records the branch: "1" for navigating to the item's address and "2"
                    // for searching its word.
                    if (!TextUtils.isEmpty(recommendItem.szAddress)) {
                        int nType = recommendItem.nType;
                        // 跳转到推荐地址
                        if (!TextFormatUtils.isThrottled(500L)) {
                            // Navigation is skipped when TextFormatUtils.isThrottled(500L) returns
                            // true, but the statistics below are still reported.
                            PageRouter.getInstance().navigate(view.getContext(), nType, recommendItem.szAddress);
                        }
                        property.putString("key1", "1");
                    } else {
                        // 搜索
                        searchWord(recommendItem.szWord);
                        property.putString("key1", "2");
                    }
                    StatReporter.report("10607", "0001", property);
                    StatReporter.report("10602", "0002");
                }
                return false;
            }

        });

        historyView.setOnHistoryItem(new OnHistoryItemListener() {

            @Override
            public void onHistoryItemClick(String title) {
                searchWord(title);
                StatReporter.report("10602", "0001");
            }
        });

        rootView.findViewById(R.id.change_recommend_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == presenter) {
                    return;
                }
                // Offline, only a toast is shown. The click is still reported, unless the
                // presenter is null, which returns before reporting.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show("网络异常，请检查网络");
                } else {
                    requestRecommend();
                }
                StatReporter.report("10602", "0003");
            }
        });
    }

    public void onRecommendLoaded(RecommendData data) {
        // Only a non-empty token replaces appData, so an empty response keeps the previous one.
        if (data != null && !TextUtils.isEmpty(data.szAppData)) {
            appData = data.szAppData;
        }
        // On an empty page, the header is hidden only when no token is held. The paging state is
        // then reset so the next request starts from offset 0.
        if (null == data || null == data.recom || data.recom.size() <= 0) {
            if (appData.equalsIgnoreCase("")) {
                recommendTopLayout.setVisibility(View.GONE);
            }
            resetRecommendState();
            return;
        }
        // The offset advances by the number of words received; full pages move it 0, 6, 12 and so
        // on.
        historyOffset += data.recom.size();
        final List<RecommendItem> recommendItems = data.recom;
        recommendTopLayout.setVisibility(View.VISIBLE);

        // The first page creates the adapter. Later pages replace its data and ask the layout to
        // redraw, reusing the same adapter.
        if (null == tagAdapter) {

            tagAdapter = new TagAdapter<RecommendItem>(recommendItems) {

                @Override
                public View getView(FlowLayout parent, int position, RecommendItem recommendItem) {
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.view_tag_layout_item, tagFlowLayout, false);

                    // Hot words get the hot icon drawn to the right of the text, with a 4 dp gap.
                    if (recommendItem.nIsHot == 1) {
                        //热词
                        tv.setCompoundDrawablePadding(DensityUtils.dp2px(getActivity(), 4.0F));///<<<< 图片与TextView之间的空隙
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_hot), null);///<<<设置图片画在右边
                    }

                    // nextInt() % 5 falls in -4..4, so the absolute value is 0..4 and each value
                    // picks one of five backgrounds. A tag can get a different color each time its
                    // view is rebuilt.
                    int randomNum = Math.abs((new Random()).nextInt() % 5) % 5;
                    if (randomNum == 0) {
                        tv.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_zero));
                    } else if (randomNum == 1) {
                        tv.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_one));
                    } else if (randomNum == 2) {
                        tv.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_two));
                    } else if (randomNum == 3) {
                        tv.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_three));
                    } else if (randomNum == 4) {
                        tv.setBackground(getResources().getDrawable(R.drawable.bg_tag_layout_custom_random_four));
                    }
                    tv.setText(recommendItem.szWord);
                    return tv;
                }
            };

            tagFlowLayout.setAdapter(tagAdapter);

        } else {
            // 刷新数据
            tagFlowLayout.getAdapter();
            tagAdapter.setData(recommendItems);
            tagFlowLayout.notifyDataChanged();
        }
        // A page shorter than 6 is taken as the last one. For example, pages of 6, 6 and 3 move
        // the offset to 6, then 12, then back to 0.
        if (recommendItems.size() < 6) {
            resetRecommendState();
        }
    }

    private void resetRecommendState() {
        KLog.debug(TAG, "到最后一页 " + " reset");
        historyOffset = 0;
        appData = "";
    }

    private void searchWord(String word) {
        // The word is handed to the activity first and the search started after, so startSearch
        // runs on that word.
        activity.setSearchWord(word, false);
        activity.startSearch();
    }

    /**
     * Refreshes only the history list; it neither checks the network nor requests recommendations.
     */
    public void refreshHistoryData() {
        if (null == presenter || null == historyView) {
            return;
        }
        historyView.setData(((SearchHistoryPresenter) presenter).getHistoryList());
    }

}
