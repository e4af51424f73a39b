/*
 * Shows the third-level categories of one second-level category as a ViewPager of book-list pages
 * with a MagicIndicator tab strip bound to it. onCreate reads the category and the default tab
 * from the arguments, and onCreateView builds the pager, its ThirdTypePagerAdapter and the tabs.
 * Once the view exists, ThirdTypePresenter loads the third types and calls back showThirdTypes,
 * showNoData or an error state. A click on that state view reloads. The first list delivered also
 * hands the default third type and show type to the adapter and selects that tab.
 */
package com.brilano.book.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilano.book.R;
import com.brilano.book.core.category.ThirdTypeCategoryItem;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.widget.indicator.IndicatorFactory;
import com.brilano.book.ui.widget.indicator.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 三级分类tab页面
 */
public class ThirdTypeFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_EXTRA_SECOND_TYPE_ID = "KEY_EXTRA_SECOND_TYPE_ID";
    private static final String KEY_EXTRA_SECOND_TYPE_NAME = "KEY_EXTRA_SECOND_TYPE_NAME";
    private static final String KEY_EXTRA_DEFAULT_SELECTED_3RD_TYPE_ID = "KEY_EXTRA_DEFAULT_SELECTED_3RD_TYPE_ID";
    private static final String KEY_EXTRA_DEFAULT_SELECTED_SHOW_TYPE = "KEY_EXTRA_DEFAULT_SELECTED_SHOW_TYPE";
    private int secondTypeId = 0;
    private String secondTypeName = "";
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ThirdTypePagerAdapter pagerAdapter;

    @Override
    protected MvpPresenter createPresenter() {
        return createThirdTypePresenter();
    }

    /**
     * Stays Integer.MIN_VALUE when no argument bundle is present.
     */
    private int defaultThirdTypeId = Integer.MIN_VALUE;
    private int defaultShowType = 0;
    /**
     * Makes sure the default tab is selected only for the first list delivered; later deliveries
     * do not call selectThirdTypeId.
     */
    private boolean initialLoaded = false;

    /**
     * 创建新的fragment实例
     */
    public static ThirdTypeFragment newInstance(int secondTypeId,
                                                String secondTypeName,
                                                int defaultThirdTypeId,
                                                int defaultShowType) {
        // Values go into the arguments bundle, which Android keeps when it recreates the fragment,
        // rather than into fields.
        ThirdTypeFragment f2 = new ThirdTypeFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_EXTRA_SECOND_TYPE_ID, secondTypeId);
        args.putString(KEY_EXTRA_SECOND_TYPE_NAME, secondTypeName);
        args.putInt(KEY_EXTRA_DEFAULT_SELECTED_3RD_TYPE_ID, defaultThirdTypeId);
        args.putInt(KEY_EXTRA_DEFAULT_SELECTED_SHOW_TYPE, defaultShowType);
        f2.setArguments(args);
        return f2;
    }

    /**
     * createPresenter delegates here, so a subclass can supply a different ThirdTypePresenter.
     */
    protected ThirdTypePresenter createThirdTypePresenter() {
        return new ThirdTypePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their initial values: id 0, empty name, MIN_VALUE
        // third type, show type 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // 分类id
            secondTypeId = arguments.getInt(KEY_EXTRA_SECOND_TYPE_ID);
            secondTypeName = arguments.getString(KEY_EXTRA_SECOND_TYPE_NAME);
            // 要默认选中的三级分类id
            defaultThirdTypeId = arguments.getInt(KEY_EXTRA_DEFAULT_SELECTED_3RD_TYPE_ID, Integer.MIN_VALUE);
            // 与分类id对应的显示类别
            defaultShowType = arguments.getInt(KEY_EXTRA_DEFAULT_SELECTED_SHOW_TYPE, Integer.MIN_VALUE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_type, container, false);
        magicIndicator = view.findViewById(R.id.tab_strip);
        viewPager = view.findViewById(R.id.fl_viewpager);
        // Uses the child fragment manager, so the book-list pages belong to this fragment.
        pagerAdapter = new ThirdTypePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Must run after pagerAdapter and viewPager are assigned, because the navigator adapter
        // reads both.
        setupIndicator();
        return view;
    }

    /**
     * Tab title for position pos, or an empty string when the item list or that item is null.
     */
    private String getThirdTypeName(int pos) {
        if (pagerAdapter.getItems() == null
                || pagerAdapter.getItems().get(pos) == null) {
            return "";
        }
        return pagerAdapter.getItems().get(pos).getSzThrdTypeName();
    }

    private void setupIndicator() {
        CommonNavigator cn = new CommonNavigator(getActivity());
        cn.setAdjustMode(false);
        cn.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the adapter, so notifying the navigator after setData
                // rebuilds one tab per third type.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                ScaleTransitionPagerTitleView simplePagerTitleView = IndicatorFactory.createTitleView(context);
                simplePagerTitleView.setText(getThirdTypeName(i));
                // A tab click moves the pager to that page with the default animated scroll.
                simplePagerTitleView.setOnClickListener(view -> {
                    onTabClick(i, view);
                });
                return simplePagerTitleView;
            }

            private void onTabClick(int i, View view) {
                viewPager.setCurrentItem(i);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return IndicatorFactory.getBrokenLineIndicator(context);
            }
        });
        magicIndicator.setNavigator(cn);
        // Links the pager and the tab strip so the indicator follows swipes and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Loading starts only once the view exists, since the reply uses pagerAdapter and
        // magicIndicator built in onCreateView.
        super.onViewCreated(view, savedInstanceState);
        ((ThirdTypePresenter) presenter).loadThirdTypes(secondTypeId);
    }

    public void showThirdTypes(List<ThirdTypeCategoryItem> thirdTypes) {
        // Order matters: the adapter gets the new list first, so the navigator reads the new count
        // and names, and the pager refreshes before the default tab is looked up.
        pagerAdapter.setData(thirdTypes, defaultThirdTypeId, defaultShowType);
        magicIndicator.getNavigator().notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        if (!initialLoaded) {
            // 第一次加载时，选中指定的三级分类及其类别
            initialLoaded = true;
            selectThirdTypeId(defaultThirdTypeId);
        }
    }

    @Override
    public void showNoData() {
        super.showNoData(R.drawable.icon_no_data, getString(R.string.no_book_found));
    }

    /**
     * Retrying from the no-data or error view repeats the same request for secondTypeId.
     */
    @Override
    public void onStateViewClick(View view, int state) {
        ((ThirdTypePresenter) presenter).loadThirdTypes(secondTypeId);
    }

    /**
     * 跳转到三级分类tab
     */
    public void selectThirdTypeId(int thirdTypeId) {
        // 选中三级分类
        List<ThirdTypeCategoryItem> dataItems = pagerAdapter.getItems();
        // Checks every item; setCurrentItem(i, false) jumps without animation. If no item has the
        // id, the pager stays where it is, and if several match, the last one wins.
        if (dataItems != null && dataItems.size() > 0) {
            for (int i = 0 ; i < dataItems.size(); i ++) {
                if (dataItems.get(i).getNThrdTypeId() == thirdTypeId) {
                    viewPager.setCurrentItem(i, false);
                }
            }
        }
    }
}
