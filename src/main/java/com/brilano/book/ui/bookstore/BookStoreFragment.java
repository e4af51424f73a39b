/*
 * Shows the book store page: a scrollable tab strip bound to a pager of aggregate-content
 * fragments, one per tab, plus a search entry and a popup ad entrance. onCreateView injects routed
 * arguments, builds the views and a first pager from the presenter's current tab list.
 * onViewCreated then asks the presenter for tabs, the default keyword and, once no policy prompt
 * is pending, the popup ad, and results return through the IBookStoreView callbacks. While the
 * policy prompt is pending, swiping is off and tab selection is forced to the first page; a
 * subscription to policy choices lifts or restores that lock.
 */
package com.brilano.book.ui.bookstore;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.brilano.book.R;
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;
import com.brilano.book.core.adunion.sdk.view.AdInteractionListener;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.liveroom.commonpop.CommonPopManager;
import com.brilano.book.liveroom.commonpop.entity.PopupType;
import com.brilano.book.liveroom.commonpop.inter.IQueryCommonPop;
import com.brilano.book.liveroom.core.common.HomeTabViewModel;
import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.liveroom.core.common.TabSwitcher;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.NoScrollViewPager;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.home.HomeActivity;
import com.brilano.book.ui.policy.CloseIntrucationListener;
import com.brilano.book.ui.policy.IntrucationComponent;
import com.brilano.book.ui.widget.indicator.IndicatorFactory;
import com.brilano.book.ui.widget.indicator.ScaleTransitionPagerTitleView;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

@Route(path = "/Home/BookStore")
public class BookStoreFragment extends BaseFragment implements IQueryCommonPop, IBookStoreView {

    private View rootView;
    private RelativeLayout topNavigationLayout;
    private FrameLayout viewPagerFrame;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView searchEntry;

    private FrameLayout adEntryLayout;
    private ImageView adImage;

    private MagicIndicator magicIndicator;
    private BookStorePagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    /**
     * One list instance shared with pagerAdapter; both initViewPagerData and setTabInfoData clear
     * and refill it, so the adapter sees the new pages before it is notified.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private HomeTabViewModel homeTabViewModel;
    /**
     * Registered with observeForever, so it stays active until onDestroyView removes it.
     */
    private Observer<TabSwitcher> switcherObserver;
    /**
     * Policy-choice subscription made in initViewPagerData and disposed in onDestroyView.
     */
    private io.reactivex.disposables.Disposable policyDisposable;

    /**
     * True until the common popup has been requested; queryCommonPop sets it false, so the request
     * happens at most once per fragment instance.
     */
    private boolean popupShown = true;

    /**
     * Tab id to preselect, set by ARouter injection; setTabInfoData acts on it only when it is
     * above 0.
     */
    @Autowired(name = "DEFAULT_SELECTED_FIRST_TYPE_ID")
    public int defaultSelectedFirstTypeId = -1;

    /**
     * 默认选择标签是否已选择
     */
    private boolean defaultTabSelected = false;

    /**
     * Id of the ad bound to the entrance; reportAdStatistic reports exposure only while it is
     * non-empty, and updatePopupAdStatus sets it to null when no ad is shown.
     */
    private String adId = "";

