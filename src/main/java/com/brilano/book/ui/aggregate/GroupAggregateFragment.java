/*
 * Shows a grouped aggregate page as swipeable tabs. On view creation it reads the page shared
 * through the activity's AggregatePageViewModel and lets the presenter turn its sub-pages into
 * TabInfo entries. It then builds one content fragment per tab through an ARouter route and feeds
 * both lists to GroupAggregatePagerAdapter. A MagicIndicator tab strip is bound to the ViewPager
 * so taps and swipes stay in step. A page in the view model that is missing or not of type
 * AGGREGATE_GROUP makes the fragment finish the activity.
 */
package com.brilano.book.ui.aggregate;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.aggregate.usecase.viewmodel.AggregatePageViewModel;
import com.brilano.book.liveroom.core.aggregate.base.PageType;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.widget.indicator.IndicatorFactory;
import com.brilano.book.ui.widget.indicator.ScaleTransitionPagerTitleView;
import com.brilano.book.utils.FP;
import tv.athena.klog.api.KLog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * <p> 聚合页面 - 分组聚合. </p>
 * <p>顶部为分组页面tab，左右滑动切换分组页面。
 */
@Route(path = "/AggregateMianPage/AggregateGroup")
public class GroupAggregateFragment extends BaseFragment<GroupAggregatePresenter> implements IGroupAggregateView {
    private View rootView;
    private ImageView backButton;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * tab  bind fragment
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Built in initViewPager. The tab strip's adapter reads its count and titles, so it must exist
     * before initTabIndicator runs.
     */
    private GroupAggregatePagerAdapter pagerAdapter;
    /**
     * Filled by ARouter.inject in onCreate and forwarded to every tab's content fragment.
     */
    @Autowired(name = "extra_page_module_position")
    int modulePosition = 0;

    /**
     * Delegates to newPresenter, so overriding that method changes which presenter this fragment
     * uses.
     */
    @Override
    protected GroupAggregatePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here, before onCreateView, so modulePosition is already set when
        // initViewPager passes it to the tab fragments.
        ARouter.getInstance().inject(this);
    }

    protected GroupAggregatePresenter newPresenter() {
        return new GroupAggregatePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_aggregate_group_content, container, false);

        backButton = rootView.findViewById(R.id.img_back);
        setupBackButton();

        tabIndicator = rootView.findViewById(R.id.pst_group_aggregate_tab_strip);
        viewPager = rootView.findViewById(R.id.group_aggretate_viewpager);

        // Scoped to the activity, so the page data read here is whatever the hosting activity or
        // sibling fragments stored in the same view model.
        AggregatePageViewModel viewModel = ViewModelProviders.of(getActivity()).get(AggregatePageViewModel.class);
        AggregatePage page = viewModel.getPageData();
        // finish() does not stop this method: the tabs are still built, and updateTabs ignores a
        // page that is null or not a GroupPage, leaving the tab list as it was.
        if (page == null || page.getPageType() != PageType.AGGREGATE_GROUP) {
            //错误的页面类型
            getActivity().finish();
        }

        // Must run before initViewPager, which reads the tab list the presenter builds here.
        presenter.updateTabs(page);
        initViewPager();

        return rootView;
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initViewPager() {
        // The loading state is cleared below only when tabs exist; with none it stays shown.
        showLoading(viewPager);

        List<TabInfo> tabInfos = presenter.getTabInfos();
        // One content fragment per tab, in tab order, so fragments and tabInfos keep matching
        // positions for the adapter's items and titles.
        for (TabInfo tab : tabInfos) {
            Fragment frag = (Fragment) ARouter.getInstance()
                    .build("/AggregateMianPage/AggregateContent")
                    .withInt("extra_aggregate_page_id", tab.tabId)
                    .withInt("extra_page_module_position", modulePosition)
                    .navigation(getContext());
            fragments.add(frag);
        }
        // Uses the child fragment manager because the tab pages live inside this fragment.
        pagerAdapter = new GroupAggregatePagerAdapter(getActivity(), getChildFragmentManager(), fragments, tabInfos);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching among nearby
        // tabs does not rebuild their content fragments.
        viewPager.setOffscreenPageLimit(4);

        // Runs after setAdapter because the navigator's adapter reads pagerAdapter for its count
        // and titles.
        initTabIndicator();

        if (FP.size(tabInfos) > 0) {
            hideStateView(viewPager);
            viewPager.setCurrentItem(0);
        }
        KLog.info("GroupAggregateFragment", "initViewPagerData: " + tabInfos);
    }

    private void initTabIndicator() {
        // With adjust mode off, titles keep their own width and the strip scrolls instead of
        // dividing the width equally.
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdjustMode(false);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = IndicatorFactory.createTitleView(context);
                titleView.setText(pagerAdapter.getPageTitle(index));
                // A tap selects the pager page, and ViewPagerHelper then moves the strip to match.
                titleView.setOnClickListener(v -> onTabClick(index, v));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator shape is drawn under the selected title; the
                // selection shows only through the title views.
                return null;
            }

            private void onTabClick(int index, View v) {
                viewPager.setCurrentItem(index);
            }
        };
        navigator.setAdapter(adapter);
        tabIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection events to the strip, so a swipe updates the
        // highlighted title.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    @Override
    public void onNoData() {
        //  Presenter无数据结果，视图无操作
    }

    @Override
    public void onGetError() {
        // Presenter无请求结果，视图无操作
    }
}
