/*
 * Runs the home screen: a bottom tab bar bound to a pager whose pages are fragments ARouter builds
 * from HomeApi's tab list, plus launch routing, a personal-tab red dot and a double-press exit
 * rule. onCreate's setup order matters: handleLaunch lets the route parser read the intent that
 * loadTabs uses, loadTabs fills the lists setupViewPager and setupNavigator read, and
 * selectInitialTab needs the pager ready. tabInfos and fragments are parallel lists shared by the
 * pager adapter, navigator adapter and page listener, so entry i of each must match. While
 * PolicyPermission says the policy must still be shown, the selection methods here force page 0.
 */
package com.brilano.book.ui.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.mobile.main.kinds.Kinds;
import com.brilano.book.R;
import com.brilano.book.ReaderApplication;
import com.brilano.book.core.bookrack.BookRackService;
import com.brilano.book.core.home.ExitAppRecoResp;
import com.brilano.book.core.home.HomeApi;
import com.brilano.book.core.home.HomeTabId;
import com.brilano.book.core.home.exitrecommend.ExitAppRecommendUseCase;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.core.kinds.ReaderLoginOldUserForceLoginABTest;
import com.brilano.book.core.kinds.ad.ExitAppRecommendABTest;
import com.brilano.book.core.personal.PersonBaseInfoEntity;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.core.report.behavior.BehaviorReportApi;
import com.brilano.book.core.vip.api.IShowCheckListener;
import com.brilano.book.liveroom.commonpop.CommonPopManager;
import com.brilano.book.liveroom.commonpop.entity.PopupType;
import com.brilano.book.liveroom.commonpop.inter.IQueryCommonPop;
import com.brilano.book.liveroom.core.common.HomeTabViewModel;
import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.liveroom.core.config.CommonConfigRepository;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.NoScrollViewPager;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.bookrack.BookRackFragment;
import com.brilano.book.ui.bookstore.BookStoreFragment;
import com.brilano.book.ui.personal.viewModel.PersonalRedDotViewModel;
import com.brilano.book.ui.policy.IntrucationComponent;
import com.brilano.book.ui.widget.indicator.IconPagerTitleView;
import com.brilano.book.utils.AppVersionUtils;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.PermissionHelper;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageCallBack;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;
import tv.athena.util.toast.ToastUtil;
import tv.belreria.auth.service.AuthService;

/**
 * Registered with ARouter under this path, and ARouter's generated injector fills bookId and sex
 * from the extras named in their annotations.
 */
@Route(path = "/App/Home")
public class HomeActivity extends BaseFragmentActivity implements IHomeView {
    private static final String TAG = "HomeActivity";

    private static boolean sShowing = false;

    public static boolean isShowing() {
        return sShowing;
    }

    public static void setShowing(boolean isShowing) {
        sShowing = isShowing;
    }

    /**
     * Time in milliseconds of the back press that opened the two-second exit window; 0 means no
     * window is open, so the next back press only shows the hint.
     */
    private long lastBackPressTime;

    //返回首页的书籍id
    @Autowired(name = "extra_book_id")
    String bookId;
    @Autowired(name = "extra_sex")
    int sex;

    private MagicIndicator bottomNavBar;
    private NoScrollViewPager contentViewPager;
    /**
     * The pager adapter holds this same list object, so loadTabs clears and refills it instead of
     * assigning a new list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab descriptions in page order; entry i gives the title, icons and tab id for
     * fragments.get(i).
     */
    private List<TabInfo> tabInfos = new ArrayList<>();
    private HomeApi.HomeTabListener tabListener = null;

    /**
     * Set by onPageSelected, selectInitialTab and selectTabById; onPageSelected uses the old value
     * as the tab being left before overwriting it.
     */
    private int currentIndex; //当前tab的索引

    // 缓存TabViewModel，避免重复获取
    private HomeTabViewModel tabViewModel;
    // 解析路由跳转参数
    private HomeJumpParser tabRouteHelper;

    /**
     * Filled by newPresenter when the base class asks for a presenter; onCreate uses it only when
     * it is non-null.
     */
    private HomePresenter presenter2;

