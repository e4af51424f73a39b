/*
 * Renders the search result list by mapping each item's nType to a layout: 1 an author title, 2 to
 * 4 a book row, 0 a top spacer, 999 an ad slot, 1000 an unknown row. Book and author text is
 * formatted with the SearchActivity's current keyword at bind time. Ad rows load an ad
 * asynchronously for the Search_Result_InterLine position, then subscribe to that ad's callback
 * events to report exposures and clicks. Each such subscription is kept both in a view tag, so a
 * rebind disposes its predecessor, and in a list that release() disposes.
 */
package com.brilano.book.ui.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilano.book.R;
import com.brilano.book.config.BasicConfig;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.AdLayoutStyle;
import com.brilano.book.core.adunion.cache.AdUnionDataRepos;
import com.brilano.book.core.adunion.model.AdCacheData;
import com.brilano.book.core.adunion.model.AdInfo;
import com.brilano.book.core.adunion.model.AdInfoCallBack;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.search.SearchResultItem;
import com.brilano.book.ui.ad.AdViewUtils;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.ui.search.SearchActivity;
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.ui.util.ParseUtil;
import com.brilano.book.utils.ScreenUtils;
import com.brilano.book.ui.widget.BottomShadowView;
import com.brilano.book.utils.DisposableUtils;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.TextFormatUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class SearchResultAdapter extends BaseMultiItemQuickAdapter<SearchResultItem, BaseViewHolder> {

    /**
     * 广告相关的订阅
     */
    private List<Disposable> disposables = new ArrayList<>();

    private SearchActivity activity;
    /**
     * Sixteen dp converted to pixels once in the constructor; used as the left and right margin of
     * TopTxtBottomPic ads.
     */
    private int horizontalMargin;

    public SearchResultAdapter(Context context, List<SearchResultItem> data) {
        super(data);
        horizontalMargin = ScreenUtils.dpToPx(context, 16f);
        // Types 2, 3 and 4 share one layout; bindItem tells them apart only by whether the divider
        // line shows.
        addItemType(1, R.layout.search_result_author_title);
        addItemType(2, R.layout.fragment_search_result_item);
        addItemType(3, R.layout.fragment_search_result_item);
        addItemType(4, R.layout.fragment_search_result_item);
        addItemType(0, R.layout.search_result_top_empty);
        addItemType(1000, R.layout.search_result_unknown);
        addItemType(999, R.layout.layout_ad_container);
        activity = (SearchActivity) context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SearchResultItem item) {
        bindItem(viewHolder, item);
    }

    /**
     * 绑定Item数据
     * @param holder
     * @param item
     */
    protected void bindItem(BaseViewHolder holder, SearchResultItem item) {
        // The adapter position is captured at bind time and is only logged once the ad arrives.
        int curPosition = holder.getAdapterPosition();
        KLog.info("SearchResultAdapter", "convert: position=" + curPosition + ", item.nType=" + item.nType);
        if (item == null) {
            return;
        }
        final String keyword = activity.getKeyword();
        if (item.nType == 1) {
            holder.setText(R.id.book_author_tv, TextFormatUtils.highlightText(keyword, item.szAuthor));
        } else if (item.nType == 2 || item.nType == 3 || item.nType == 4) {
            // Book name, description and author are all formatted with the keyword.
            holder.setText(R.id.book_name_tv, TextFormatUtils.highlightText(keyword, item.szBookName));
            BottomShadowView bookImg = holder.getView(R.id.book_logo_iv);
            bookImg.setImageUrl(item.szConver);
            holder.setText(R.id.book_score_tv, FormatUtil.formatScore(ParseUtil.parseIntSafely(item.nScore)));
            holder.setText(R.id.book_content_tv, TextFormatUtils.highlightText(keyword, item.szBriefDescp));
            holder.setText(R.id.auto_name_tv, TextFormatUtils.highlightText(keyword, item.szAuthor));
            TextView typeTv = holder.getView(R.id.book_type_tv);
            // Only the first third-level type is shown; a missing list, a null first entry or a
            // blank name makes the label INVISIBLE so it still reserves its space.
            if (item.aryThrdTypeData == null || item.aryThrdTypeData.size() <= 0 || item.aryThrdTypeData.get(0) == null ||
                    TextUtils.isEmpty(item.aryThrdTypeData.get(0).szThrdTypeName)) {
                typeTv.setVisibility(View.INVISIBLE);
            } else {
                holder.setText(R.id.book_type_tv, item.aryThrdTypeData.get(0).szThrdTypeName);
                typeTv.setVisibility(View.VISIBLE);
            }
            View lineView = holder.getView(R.id.line_view);
            // Only type 4 shows the divider; types 2 and 3 set it GONE explicitly, because a
            // recycled holder may still carry the previous row's visibility.
            if (item.nType == 4) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        } else if (item.nType == 0) {
            // 隐藏或者显示头部的空view
            boolean hasAuthor = hasAuthorItem(getData());
            // The whole data list is scanned on each bind: the spacer is hidden when any author
            // title row (nType 1) exists and shown otherwise.
            View emptyTopView = holder.getView(R.id.search_empty_top_view);
            if (hasAuthor) {
                emptyTopView.setVisibility(View.GONE);
            } else {
                emptyTopView.setVisibility(View.VISIBLE);
            }
        } else if (item.nType == 999) {
            FrameLayout frameLayout = holder.getView(R.id.ad_top_container);
            // Every bind of an ad row adds a subscription and disposes the one from the
            // container's previous bind. The rest are disposed in release().
            Disposable disposable = AdUnionDataRepos
                    .getAds(AppAdPosition.Search_Result_InterLine, 1)
                    .subscribe(ads -> showAd(frameLayout, curPosition, holder, ads));
            // The tag key R.id.ad_top_container differs from the R.id.fl_ad_container key used for
            // the ad's callback subscription, so the fetch and callback subscriptions on the same
            // container are replaced independently.
            replaceTagged(frameLayout, R.id.ad_top_container, disposable);
        }
    }

    /**
     * Runs when the ad repository emits; uses only the first ad, and an empty list leaves the
     * container's current content untouched.
     */
    private void showAd(FrameLayout frameLayout, int position, BaseViewHolder holder, List<AdCacheData> ads) throws Exception {
        if (frameLayout == null) {
            return;
        }
        KLog.info("SearchResultAdapter", "convert: position=" + position + ", ads size=" + FP.size(ads));
        if (!ads.isEmpty()) {
            AdCacheData data = ads.get(0);
            AdInfo info = data.getAdInfo();
            if (data == null || info == null) {
                return;
            }
            KLog.info("SearchResultAdapter", "info= " + info);

            // The view is built for the ad's layout style and replaces everything the container
            // held, so a recycled container never shows two ads.
            View view = AdViewUtils.createAdView(info.getAdLayoutStyle());
            frameLayout.removeAllViews();
            frameLayout.addView(view);
            // Only TopTxtBottomPic ads get the 16 dp horizontal margins; other styles keep
            // whatever margins their layout defines.
            if (info.getAdLayoutStyle() == AdLayoutStyle.TopTxtBottomPic) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = horizontalMargin;
                params.rightMargin = horizontalMargin;
            }
            AdViewUtils.bindAdData(view, data);
            View rootView = view.findViewById(R.id.fl_ad_container);
            // 非首项才设置底部的margin
            if (holder.getLayoutPosition() != 0) {
                // The layout position is read when the ad arrives, not at bind time; for any row
                // but the first, 10 dp becomes the bottom margin of the inner fl_ad_container
                // view.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.dpToPx(BasicConfig.getInstance().getContext(), 10f);
            }
            // Each event on the ad's callback subject is routed to the reporters; errors on that
            // stream are only logged.
            Disposable disposable = info.getCallBackSubject().subscribe((Consumer<AdInfoCallBack>) back -> handleAdCallback(back),
                    (Consumer<Throwable>) error -> logCallbackError(error));
            replaceTagged(frameLayout, R.id.fl_ad_container, disposable);
        }
    }

    /**
     * Keeps one live subscription per view and key: a previous Disposable under that tag is
     * disposed and dropped from the list before the new one is stored and tracked. Example:
     * binding the same ad container twice disposes the first fetch and leaves one tracked entry
     * for that key.
     */
    private void replaceTagged(View view, int key, Disposable disposable) {
        Object previous = view.getTag(key);
        if (previous instanceof Disposable) {
            ((Disposable) previous).dispose();
            disposables.remove(previous);
        }
        view.setTag(key, disposable);
        disposables.add(disposable);
    }

    private static void logCallbackError(Throwable error) throws Exception {
        KLog.error("SearchResultAdapter", "callBackSubject: event: error: ", error);
    }

    private void handleAdCallback(AdInfoCallBack back) throws Exception {
        // The two reportGdt handlers receive type and resType from the event; the two TTNET
        // handlers take no arguments.
        AdUnionStatistic.dispatchAdCallBack(back,
                (type, resType) -> handleGdtShow(type, resType),
                (type, resType) -> handleGdtClick(type, resType),
                () -> reportTtnetShow(),
                () -> reportTtnetClick());
    }

    /**
     * Returns Void so the method fits a value-returning two-argument callback; the result is
     * always null and only the report matters.
     */
    private Void handleGdtShow(Integer type, Integer resType) {
        reportGdtShow(type, resType);
        return null;
    }

    private Void handleGdtClick(Integer type, Integer resType) {
        reportGdtClick(type, resType);
        return null;
    }

    /**
     * 上报头条联盟点击
     */
    private void reportTtnetClick() {
        // TTNET reports carry the fixed adType "3" and adResType "4", while the GDT reports copy
        // the event's values; all four leave the extra fields empty and use the
        // Search_Result_InterLine position.
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        params.adType = "3";
        params.adResType = "4";
        params.extraOne = "";
        params.adPosition = String.valueOf(AppAdPosition.Search_Result_InterLine.getValue());
        params.extraTwo = "";
        AdUnionStatistic.reportClick(params);
    }

    /**
     * 上报头条联盟展示
     */
    private void reportTtnetShow() {
        // Same parameters as the click report; only the final call differs, sending an exposure
        // instead.
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        params.adType = "3";
        params.adResType = "4";
        params.extraOne = "";
        params.adPosition = String.valueOf(AppAdPosition.Search_Result_InterLine.getValue());
        params.extraTwo = "";
        AdUnionStatistic.reportExposure(params);
    }

    /**
     * 上报腾讯联盟点击
     */
    private void reportGdtClick(int type, int resType) {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
        params.adType = "" + type;
        params.adResType = "" + resType;
        params.extraOne = "";
        params.adPosition = String.valueOf(AppAdPosition.Search_Result_InterLine.getValue());
        params.extraTwo = "";
        AdUnionStatistic.reportClick(params);
    }

    /**
     * 上报腾讯联盟展示
     */
    private void reportGdtShow(int type, int resType) {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
        params.adType = "" + type;
        params.adResType = "" + resType;
        params.extraOne = "";
        params.adPosition = String.valueOf(AppAdPosition.Search_Result_InterLine.getValue());
        params.extraTwo = "";
        AdUnionStatistic.reportExposure(params);
    }

    /**
     * 判断列表中是否包含有作者项
     *
     * @param list
     * @return
     */
    private boolean hasAuthorItem(List<SearchResultItem> list) {
        // Null entries are skipped; a null or empty list yields false.
        if (list != null && list.size() > 0) {
            for (SearchResultItem item : list) {
                if (item != null && item.nType == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Disposes every tracked fetch and callback subscription, then calls
     * AdUnionDataRepos.onDestroy for the Search_Result_InterLine position; nothing else in the
     * adapter disposes the remaining subscriptions.
     */
    public void release() {
        DisposableUtils.disposeAll(disposables);
        AdUnionDataRepos.onDestroy(AppAdPosition.Search_Result_InterLine);
    }

}