    @Override
    protected MvpPresenter createPresenter() {
        // Goes through a protected factory so a subclass can supply its own BookStorePresenter.
        return createBookStorePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected BookStorePresenter createBookStorePresenter() {
        return new BookStorePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs before any view or tab data exists, so defaultSelectedFirstTypeId is set
        // before setTabInfoData can read it.
        ARouter.getInstance().inject(this);

        rootView = inflater.inflate(R.layout.fragment_book_store, container, false);

        topNavigationLayout = rootView.findViewById(R.id.top_navigation_layout);
        adImage = rootView.findViewById(R.id.img_ad_entrance);
        adEntryLayout = rootView.findViewById(R.id.fl_ad_entrance_layout);

        // initViews must come first: it finds viewPager, magicIndicator and viewPagerFrame, which
        // initViewPagerData uses.
        initViews();
        initSearchEntry();
        initViewPagerData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so the same HomeTabViewModel instance is shared with the
        // activity's other fragments.
        homeTabViewModel = ViewModelProviders.of(getActivity()).get(HomeTabViewModel.class);
        switcherObserver = new Observer<TabSwitcher>() {
            @Override
            public void onChanged(@Nullable TabSwitcher tabSwitcher) {
                onTabSwitcherChanged(tabSwitcher);
            }

            public void onTabSwitcherChanged(@Nullable TabSwitcher tabSwitcher) {

            }
        };
        homeTabViewModel.getSwitcherData().observeForever(switcherObserver);

        ((BookStorePresenter) presenter).loadTabInfo();
        ((BookStorePresenter) presenter).loadDefaultKeyword();
        // When the policy prompt is still pending, the popup ad is loaded later by the policy
        // subscription after an AGREE choice.
        if (!PolicyPermission.INSTANCE.shouldShowPolicy()) {
            ((BookStorePresenter) presenter).loadPopupAd();
        }
        // The HomeActivity flag lets only the first fragment that reaches this point apply the
        // immersive bar and then marks it as done.
        if (!((HomeActivity) getActivity()).isShowing()) {
            initImmersionBar2();
            ((HomeActivity) getActivity()).setShowing(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isUiVisible) {
        super.setUserVisibleHint(isUiVisible);
        // The common popup query is one-shot through popupShown, so repeated visibility changes
        // request it once.
        if (isUiVisible) {
            if (isUiVisible) {
                queryCommonPop();
            }
        }
        if (isUiVisible) {
            // Each time the page becomes visible the bar is reapplied and the ad exposure and page
            // event are reported again.
            initImmersionBar2();
            reportAdStatistic();
            HiidoReporter2.INSTANCE.reportEvent("10002", "0014");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports only while the page is visible, so resuming with this tab hidden adds no
        // exposure or page event.
        if (isUIVisible()) {
            reportAdStatistic();
            HiidoReporter2.INSTANCE.reportEvent("10002", "0014");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // observeForever does not remove itself, so without this the activity-scoped data would
        // keep calling into a destroyed view; nulling the field makes a second pass skip this
        // block.
        if (switcherObserver != null) {
            homeTabViewModel.getSwitcherData().removeObserver(switcherObserver);
            switcherObserver = null;
        }
        if (policyDisposable != null) {
            // Disposing stops later policy choices from touching viewPager after its view is gone.
            policyDisposable.dispose();
            policyDisposable = null;
        }
    }

    /**
     * 沉浸式状态栏
     */
    private void initImmersionBar2() {
        // ImmersionBar.with(this) needs the fragment to be attached, so nothing is applied without
        // an activity.
        if (getActivity() != null) {
            ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .navigationBarEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        }
    }

    private void initSearchEntry() {
        searchEntry = rootView.findViewById(R.id.search_entry);
        searchEntry.setOnClickListener(view -> {
            openSearch(view);
        });
    }

    /**
     * Static because it reads no fragment state.
     */
    private static void openSearch(View view) {
        // Search opens only when isThrottled(500L) returns false; the search event is reported in
        // the same branch, so suppressed taps are not counted.
        if (!TextFormatUtils.isThrottled(500L)) {
            ARouter.getInstance()
                .build("/Home/Search")
                .navigation();

            HiidoReporter2.INSTANCE.reportEvent("10601", "0001");
        }
    }

    private void initViews() {

        coordinatorLayout = rootView.findViewById(R.id.coordinator_home_book_store_root);
        appBarLayout = rootView.findViewById(R.id.appbar_home_book_store);
        collapsingToolbar = rootView.findViewById(R.id.collapse_toolbar_home_book_store);

        viewPagerFrame = rootView.findViewById(R.id.vp_frame_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
        });

        magicIndicator = rootView.findViewById(R.id.pst_book_store_tab_strip);
        viewPager = rootView.findViewById(R.id.fl_book_store_viewpager);

        // Swiping is locked while the policy prompt is pending and unlocked otherwise; the policy
        // subscription updates this later.
        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
            viewPager.setNoScroll(true);
        } else {
            viewPager.setNoScroll(false);
        }
    }

    private void initViewPagerData() {
        // Loading stays on screen unless the tab list below is non-empty; otherwise it remains
        // until a presenter callback replaces it.
        showLoading(viewPagerFrame);
        // Uses whatever list the presenter holds now; loadTabInfo is only issued later in
        // onViewCreated, and its answer rebuilds the pages in setTabInfoData.
        List<TabInfo> tabInfos = ((BookStorePresenter) presenter).getTabInfoList();
        fragments.clear();
        for (TabInfo tabInfo : tabInfos) {
            // Each tab gets a routed content fragment carrying its tabId, module position 1 and
            // the book store flag; navigation returns the fragment instance, hence the cast.
            Fragment fragment = (Fragment) ARouter.getInstance()
                .build("/AggregateMianPage/AggregateContent")
                .withInt("extra_aggregate_page_id", tabInfo.tabId)
                .withInt("extra_page_module_position", 1)
                .withBoolean("extra_book_store_section", true)
                .navigation(getContext());
            fragments.add(fragment);
        }
        // The adapter receives the same fragments list instance, not a copy.
        pagerAdapter = new BookStorePagerAdapter(getActivity(),
            getChildFragmentManager(),
            fragments,
            tabInfos);
        viewPager.setAdapter(pagerAdapter);

        // Must follow setAdapter, since the navigator reads count and titles from pagerAdapter.
        initTabIndicator();

        if (FP.size(tabInfos) > 0) {
            hideStateView(viewPagerFrame);
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(0);
        }
        KLog.info("BookStoreFragment", "initViewPagerData: " + tabInfos);

        // AGREE unlocks swiping and loads the popup ad; any other choice locks swiping again.
        policyDisposable = PolicyPermission.INSTANCE.getChoiceSubject().subscribe(new io.reactivex.functions.Consumer<PolicyPermission.PolicyChoose>() {
            @Override
            public void accept(PolicyPermission.PolicyChoose policyChoose) throws Exception {
                KLog.info("BookStoreFragment", "initViewPagerData: policyChoose=" + policyChoose);
                if (PolicyPermission.PolicyChoose.AGREE == policyChoose) {
                    viewPager.setNoScroll(false);
                    ((BookStorePresenter) presenter).loadPopupAd();
                } else {
                    viewPager.setNoScroll(true);
                }
            }
        });
    }

    private void initTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // With adjust mode off, titles keep their own widths and the strip can scroll instead of
        // sharing the width equally.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads from pagerAdapter, so after updateData the navigator must be notified to
                // pick up the new count.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = IndicatorFactory.createTitleView(context);
                titleView.setText(pagerAdapter.getPageTitle(index));
                titleView.setOnClickListener(view -> onTitleClicked(index, view));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While the policy prompt is pending, a tap snaps back to the first tab
                        // and shows the intro component instead of switching.
                        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
                            viewPager.setCurrentItem(0);
                            IntrucationComponent.Companion.show(getActivity(), new CloseIntrucationListener() {
                                @Override
                                public void onCloseIntrucationListener(boolean isAgree) {
                                }
                            });
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return titleView;
            }

            private void onTitleClicked(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return IndicatorFactory.getBrokenLineIndicator(context);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps indicator position and title selection in step with pager scrolling.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void setTabInfoData(@NotNull List<TabInfo> tabInfos) {
        KLog.debug("BookStoreFragment", "setTabInfoData: " + tabInfos);
        // The state view is hidden before rebuilding, even when the list is empty.
        hideStateView(viewPagerFrame);

        fragments.clear();
        for (TabInfo tabInfo : tabInfos) {
            Fragment fragment = (Fragment) ARouter.getInstance()
                .build("/AggregateMianPage/AggregateContent")
                .withInt("extra_aggregate_page_id", tabInfo.tabId)
                .withInt("extra_page_module_position", 1)
                .withBoolean("extra_book_store_section", true)
                .navigation(getContext());
            fragments.add(fragment);
        }

        pagerAdapter.updateData(fragments, tabInfos);
        // Both the navigator and the pager adapter are notified, because each caches its own count
        // and titles.
        magicIndicator.getNavigator().notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();

        if (FP.size(tabInfos) > 0) {
            viewPager.setOffscreenPageLimit(3);
            // Example: with defaultSelectedFirstTypeId 5 and tab ids [3, 5, 8], the first call
            // selects index 1; later refreshes keep the current page because selectDefaultTabOnce
            // returns early, whereas with an id of 0 or less every refresh returns to page 0.
            if (defaultSelectedFirstTypeId > 0) { //如果默认选择大于0，则选择它。
                selectDefaultTabOnce();
            } else { //如果默认选择不大于0，则我们默认显示第一项
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * 选择默认的相应标签一次
     */
    private void selectDefaultTabOnce() {
        if (defaultTabSelected) { //默认的标签已经选择了，这里就不再选择
            return;
        }
        // Set before selectTab, so even when no tab matches, later refreshes do not try again.
        defaultTabSelected = true;
        selectTab(defaultSelectedFirstTypeId);
    }

    @Override
    public void onNoData() {
        showNoData(viewPagerFrame);
    }

    @Override
    public void showNoNetWork() {
        // The button state view's click lands in onStateButtonClick, which reloads the tabs.
        showStateViewWithButton(R.drawable.ic_no_network,
            getString(R.string.state_view_no_network_tips_v2),
            getString(R.string.state_view_reconnect_tips), viewPagerFrame);
    }

    @Override
    public void onGetError() {
        showDataError(viewPagerFrame);
    }

    @Override
    public void onStateViewClick(View view, int state) {
        // Both retry paths show loading again and reload the tab list.
        showLoading(viewPagerFrame);
        ((BookStorePresenter) presenter).loadTabInfo();
    }

    @Override
    public void onStateButtonClick(View view) {
        showLoading(viewPagerFrame);
        ((BookStorePresenter) presenter).loadTabInfo();
    }

    /**
     * 通过 一级类别 选中标签的 fragment
     */
    public void selectTab(final int topTypeId) {
        // Reads tabs from the adapter so indexes match the pages actually shown.
        List<TabInfo> tabInfos = pagerAdapter.getTabInfos();
        if (tabInfos == null) {
            return;
        }

        // While the policy prompt is pending, every request goes to the first page whatever the
        // id.
        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
            viewPager.setCurrentItem(0, false);
            return;
        }
        // Linear search by tabId where the first match wins; example: topTypeId 8 with ids [3, 5,
        // 8] selects index 2 without animation, and no match only logs a warning and leaves the
        // page.
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabInfos.get(i).tabId == topTypeId) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
        KLog.warn("BookStoreFragment", "selectTab failed for bookstore, topTypeId=" + topTypeId + " tabInfos:" + tabInfos);
    }

    /**
     * 通过position来选中标签的 fragment
     */
    public void selectTabByPosition(final int position) {
        // viewPager is null until onCreateView runs; before that the call does nothing.
        if (null != viewPager) {
            if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(position, false);
            }
        }
    }

    @Override
    public void queryCommonPop() {
        // Needs an attached activity for the dialog and returns early once the popup has been
        // requested.
        if (null == getActivity() || !popupShown) {
            return;
        }
        CommonPopManager.INSTANCE.showCommonDialog(getActivity(), PopupType.TYPE_BOOK_STORE);
        popupShown = false;
    }

    public void setSearchText(String result) {
        // An empty result keeps the current search hint.
        if (!TextUtils.isEmpty(result)) {
            searchEntry.setText(result);
        }
    }

    @Override
    public void updatePopupAdStatus(boolean show, ReaderNativeAd ad) {
        // Visibility is set first, so a hide request works even with a null ad; show true with a
        // null ad leaves the image visible but clears adId.
        adImage.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && ad != null) {
            KLog.info("BookStoreFragment", "updatePopupAdStatus:" + ad);
            // Keeping the id lets later visibility changes report exposure for this ad.
            adId = ad.getAdId();
            // Both the general click and the creative click report the same click statistics for
            // the ad.
            ad.registerViewForInteraction(adEntryLayout, adImage, new AdInteractionListener() {
                @Override
                public void onAdShow(@NotNull View contentView, @Nullable ReaderNativeAd ad) {
                }

                @Override
                public void onAdClicked(@NotNull View contentView, @Nullable ReaderNativeAd ad) {
                    AdUnionStatistic.reportClick(buildAdStatistic(ad.getAdId()));
                }

                @Override
                public void onAdCreativeClick(@NotNull View view, @Nullable ReaderNativeAd ad) {
                    AdUnionStatistic.reportClick(buildAdStatistic(ad.getAdId()));
                }
            });
            // The ad logo is loaded into the entrance image through the image loader service
            // obtained from Axis.
            Axis.INSTANCE.getService(IImageloaderService.class)
                .with(getActivity())
                .asDrawable()
                .load(ad.getLogo())
                .into(adImage);
        } else {
            adId = null;
        }
    }

    /**
     * Builds the fixed position, union, type and resource-type values as strings, with the ad id
     * in extraTwo; exposure and click reports share this.
     */
    private AdUnionStatistic.StatisticParams buildAdStatistic(String adId) {
        AdUnionStatistic.StatisticParams statisticParams = new AdUnionStatistic.StatisticParams();
        statisticParams.adPosition = String.valueOf(
            AdUnionStatistic.HiidoAdPosition.BookStore_Popup.getValue()
        );
        statisticParams.unionType = String.valueOf(
            AdUnionStatistic.HiidoAdUnion.READER_UNION.getValue()
        );
        statisticParams.adType = String.valueOf(
            AdUnionStatistic.HiidoAdType.PopupLayerAd.getValue()
        );
        statisticParams.adResType = String.valueOf(
            AdUnionStatistic.HiidoAdResType.LeftPicTxt.getValue()
        );
        statisticParams.extraTwo = adId;
        return statisticParams;
    }

    private void reportAdStatistic() {
        // Exposure is reported only after an ad has been shown, while adId is non-empty.
        if (!TextUtils.isEmpty(adId)) {
            AdUnionStatistic.reportExposure(buildAdStatistic(adId));
        }
    }

}