    protected HomePresenter newPresenter() {
        presenter2 = new HomePresenter();
        return presenter2;
    }

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ReaderApplication.ticker.start("HomeOnCreate");
        super.onCreate(savedInstanceState);
        // bookId and sex must reach the presenter before handleLaunch, because disposeAll reads
        // them to decide between opening the reader and applying channel config.
        if(presenter2!=null) {
            presenter2.setBookId(bookId);
            presenter2.setSex(sex);
            presenter2.getDisposables();
        }
        // Static reference used by PermissionHelper; onDestroy sets it back to null so it does not
        // keep pointing at this activity after destruction.
        PermissionHelper.activity = this;
        BookRackService.getInstance().refreshBookRackIdCache();
        bottomNavBar = (MagicIndicator) findViewById(R.id.pst_home_bottom_nav_bar);
        contentViewPager = (NoScrollViewPager) findViewById(R.id.home_content_viewpager);

        // 创建路由跳转解析器
        tabRouteHelper = new HomeJumpParser();
        // Must run before loadTabs: handleColdBoot parses the launch intent, and loadTabs reads
        // the parsed command type and first type id from the same parser.
        handleLaunch();
        setTabListener();
        // loadTabs fills fragments and tabInfos, which setupViewPager and setupNavigator read;
        // selectInitialTab then moves the pager, so it comes after both.
        loadTabs();
        setupViewPager();
        setupNavigator();
        selectInitialTab();
        observeRedDot();
        BehaviorReportApi.Provider.getInstance().reportBehaviorOpenApp();
        PersonalInfoManager.INSTANCE.startLoginStateListener();
        ReaderApplication.ticker.stop("HomeOnCreate");
    }

    //处理冷启动
    private void handleLaunch() {
        // While the policy still has to be shown, the launch jump, the common popup query and
        // cold-boot routing are all skipped.
        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
            return;
        }

        if(presenter2!=null) {
            // Opens the reader when a book id was injected; otherwise applies channel config and
            // may check the last read page.
            presenter2.disposeAll();
        }
        //通用弹窗查询
        showCommonPop();
        // 处理跳转逻辑
        tabRouteHelper.handleColdBoot(getIntent());
    }

    //处理二次启动
    private void handleResumeRoute(){
        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
            return;
        }
        // Checked on each resume, so a user who leaves the login page without logging in is sent
        // back there when home resumes and the conditions still hold.
        checkForceLogin();
        //二次启动逻辑
        tabRouteHelper.handleNewIntent(this,getIntent());
    }

    private void showCommonPop() {
        // Queries the first-open popup config for all popup types, then its callback asks the
        // visible page to run its own popup query; pagerAdapter is only read when that callback
        // runs.
        CommonPopManager.INSTANCE.queryFirstOpenPopConfig(PopupType.TYPE_ALL, () -> queryCommonPop2());
    }

    private void queryCommonPop2() {
        // getItem returns null for a position past the end of the page list, hence the null check.
        Fragment currentFragment = pagerAdapter.getItem(currentIndex);
        if (currentFragment != null && currentFragment instanceof IQueryCommonPop) {
            KLog.info(TAG, "queryCommonPopConfigFirstOpen");
            ((IQueryCommonPop) currentFragment).queryCommonPop();
        }
    }


    /**
     * Forwards the check-in info to every page that implements IShowCheckListener, not only the
     * visible one; does nothing while the adapter is missing or empty.
     */
    public void showCheckIn2(PersonBaseInfoEntity entity) {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment currentFragment = pagerAdapter.getItem(i);
                if (currentFragment != null && currentFragment instanceof IShowCheckListener) {
                    ((IShowCheckListener) currentFragment).showCheckIn(entity);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Read before the intent is stored; -1 means the caller asked for no tab change.
        int index = intent.getIntExtra("extra_home_change_tab_index", -1);
        KLog.info(TAG, "onNewIntent index=" + index);
        super.onNewIntent(intent);
        // Storing the new intent makes the following onResume hand it to handleNewIntent, and lets
        // handleColdBoot below read it through getIntent.
        setIntent(intent);
        if (index != -1) {
            // The extra is treated as a page position, and during the policy period selectPage
            // goes to page 0 instead.
            selectPage(index);
        }
        tabRouteHelper.handleColdBoot(getIntent());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }


    @Override
	protected void onResume() {
        ReaderApplication.ticker.start("HomeOnResume");
        super.onResume();
        handleResumeRoute();
        HiidoReporter2.INSTANCE.reportEvent("10502", "0001");
        ReaderApplication.ticker.stop("HomeOnResume");

        onResumeHook();

        KLog.debug(TAG, "onResume: TICKER: %s", ReaderApplication.ticker);
        ReaderApplication.ticker.dump();
        // Puts page 0 back on every resume while the policy still has to be shown.
        if(PolicyPermission.INSTANCE.shouldShowPolicy()) {
            //征求用户意见期间只展示首页
            selectPage(0);
        }
    }

    private void onResumeHook() {
    }

    private void setTabListener() {
        tabListener = new HomeApi.HomeTabListener() {
            @Override
            public void onUpdate(List<TabInfo> tabInfos) {
                // The list passed in is not used; loadTabs fetches the tabs again synchronously
                // and refills the shared lists in place.
                loadTabs();
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                selectInitialTab();
                if (bottomNavBar != null) {
                    // Makes the bottom bar read getCount and the title views again, which
                    // reassigns mineTabTitleView when the personal tab's view is rebuilt.
                    bottomNavBar.getNavigator().notifyDataSetChanged();
                }
            }
        };
        HomeApi.HomeApiProvider.getInstance().setHomeTabListener(tabListener);
    }

    private void loadTabs() {
        if (tabInfos == null) {
            tabInfos = HomeApi.HomeApiProvider.getInstance().getHomeTabInfosSync();
        } else {
            tabInfos.clear();
            tabInfos.addAll(HomeApi.HomeApiProvider.getInstance().getHomeTabInfosSync());
        }

        // -1 is passed to a tab when the route gives it no first type id; for example, a classify
        // command with first type id 3 gives the category page 3 and the bookstore page -1.
        int categoryTypeId = -1;
        int bookStoreTypeId = -1;
        // 使用tabRouteHelper处理跳转逻辑
        boolean isCategoryCmd = tabRouteHelper.getCmdType().equals("classify");
        boolean isBookStoreCmd = tabRouteHelper.getCmdType().equals("bookstore");

        if (isCategoryCmd) {
            categoryTypeId = tabRouteHelper.getFirstTypeId();
        } else if (isBookStoreCmd) {
            bookStoreTypeId = tabRouteHelper.getFirstTypeId();
        }

        // Every page is rebuilt through ARouter on each call, so a tab update replaces all
        // fragment instances in the shared list.
        fragments.clear();
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo item = tabInfos.get(i);
            // Only the category and bookstore pages receive DEFAULT_SELECTED_FIRST_TYPE_ID; each
            // page is built from its tab's path and cast to Fragment, so every path must route to
            // a Fragment.
            if (item.tabId == HomeTabId.CATEGORY.getTabId()) {
                fragments.add((Fragment) ARouter.getInstance().build(item.tabPagePath)
                        .withInt("DEFAULT_SELECTED_FIRST_TYPE_ID", categoryTypeId)
                        .navigation(this));
            } else if (item.tabId == HomeTabId.BOOKSTORE.getTabId()) {
                fragments.add((Fragment) ARouter.getInstance().build(item.tabPagePath)
                        .withInt("DEFAULT_SELECTED_FIRST_TYPE_ID", bookStoreTypeId)
                        .navigation(this));
            } else {
                fragments.add((Fragment) ARouter.getInstance().build(item.tabPagePath)
                        .navigation(this));
            }
        }

        // 缓存TabViewModel，避免重复获取
        if (tabViewModel == null) {
            // Fetched once and kept for onPageSelected, which uses it without a null check, so
            // loadTabs must run before the first page change.
            tabViewModel = ViewModelProviders.of(this).get(HomeTabViewModel.class);
        }
    }

    private HomePagerAdapter pagerAdapter;

    private void setupViewPager() {
        // The adapter keeps the fragments list itself, so later refills by loadTabs are seen by
        // its count and getItem.
        pagerAdapter = new HomePagerAdapter(this, this.getSupportFragmentManager(), fragments);
        contentViewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so with six or fewer tabs
        // no page is torn down on switching.
        contentViewPager.setOffscreenPageLimit(5); // 设置预加载页面数量
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                KLog.info(TAG, "onPageScrolled: position=" + i);
            }

            @Override
            public void onPageSelected(int newPosition) {
                KLog.debug(TAG, "onPageSelected: newPosition=" + newPosition);
                // 使用缓存的TabViewModel切换tab
                if (newPosition < tabInfos.size() && currentIndex < tabInfos.size()) {
                    tabViewModel.switchTab(tabInfos.get(currentIndex), tabInfos.get(newPosition));
                }
                currentIndex = newPosition;
                // Leaving the first page clears the exit window, so after visiting another tab the
                // next back press shows the hint again instead of exiting.
                if (newPosition != 0) {
                    lastBackPressTime = 0;
                }
                //上报页面点击行为
                HomeStatsReporter.reportTabClick(tabInfos.get(newPosition).tabId);
                if(!NetworkUtils.INSTANCE.isNetworkAvailable(HomeActivity.this)){
                    ToastUtil.show(R.string.state_view_no_network_tips_v2,Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                KLog.info(TAG, "onPageScrollStateChanged:");
            }

        });
    }

    private void observeRedDot() {
        // 获取个人中心红点数据
        redDotViewModel = ViewModelProviders.of(this)
                .get(PersonalRedDotViewModel.class);
        // Observed with the activity as lifecycle owner, so updates arrive only while the activity
        // is started and stop once it is destroyed.
        redDotViewModel.getRedDot().observe(this, this::updateRedDot);
    }

    private void updateRedDot(Boolean personalRedDot) {
        KLog.debug(TAG, "observerRedDot: getPersonalRedDot=" + personalRedDot);
        // 更新"我的"tab的红点
        if (personalRedDot != null) {
            setRedDotBadge(mineTabTitleView, personalRedDot);
        }
    }

    private PersonalRedDotViewModel redDotViewModel;

    private void selectInitialTab() {
        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
            selectPage(0);
            return;
        }
        // With more than two pages the home screen opens on the second page, otherwise on the
        // first; for example 4 tabs give index 1 and 2 tabs give index 0.
        if(FP.size(fragments)>2){
            currentIndex = 1;
            contentViewPager.setCurrentItem(1);
        } else {
            currentIndex = 0;
            contentViewPager.setCurrentItem(0);
        }
        KLog.debug(TAG, "setInitialSelectedTab: index=" + currentIndex);
    }

    private BadgePagerTitleView mineTabTitleView;

    /**
     * A new ImageView is made each time the dot is shown, placed 2dp right of the title content
     * and 7dp above the top edge's centre line; a null title view is ignored.
     */
    private void setRedDotBadge(BadgePagerTitleView titleView, boolean visible) {
        if (titleView != null) {
            if (visible) {
                // 显示红点
                ImageView badgeImageView = new ImageView(HomeActivity.this);
                badgeImageView.setImageResource(R.drawable.shape_red_dot);
                titleView.setBadgeView(badgeImageView);

                titleView.setXBadgeRule(
                        new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(HomeActivity.this, 2)));
                titleView.setYBadgeRule(
                        new BadgeRule(BadgeAnchor.TOP_EDGE_CENTER_Y, -UIUtil.dip2px(HomeActivity.this, 7)));
            } else {
                // 隐藏红点
                titleView.setBadgeView(null);
            }
        }
    }

    private void setupNavigator() {
        final CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            private int previousPosition = 0;

            @Override
            public int getCount() {
                // Counts fragments but reads titles from tabInfos, so the two lists must have the
                // same length.
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                //tab图标
                final IconPagerTitleView simplePagerTitleView = new IconPagerTitleView(context);
                //文字
                simplePagerTitleView.setText(tabInfos.get(index).tabName);

                simplePagerTitleView.setNormalColor(HomeActivity.this.getResources().getColor(R.color.color_home_tab_normal));
                simplePagerTitleView.setSelectedColor(HomeActivity.this.getResources().getColor(R.color.color_home_tab_selected));

                simplePagerTitleView.setWidth(UIUtil.dip2px(context, 24));
                simplePagerTitleView.setHeight(UIUtil.dip2px(context, 24));
                // A negative drawable padding pulls the label 5dp closer to the icon inside the
                // 24dp view.
                simplePagerTitleView.setCompoundDrawablePadding(-UIUtil.dip2px(context, 5));
                simplePagerTitleView.setTextSize(9);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // A remote icon URL takes priority over the bundled resource; the image loads
                // asynchronously and the callback installs it and refreshes the icon.
                if (!FP.isEmpty(tabInfos.get(index).tabIconDefaultImg)) {
                    Axis.INSTANCE.asService(IImageloaderService.class).with(HomeActivity.this)
                        .asDrawable().load(tabInfos.get(index).tabIconDefaultImg).into(
                            new IImageCallBack() {
                                @Override
                                public void onLoadSucceeded(Object url) {
                                    applyDrawable((Drawable) url);
                                }

                                public void applyDrawable(Drawable drawable) {
                                    if (simplePagerTitleView != null && drawable != null) {
                                        simplePagerTitleView.setNormalIconDrawable(drawable);
                                        simplePagerTitleView.updateIcon();
                                    }
                                }

                                @Override
                                public void onLoadFailed() {
                                    // On failure only a log line is written; no bundled icon is
                                    // set in this branch.
                                    KLog.info(TAG, "onLoadFailed:");
                                }
                            });
                } else {
                    simplePagerTitleView.setNormalIcon(tabInfos.get(index).tabIconDefRes);
                }

                if (!FP.isEmpty(tabInfos.get(index).tabIconSelectedImg)) {
                    Axis.INSTANCE.asService(IImageloaderService.class).with(HomeActivity.this)
                        .asDrawable().load(tabInfos.get(index).tabIconSelectedImg).into(new IImageCallBack() {
                        @Override
                        public void onLoadSucceeded(Object url) {
                            applyDrawable((Drawable) url);
                        }

                        public void applyDrawable(Drawable drawable) {
                            if (simplePagerTitleView != null && drawable != null) {
                                simplePagerTitleView.setSelectedIconDrawable(drawable);
                                simplePagerTitleView.updateIcon();
                            }
                        }

                        @Override
                        public void onLoadFailed() {
                            KLog.info(TAG, "onLoadFailed:");
                        }
                    });
                } else {
                    simplePagerTitleView.setSelectedIcon(tabInfos.get(index).tabIconSelectedRes);
                }

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // During the policy period a tab tap does not switch pages; it puts page 0
                        // back and shows the introduction dialog instead.
                        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
                            //征求用户意见期间只展示首页
                            selectPage(0);
                            showIntroduction();
                            return;
                        }
                        contentViewPager.setCurrentItem(index);
                        KLog.debug(TAG, "setOnTabClickListener: selectedPos=" + index + ", previouPos=" + previousPosition);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                //保存「我的」的TabView引用，用于红点显示更新
                if (tabInfos.get(index).tabId == HomeTabId.PERSONAL.getTabId()) {
                    mineTabTitleView = badgePagerTitleView;
                }
                // Stops the library from removing the badge when this tab is selected, so only
                // updateRedDot shows or hides the dot.
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        bottomNavBar.setNavigator(navigator);
        // Binding forwards the pager's scroll and selection events to the bar, so the selected
        // title colour and icon follow the page.
        ViewPagerHelper.bind(bottomNavBar, contentViewPager);
    }

    /**
     * Every path returns true. A book rack in edit mode leaves it; otherwise a press more than
     * 2000ms after the last one opens the window, shows a recommendation or hint and resets to the
     * bookstore, and a press inside the window finishes. Example: last=0, a press at 10000 gives
     * the hint; one at 11500 finishes, one at 12500 would hint again.
     */
    @Override
	protected boolean shouldInterceptBackPress() {
        Fragment currentFragment = pagerAdapter.getItem(currentIndex);

        if (currentFragment != null && currentFragment instanceof BookRackFragment) {
            // Check if BookRackFragment is in edit mode
            BookRackFragment bookRackFragment = (BookRackFragment) currentFragment;
            if (bookRackFragment.isInEditMode()) {
                // Exit edit mode instead of exiting the app
                bookRackFragment.setEditMode(false);
                return true; // Intercept the back press event
            }
        }

        long newTime = System.currentTimeMillis();
        if (newTime - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            // The exit recommendation needs both the A/B switch and HomeApi to agree; otherwise
            // the press-again hint toast is shown.
            boolean needExitRecommend = HomeApi.HomeApiProvider.getInstance().needExitRecommend();
            if (Kinds.of(ExitAppRecommendABTest.class).isRecommendEnabled() && needExitRecommend) {
                showExitRecommend();
            } else {
                // 点击第一次时弹出提示语，告知用户再按一次返回键会退出app
                ToastUtil.showWithGravity("再按一次退出",Gravity.CENTER,0,0,Toast.LENGTH_LONG);
            }

            resetToBookStore();
            return true;
        }

        finish();
        return true;

    }

    private void resetToBookStore() {
        Fragment currentFragment = pagerAdapter.getItem(currentIndex);
        if (currentFragment!=null
            && !(currentFragment instanceof BookStoreFragment)) {
            // Jumps to page 0 and its inner position 0 only when the visible page is not already a
            // bookstore page; the cast requires page 0 to be a BookStoreFragment.
            selectPage(0);
            BookStoreFragment bookStoreFragment = (BookStoreFragment) pagerAdapter.getItem(0);
            bookStoreFragment.selectTabByPosition(0);
        }
    }

    private void showExitRecommend() {
        // The use case's result goes to handleExitAppRecommend; an error falls back to the same
        // hint toast a plain first press shows.
        ExitAppRecommendUseCase useCase = new ExitAppRecommendUseCase();
        useCase.execute(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleExitAppRecommend((ExitAppRecoResp) o);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showWithGravity("再按一次退出",Gravity.CENTER,0,0,Toast.LENGTH_LONG);
            }

            @Override
            public void onComplete() {

            }
        },null);
    }

    private void handleExitAppRecommend(ExitAppRecoResp exitAppRecoResp) {
        KLog.info(TAG, "handleExitAppRecommend: " + exitAppRecoResp);
        // A popup needs a positive link type and at least one book, and only the first book is
        // shown; any other response shows the hint toast.
        if (exitAppRecoResp.nLinkType > 0
                && FP.size(exitAppRecoResp.getBookList()) > 0) {
            ExitAppRecommendPopup popup = ExitAppRecommendPopup.newInstance(exitAppRecoResp.nLinkType,
                    exitAppRecoResp.getBookList().get(0));
            popup.setActionCallBack(new ExitAppRecommendPopup.OnActionCallBack() {
                @Override
                public void onBackPress() {
                    // Restarts the two-second window, so another back press within two seconds
                    // closes the activity.
                    lastBackPressTime = System.currentTimeMillis();
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onOk() {

                }

            });
            popup.show(getSupportFragmentManager(), "ExitAppRecommendPopup");
        } else {
            ToastUtil.showWithGravity("再按一次退出",Gravity.CENTER,0,0,Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9839) {
            PermissionHelper.handleSettingsReturn((Context) this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleRequestPermissionsResult(this, permissions, grantResults);
    }


    /**
     * The argument is used directly as a page position with no smooth scroll; during the policy
     * period page 0 is shown whatever was asked.
     */
    public void selectPage(int topTypeId) {
        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
            //征求用户意见期间只展示首页
            contentViewPager.setCurrentItem(0, false);
            return;
        }
        contentViewPager.setCurrentItem(topTypeId, false);
    }


    /**
     * Finds the first page whose tab has this id and shows it without animation; if none matches,
     * only a warning listing the tabs is logged and the page stays.
     */
    public void selectTabById(int tabId) {
        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
            //征求用户意见期间只展示首页
            contentViewPager.setCurrentItem(0, false);
            return;
        }
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabInfos.get(i).tabId == tabId) {
                currentIndex = i;
                contentViewPager.setCurrentItem(i, false);
                return;
            }
        }
        KLog.warn(TAG, "selectTab failed, Not found TopTypeId=" + tabId + ", mTabInfos=" + tabInfos);
    }

    private void showIntroduction() {
        IntrucationComponent.Companion.show(this,
            agree -> onCloseIntroduction(agree));
    }

    private static void onCloseIntroduction(boolean agree) {
        KLog.info(TAG, "onCloseIntrucationListener: agree=" + agree);
    }

    private void checkForceLogin() {
        boolean isNewUser = CommonConfigRepository.INSTANCE.isNewUser();
        boolean forceLoginAb = Kinds.of(ReaderLoginOldUserForceLoginABTest.class).getForceLogin();
        boolean isLogin = AuthService.isUserLoggedIn();
        KLog.debug(TAG,"isNewUser=" + isNewUser + ",forceLoginAb=" + forceLoginAb + ",isLogin=" + isLogin);
        // Opens login only for a user who is logged out, not new and inside the force-login A/B
        // group; for example an old user logged out with the flag on is sent to login.
        if (!isLogin && !isNewUser && forceLoginAb) {
            ARouter.getInstance()
                    .build("/Login/LoginActivity")
                    .withBoolean("WITH_CLOSENABLE",false)
                    .navigation();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.info(TAG, "onDestroy:");
        AppVersionUtils.saveCurrentVersionName();
        //重置getconfig成功状态
        CommonConfigApi.CommonConfigProvider.getInstance().setGetConfigSuccess(false);
        // Unregistering keeps HomeApi from calling onUpdate on this destroyed activity.
        HomeApi.HomeApiProvider.getInstance().clearHomeTabListener();
        PersonalInfoManager.INSTANCE.stopQueries();
        PermissionHelper.activity = null;
    }

}
