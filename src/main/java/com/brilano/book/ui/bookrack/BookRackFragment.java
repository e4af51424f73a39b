/*
 * Shows the user's bookshelf as a three-column grid inside a collapsing app bar, with reading
 * time, rotating text banners, popup ad entrances, check-in icons and a configurable module list
 * below it. The presenter pushes data in through showBookRackWithRecommend, showModules,
 * showCheckIn and the two popup-ad methods, while lifecycle callbacks and setUserVisibleHint
 * decide when to ask it for data. One Handler, bannerHandler, carries the banner rotation and
 * several delayed tasks, so it must exist (created in initViews) before onResume or queryCommonPop
 * post to it. Edit mode ties together the adapter's selection, a remove bar attached to the
 * activity's decor view, and a fixed app bar offset.
 */
package com.brilano.book.ui.bookrack;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.mobile.main.kinds.Kinds;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mmkv.MMKV;
import com.brilano.book.NavigationUtils;
import com.brilano.book.R;
import com.brilano.book.config.BasicConfig;
import com.brilano.book.config.H5Urls;
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;
import com.brilano.book.core.adunion.sdk.view.AdInteractionListener;
import com.brilano.book.core.book.base.BookRackEntity;
import com.brilano.book.core.book.base.BookRackRecommendEntity;
import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.core.jump.JumpManager;
import com.brilano.book.core.kinds.ad.BookRackRecommendBookABTest;
import com.brilano.book.core.module.uimodel.ModuleCommandLink;
import com.brilano.book.core.module.uimodel.ModuleTitleBanner;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.core.personal.PersonBaseInfoEntity;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.core.vip.VipTipComponent;
import com.brilano.book.core.vip.api.IShowCheckListener;
import com.brilano.book.liveroom.commonpop.CommonPopManager;
import com.brilano.book.liveroom.commonpop.entity.PopupType;
import com.brilano.book.liveroom.commonpop.inter.IQueryCommonPop;
import com.brilano.book.liveroom.core.common.HomeTabViewModel;
import com.brilano.book.liveroom.core.config.CommonConfigRepository;
import com.brilano.book.liveroom.core.common.TabSwitcher;
import com.brilano.book.liveroom.core.module.base.BookTplType;
import com.brilano.book.liveroom.core.module.base.LinkCmdType;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.uimodel.ModuleIconSet;
import com.brilano.book.liveroom.core.module.uimodel.ModuleNormalBanner;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.liveroom.widget.multitype.UsageScene;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.ui.aggregate.adapter.BookInfoOfSourceAdapter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.bookrack.adapter.BookRackAdapter;
import com.brilano.book.ui.common.LinkCmdNavManager;
import com.brilano.book.ui.common.templates.BookHeaderBinder;
import com.brilano.book.ui.common.templates.ModuleHeaderBinder;
import com.brilano.book.ui.common.templates.OneRowBookBinder;
import com.brilano.book.ui.common.templates.RecommendBooksBinder;
import com.brilano.book.ui.common.templates.ThreeRowBinder;
import com.brilano.book.ui.common.templates.TwoRowBinder;
import com.brilano.book.ui.common.viewbinder.CommandLinkViewBinder;
import com.brilano.book.ui.common.viewbinder.IconSetViewBinder;
import com.brilano.book.ui.common.viewbinder.NormalBannerViewBinder;
import com.brilano.book.ui.common.viewbinder.TitleBannerViewBinder;
import com.brilano.book.ui.home.HomeActivity;
import com.brilano.book.ui.utils.LocalDataManager;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.ColorUtils;
import com.brilano.book.utils.ScreenUtils;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

/**
 * Registered with the router under this path so it can be built by route lookup; the three
 * interfaces are the callback surfaces through which the presenter and popup manager drive this
 * screen.
 */
@Route(path = "/Home/BookRack")
public class BookRackFragment extends BaseFragment
    implements IShowCheckListener, IQueryCommonPop, IBookRackView {

    private static final String TAG = "BookRackFragment";

    /**
     * Root view inflated in onCreateView; every findViewById in initViews, initAppBar,
     * initAdSwitcher and bindClickListeners goes through it, so those methods only work after
     * onCreateView has run.
     */
    private View fragmentView;
    private View rootViewContainer;
    private RelativeLayout rootLayout;
    /**
     * Despite its name this is a RelativeLayout; it hosts the loading state, shown by initViews
     * and hidden once showBookRackWithRecommend receives data.
     */
    private RelativeLayout frameLayout;
    private LinearLayout topInfoLayout;
    private RelativeLayout topInfoRelativeLayout;
    private RelativeLayout stayLayout;
    private NoNestedRecyclerView serviceRecyclerView;
    private View editLayout;
    private TextView editTitleTv;
    private TextView selectAllTv;
    /**
     * Inflated with no parent and handed to the shelf adapter as its empty view, so it appears
     * whenever the adapter is given null or an empty list; its bookstore button is wired in
     * bindClickListeners.
     */
    private View emptyView;
    private TextView readTimeTv;
    private TextView hourTv;
    private TextView minuteTv;
    private BookRackAdapter bookRackAdapter;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    /**
     * Passed to every module binder together with the book-rack page id; the shelf grid itself
     * uses a fixed three columns and does not read this value.
     */
    private int spanCount = 5;

    private TextSwitcher broadcastSwitcher = null;
    private LinearLayout broadcastLayout;
    private ImageView broadcastIcon;

    private ImageView freeVipTipIcon;
    private ImageView checkInIcon;
    private ImageView welfareIcon;

    /**
     * True until the book-rack common popup has been requested once, so that popup is asked for at
     * most once per fragment instance while the later pop checks run on every visible query.
     */
    private boolean commonPopPending = true;

    /**
     * Outer scroll container for the module list; its nested scrolling is switched on and off
     * around edit mode and the automatic scroll to the bottom.
     */
    private NoNestedScrollView nestedScrollView;
    private HomeTabViewModel homeTabViewModel;

    /**
     * Last absolute app bar offset in pixels seen by the offset listener; -1 means no offset has
     * been reported yet, which the status bar logic treats like being at the top (any value at or
     * below zero).
     */
    int scrollOffset = -1;
    /**
     * Copy of the latest banner list; the rotation runnable reads it by index, and showBanners
     * replaces its contents only when a non-null list arrives.
     */
    List<BookTraceRsp.BannerItem> bannerItems = new ArrayList<>();

    private ReadMultiTypeAdapter multiTypeAdapter;
    private NoNestedRecyclerView moduleRecyclerView;

    /**
     * Set at the end of onViewCreated; until then setUserVisibleHint skips the data queries and
     * status bar work because the views and adapters do not exist yet.
     */
    private boolean initialized = false;
    /**
     * Both fields receive the same visibility hint: fragmentVisible gates starting the banner
     * rotation, userVisible gates status bar changes, offset handling and recommend reporting.
     */
    private boolean fragmentVisible = true;
    private boolean userVisible = false;
    private boolean inEditMode;

    private FrameLayout bottomAdLayout, topAdLayout;
    private ImageView bottomAdImage, topAdImage;
    private TextView topAdTitle;
    /**
     * Ids of the popup ads currently shown, kept so reportAdShow can re-report their exposure on
     * each resume or visibility change; each is set to null when its ad is hidden.
     */
    private String topAdId = "", bottomAdId = "";

    private ViewSwitcher adSwitcher;
    /**
     * Owns the rotating ad area; it is told about visibility changes and released and cleared in
     * onDestroy, which is why later callers check it for null.
     */
    private AdSwitcherHandlerV2 adSwitcherHandler;
    private View bottomView;
    private View functionView;

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Protected factory so a subclass can supply its own presenter; the casts to BookRackPresenter
     * elsewhere rely on the presenter being this type.
     */
    protected BookRackPresenter newPresenter() {
        return new BookRackPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KLog.info(TAG, "setUserVisibleHint=" + isVisibleToUser + " isINit =" + initialized);
        if (isVisibleToUser) {
            // Runs before the initialized check; queryCommonPop guards itself against a missing
            // activity and a missing handler.
            queryCommonPop();
        }

        userVisible = isVisibleToUser;
        // Refreshes the shelf and recommendations each time the tab is shown after setup; the
        // first load otherwise comes from onResume.
        if (isVisibleToUser && initialized) {
            queryBookTrackList();
            queryRecommendData();

            // Restores the status bar style matching the app bar position: a scrolled bar needs
            // dark icons on the white background, while at the top updateStatusBar picks by
            // whether the shelf has books.
            if (scrollOffset > 0) {
                setDarkStatusBar();
            } else {
                updateStatusBar();
            }
        }

        fragmentVisible = isVisibleToUser;
        // Hidden tabs stop the banner runnable so it does not keep reposting itself every five
        // seconds off screen.
        if (!isVisibleToUser) {
            stopBannerRotation();
        }
        if (isVisibleToUser) {
            reportAdShow();
            HiidoReporter2.INSTANCE.reportEvent("10002", "0012");
        }

        // Forwards visibility to the ad switcher only once the view exists; before that
        // initAdSwitcher reads the visibility itself when it creates the handler.
        if (isViewCreated() && adSwitcherHandler != null) {
            adSwitcherHandler.onUserVisibilityChanged(isVisibleToUser);
        }
    }

    /**
     * Dark status bar icons with the app bar treated as the title bar; skipped when the fragment
     * is detached because ImmersionBar needs a live activity.
     */
    private void setDarkStatusBar() {
        if (getActivity() == null) {
            return;
        }
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .navigationBarEnable(false)
            .titleBar(appBarLayout)
            .statusBarDarkFont(true, 0.2f)
            .init();
    }

    /**
     * Same setup as setDarkStatusBar but with light icons, used when the app bar header shows
     * behind the status bar.
     */
    private void setLightStatusBar() {
        if (getActivity() == null) {
            return;
        }
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .navigationBarEnable(false)
            .titleBar(appBarLayout)
            .statusBarDarkFont(false, 0.2f)
            .init();
    }

    /**
     * Only acts while the tab is visible: light icons when the shelf has at least one book and the
     * app bar is not scrolled (offset 0 or the initial -1), dark icons otherwise, including an
     * empty shelf.
     */
    private void updateStatusBar() {
        if (userVisible) {
            if (bookRackAdapter.getData().size() > 0 && scrollOffset <= 0) {
                setLightStatusBar();
            } else {
                setDarkStatusBar();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to the activity so it is shared with the home screen; the
        // observer is tied to the view lifecycle, and its handleSwitcher body is empty, so
        // switcher updates currently cause no change here.
        homeTabViewModel = ViewModelProviders.of(getActivity()).get(HomeTabViewModel.class);
        homeTabViewModel.getSwitcherData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleSwitcher((TabSwitcher) o);
            }

            public void handleSwitcher(@Nullable TabSwitcher tabSwitcher) {
            }
        });
        // Order matters: initViews creates the adapter and handler that initData and
        // bindClickListeners use, and initialized is set only after all three so visibility
        // callbacks do not touch half-built views.
        initViews(fragmentView);
        initData();
        bindClickListeners();

        initialized = true;
        HomeActivity activity = (HomeActivity) getActivity();
        // Applies the dark status bar once for the home activity and marks it as showing, so later
        // instances skip this initial style.
        if (!HomeActivity.isShowing()) {
            setDarkStatusBar();
            activity = (HomeActivity) getActivity();
            activity.setShowing(true);
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_bookrack, container, false);
        return fragmentView;
    }

    private void initViews(View fragmentView) {
        // Created first because onResume, queryCommonPop and showModules all post delayed work to
        // this handler.
        bannerHandler = new Handler();
        bottomView = fragmentView.findViewById(R.id.bottom_view);
        functionView = fragmentView.findViewById(R.id.function_view);
        broadcastLayout = (LinearLayout) fragmentView.findViewById(R.id.broadcast_ll);
        rootViewContainer = fragmentView.findViewById(R.id.root_view);
        rootLayout = (RelativeLayout) fragmentView.findViewById(R.id.root);
        topInfoLayout = (LinearLayout) fragmentView.findViewById(R.id.top_info_lly);
        stayLayout = (RelativeLayout) fragmentView.findViewById(R.id.stay_rly);
        // The sticky header starts fully transparent; the app bar offset listener fades it in as
        // the bar collapses.
        stayLayout.setAlpha(0.0f);
        topInfoRelativeLayout = (RelativeLayout) fragmentView.findViewById(R.id.top_info_rly);
        initAppBar();
        // Hidden at rest; the offset listener shows it as soon as the app bar moves away from the
        // top.
        toolbar.setVisibility(View.GONE);

        serviceRecyclerView =
            (NoNestedRecyclerView) fragmentView.findViewById(R.id.service_listview);
        editLayout = fragmentView.findViewById(R.id.edit_laout);
        editTitleTv = (TextView) fragmentView.findViewById(R.id.edit_title_tv);
        selectAllTv = (TextView) fragmentView.findViewById(R.id.select_or_unselect_tv);
        emptyView =
            LayoutInflater.from(getActivity()).inflate(R.layout.book_rack_empty_view, null);
        hourTv = (TextView) fragmentView.findViewById(R.id.hour_tv);
        minuteTv = (TextView) fragmentView.findViewById(R.id.minuter_tv);
        readTimeTv = (TextView) fragmentView.findViewById(R.id.read_time_tv);

        freeVipTipIcon = (ImageView) fragmentView.findViewById(R.id.get_free_vip_tip_iv);
        checkInIcon = (ImageView) fragmentView.findViewById(R.id.book_check_in_iv);
        broadcastIcon = (ImageView) fragmentView.findViewById(R.id.broadcast_iv);
        broadcastSwitcher = (TextSwitcher) fragmentView.findViewById(R.id.text_switcher);
        welfareIcon = (ImageView) rootViewContainer.findViewById(R.id.book_welfare_iv);

        bottomAdLayout = (FrameLayout) fragmentView.findViewById(R.id.fl_bottom_ad_entrance_layout);
        bottomAdImage = (ImageView) fragmentView.findViewById(R.id.img_bottom_ad_entrance);
        topAdLayout = (FrameLayout) fragmentView.findViewById(R.id.fl_top_popup_ad_entrance_layout);
        topAdImage = (ImageView) fragmentView.findViewById(R.id.img_top_popup_ad_entrance);
        topAdTitle = (TextView) fragmentView.findViewById(R.id.tv_top_popup_ad_title);

        // Each TextSwitcher child is built by createBannerTextView, so both views the switcher
        // alternates between share the banner styling.
        broadcastSwitcher.setFactory(
            () -> {
                return createBannerTextView();
            });
        initAdSwitcher();
        // Starts with an empty list so the empty view shows until the first shelf response
        // arrives.
        bookRackAdapter = new BookRackAdapter(new ArrayList<>());
        bookRackAdapter.setEmptyView(emptyView);
        serviceRecyclerView.setLayoutManager(
            new GridLayoutManager(serviceRecyclerView.getContext(), 3));
        serviceRecyclerView.setAdapter(bookRackAdapter);
        // Nested scrolling is off for the shelf grid so scrolling is driven by the outer scroll
        // view rather than this list.
        serviceRecyclerView.setNestedEnable(false);

        // The loading state stays until showBookRackWithRecommend calls hideStateView.
        showLoading(frameLayout);
        initModuleList();
    }

    /**
     * Single-line marquee text capped at 240dp; the marquee only scrolls while the view is
     * selected and focusable, which is why all three are set here and again in bindBannerItem.
     */
    private View createBannerTextView() {
        TextView tv = new TextView(getActivity());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        tv.setTextColor(getResources().getColor(R.color.mark_text_color_1));
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setMaxWidth(ScreenUtils.dpToPx(getActivity(), 240.0f));
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        tv.setSelected(true);
        return tv;
    }

    /**
     * Sets up the module list with one binder per module model type, all sharing the book-rack
     * page id and spanCount, and one model type split across six binders.
     */
    private void initModuleList() {
        nestedScrollView =
            (NoNestedScrollView) rootViewContainer.findViewById(R.id.nest_scroll_view);
        moduleRecyclerView =
            (NoNestedRecyclerView) rootViewContainer.findViewById(R.id.module_recycle_view);
        moduleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        moduleRecyclerView.addItemDecoration(
            new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        moduleRecyclerView.setFocusable(false);
        multiTypeAdapter = new ReadMultiTypeAdapter();
        multiTypeAdapter.setScene(UsageScene.BOOK_INTRO);
        // Registration maps each model class to the binder that draws it; data later set through
        // showModules must only contain registered types.
        multiTypeAdapter.register(
            BookInfoOfSource.class, new BookInfoOfSourceAdapter());
        NormalBannerViewBinder bannerViewBinder =
            new NormalBannerViewBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount);
        multiTypeAdapter.register(
            ModuleNormalBanner.class,
            bannerViewBinder);
        multiTypeAdapter.register(
            ModuleTitleBanner.class,
            new TitleBannerViewBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount));
        multiTypeAdapter.register(
            ModuleCommandLink.class,
            new CommandLinkViewBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount));
        multiTypeAdapter.register(
            ModuleIconSet.class,
            new IconSetViewBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount));
        // one book-template model, bound by the binder chosen in the class linker below
        multiTypeAdapter
            .register(SubModuleBookTemplate.class)
            .to(
                new ModuleHeaderBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount),
                new BookHeaderBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount),
                new RecommendBooksBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount),
                new OneRowBookBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount),
                new TwoRowBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount),
                new ThreeRowBinder(CommonConfigRepository.BOOK_RACK_PAGE_ID, spanCount))
            .withClassLinker(
                new ClassLinker<SubModuleBookTemplate>() {
                    // The library calls index for each SubModuleBookTemplate item and expects one
                    // of the binder classes given to to(...) above.
                    @Override
                    @NonNull
                    public Class index(final int first, @NonNull final SubModuleBookTemplate second) {
                        return linkClass(first, second);
                    }

                    @NonNull
                    public Class linkClass(
                        int position, @NonNull SubModuleBookTemplate subModuleBookTemplate) {
                        // Checks run in order, so a module header wins over any template type.
                        // RECOMMAND splits on idxStartModule: the item at index 0 gets the book
                        // header layout and later items the recommend layout. Unknown types fall
                        // back to the one-row binder.
                        if (subModuleBookTemplate.isModuleHeader()) {
                            return ModuleHeaderBinder.class;
                        } else if (subModuleBookTemplate.getBookTplType() == BookTplType.RECOMMAND
                            && subModuleBookTemplate.getIdxStartModule() == 0) {
                            return BookHeaderBinder.class;
                        } else if (subModuleBookTemplate.getBookTplType() == BookTplType.RECOMMAND
                            && subModuleBookTemplate.getIdxStartModule() != 0) {
                            return RecommendBooksBinder.class;
                        } else if (subModuleBookTemplate.getBookTplType() == BookTplType.ONE_ROW
                            && !subModuleBookTemplate.isModuleHeader()) {
                            return OneRowBookBinder.class;
                        } else if (subModuleBookTemplate.getBookTplType() == BookTplType.TWO_ROW
                            && !subModuleBookTemplate.isModuleHeader()) {
                            return TwoRowBinder.class;
                        } else if (subModuleBookTemplate.getBookTplType() == BookTplType.THREE_ROW
                            && !subModuleBookTemplate.isModuleHeader()) {
                            return ThreeRowBinder.class;
                        } else {
                            return OneRowBookBinder.class;
                        }
                    }
                });

        // Inner list scrolling is disabled and the outer scroll view's is enabled, so the module
        // list scrolls as part of the page and can drive the collapsing app bar.
        moduleRecyclerView.setAdapter(multiTypeAdapter);
        moduleRecyclerView.setNestedEnable(false);
        nestedScrollView.setNestedEnable(true);
    }

    /**
     * The ad handler is created unconditionally, but the ad is only shown at once if the page is
     * visible now; otherwise setUserVisibleHint turns it on later.
     */
    private void initAdSwitcher() {
        adSwitcher = (ViewSwitcher) fragmentView.findViewById(R.id.rack_ad_switcher_container);

        adSwitcherHandler = new AdSwitcherHandlerV2(adSwitcher);

        KLog.info(TAG, "initAdView: " + isUIVisible());
        if (isUIVisible()) {
            adSwitcherHandler.showAd();
            adSwitcherHandler.onUserVisibilityChanged(true);
        }
    }

    /**
     * Asks the presenter for popup ad state, which comes back through updateTopPopupAdStatus and
     * updateBottomPopupAdStatus; without a presenter nothing is loaded.
     */
    private void initData() {
        if (null == presenter) {
            return;
        }

        ((BookRackPresenter) presenter).loadAdStatus();
    }

    /**
     * Switches the shelf between normal and selection mode and keeps the sticky header, edit bar,
     * remove bar, app bar offset, scroll behavior and adapter in step.
     */
    public void setEditMode(boolean editMode) {
        inEditMode = editMode;
        if (editMode) {
            stayLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            // Nested scrolling is turned off before scrolling the page to the top so the app bar
            // stays at the offset set by adjustAppBarOffset.
            nestedScrollView.setNestedEnable(false);
            // showRemoveBar must run before updateEditTitle below, because it creates removeBookTv
            // which that method restyles.
            showRemoveBar();
            adjustAppBarOffset(true);
            nestedScrollView.smoothScrollTo(0, 0);
            HiidoReporter2.INSTANCE.reportEvent("10101", "0002");
        } else {
            stayLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            hideRemoveBar();
            nestedScrollView.setNestedEnable(true);
            adjustAppBarOffset(false);
        }

        // The select-all label is reset on each switch, and the title is refreshed from the
        // adapter's current selection; after a long press that already selected one book the title
        // reads with a count of 1.
        bookRackAdapter.setEditMode(editMode);

        selectAllTv.setText("全选");
        updateEditTitle(bookRackAdapter.getSelectList().size());
    }

    /**
     * With nothing selected the title prompts for a choice and the remove button uses the
     * unselected colors; any positive count shows the highlighted count and active colors.
     */
    private void updateEditTitle(int count) {
        if (count == 0) {
            editTitleTv.setText("请选择要移除的图书");
            removeBookTv.setBackgroundColor(
                getResources().getColor(R.color.mark_color_bg_unselect));
            removeBookTv.setTextColor(getResources().getColor(R.color.mark_color_text_uselect));
        } else {
            editTitleTv.setText(buildSelectedText(count));
            removeBookTv.setBackgroundColor(getResources().getColor(R.color.mark_color_bg_select));
            removeBookTv.setTextColor(getResources().getColor(R.color.mark_color_text_select));
        }
    }

    /**
     * Builds the selection title and colors only the count digits. For count 12 the text begins
     * with five characters (four letters and a space), so indexOf finds "12" at 5 and the span
     * covers positions 5 to 7.
     */
    public SpannableStringBuilder buildSelectedText(int count) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String content = "已经选中 " + count + " 本书";
        ssb.append(content);
        String number = String.valueOf(count);
        // The prefix holds no digits, so the first match is the count itself; the -1 check only
        // skips coloring if no match is found.
        int start = content.indexOf(number);
        if (start != -1) {
            ssb.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF6B2D")),
                start,
                start + number.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * The list from the adapter is ignored; the count is read back from the adapter's own
     * selection list.
     */
    private void onSelectionChanged(List list) {
        updateEditTitle(bookRackAdapter.getSelectList().size());
    }

    /**
     * Wires every click in the page; must run after initViews because it uses the adapter, the
     * empty view and views found through fragmentView.
     */
    private void bindClickListeners() {
        bookRackAdapter.setSelectListener(
            selectLis -> {
                onSelectionChanged(selectLis);
            });
        bookRackAdapter.setOnItemLongClickListener(
            (ada, view, i) -> {
                return onItemLongClick(ada, view, i);
            });
        fragmentView
            .findViewById(R.id.cancel_edit_tv)
            .setOnClickListener(
                v -> {
                    onCancelEditClick(v);
                });
        fragmentView
            .findViewById(R.id.edit_iv)
            .setOnClickListener(
                v -> {
                    onEditClick(v);
                });

        fragmentView
            .findViewById(R.id.to_edit_tv)
            .setOnClickListener(
                v -> {
                    onToEditClick(v);
                });

        fragmentView
            .findViewById(R.id.search_iv)
            .setOnClickListener(
                v -> {
                    onSearchClick(v);
                });
        fragmentView
            .findViewById(R.id.normal_search_iv)
            .setOnClickListener(
                v -> {
                    onNormalSearchClick(v);
                });
        fragmentView.findViewById(R.id.vip_iv).setOnClickListener(v -> onVipClick(v));
        fragmentView.findViewById(R.id.normal_vip_iv).setOnClickListener(v -> onNormalVipClick(v));
        fragmentView
            .findViewById(R.id.book_check_in_iv)
            .setOnClickListener(
                v -> {
                    onCheckInClick(v);
                });
        emptyView
            .findViewById(R.id.to_book_store_tv)
            .setOnClickListener(
                v -> {
                    onToBookStoreClick(v);
                });
        selectAllTv
            .setOnClickListener(
                v -> {
                    onSelectAllClick(v);
                });
        bookRackAdapter.setOnItemClickListener(
            (ada, view, i) -> {
                onItemClick(ada, view, i);
            });
        fragmentView
            .findViewById(R.id.book_welfare_iv)
            .setOnClickListener(
                v -> {
                    onWelfareClick(v);
                });
    }

    /**
     * A long press on an entry that has a trace item preselects it and opens edit mode; entries
     * without one do not enter edit mode.
     */
    private boolean onItemLongClick(BaseQuickAdapter a, View v, int p) {
        BookRackEntity item = (BookRackEntity) a.getItem(p);
        if (item.mBookTraceItem != null) {
            bookRackAdapter.addSelectItem(item.mBookTraceItem);
            setEditMode(true);
            return false;
        }
        return true;
    }

    private void onCancelEditClick(View v) {
        setEditMode(false);
    }

    /**
     * Both edit buttons open edit mode only when the shelf holds at least one entry; on an empty
     * shelf the tap does nothing.
     */
    private void onEditClick(View v) {
        if (bookRackAdapter.getData() != null && bookRackAdapter.getData().size() > 0) {
            setEditMode(true);
        }
    }

    private void onToEditClick(View v) {
        if (bookRackAdapter.getData() != null && bookRackAdapter.getData().size() > 0) {
            setEditMode(true);
        }
    }

    private void onSearchClick(View v) {
        ARouter.getInstance().build("/Home/Search").navigation(getActivity());
        HiidoReporter2.INSTANCE.reportEvent("10601", "0003");
    }

    private void onNormalSearchClick(View v) {
        ARouter.getInstance().build("/Home/Search").navigation(getActivity());
        HiidoReporter2.INSTANCE.reportEvent("10601", "0003");
    }

    /**
     * The VIP buttons need no fragment state, so they are static and only open the VIP page and
     * report the tap.
     */
    private static void onVipClick(View v) {
        NavigationUtils.openWebPage(H5Urls.vipUrl);
        HiidoReporter2.INSTANCE.reportEvent("10103", "0001");
    }

    private static void onNormalVipClick(View v) {
        NavigationUtils.openWebPage(H5Urls.vipUrl);
        HiidoReporter2.INSTANCE.reportEvent("10103", "0001");
    }

    /**
     * Hides the free VIP tip and clears its flag, so showCheckIn will not show the tip again;
     * logged-out users are sent to login instead of the sign-in page.
     */
    private void onCheckInClick(View v) {
        freeVipTipIcon.setVisibility(View.GONE);
        MMKV.defaultMMKV().putBoolean("vip_first_open_app", false);
        if (!AuthService.isUserLoggedIn()) {
            NavigationUtils.startLoginActivity(getActivity());
        } else {
            NavigationUtils.openWebPageWithType(H5Urls.taskAutoSignUrl);
        }
        Property property = new Property();
        property.putString("key1", "1");
        HiidoReporter2.INSTANCE.reportEventWithProperty("10104", "0001", property);
    }

    /**
     * Opens the bookstore through a command link whose JSON params select the top type 0 and first
     * type -1; the same string is logged.
     */
    private static void onToBookStoreClick(View v) {
        LinkCmdNavManager.getInstance()
            .navToPage(
                v.getContext(),
                LinkCmdType.COMMAND.getType(),
                "brilano://jump/{\"cmdtype\":\"bookstore\",\"params\":{\"topTypeId\":0,\"firstTypeId\":-1}}");

        KLog.info(
            TAG,
            "LinkCmdNavManager   BookStoreCommand.BOOK_STORE_DEFAULT_CMD =brilano://jump/{\"cmdtype\":\"bookstore\",\"params\":{\"topTypeId\":0,\"firstTypeId\":-1}}");
    }

    /**
     * Toggles through the adapter, then sets the label from the resulting state rather than
     * flipping it, so label and selection cannot drift apart.
     */
    private void onSelectAllClick(View v) {
        bookRackAdapter.toggleSelectAll();
        if (bookRackAdapter.isAllSelected()) {
            selectAllTv.setText("取消全选");
        } else {
            selectAllTv.setText("全选");
        }
    }

    /**
     * Taps are ignored in edit mode. Type 0 entries open the reader with the book id and report
     * it; type 1 entries dispatch the recommend entry's jump and report the click; other types do
     * nothing.
     */
    private void onItemClick(BaseQuickAdapter a, View v, int p) {
        if (!bookRackAdapter.isEditMode()) {
            BookRackEntity item = (BookRackEntity) a.getItem(p);
            if (item != null) {
                if (item.type == 0) {
                    ARouter.getInstance()
                        .build("/Home/ReaderEngine")
                        .withString("bookId", item.mBookTraceItem.szBookId)
                        .navigation();
                    Property property = new Property();
                    property.putString("key1", item.mBookTraceItem.szBookId);
                    HiidoReporter2.INSTANCE.reportEventWithProperty("10101", "0004", property);
                } else if (item.type == 1) {
                    JumpManager.getInstance()
                        .dispatch(getActivity(), item.mBookRackRecommendEntity.szJump);
                    reportRecommendClick(item.mBookRackRecommendEntity);
                }
            }
        }
    }

    private static void onWelfareClick(View v) {
        NavigationUtils.openWebPageWithType(H5Urls.taskIndexUrl);
        Property property = new Property();
        property.putString("key1", "2");
        HiidoReporter2.INSTANCE.reportEventWithProperty("10104", "0001", property);
    }

    /**
     * Finds the app bar views and installs the listener that fades the sticky header and recolors
     * the status bar as the bar collapses.
     */
    private void initAppBar() {
        collapsingToolbar = (CollapsingToolbarLayout)
            fragmentView.findViewById(R.id.collapsing);
        appBarLayout = (AppBarLayout) fragmentView.findViewById(R.id.appbar);
        frameLayout = (RelativeLayout) fragmentView.findViewById(R.id.frame_layout);
        toolbar = (Toolbar) fragmentView.findViewById(R.id.toolbar);
        coordinatorLayout = (CoordinatorLayout) fragmentView.findViewById(R.id.root_view);
        appBarLayout.addOnOffsetChangedListener(
            (AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                if (!userVisible) {
                    return;
                }
                // transRange is the scroll distance before the last 48dp. Example: total range
                // 300px, 48dp = 144px at 3x density, so transRange = 156; an offset of -78 gives
                // alpha 78 / 156 = 0.5.
                int range = appBarLayout.getTotalScrollRange();
                int baicToolbarHeight = ScreenUtils.dpToPx(BasicConfig.getInstance().getContext(), 48.0f);
                int transRange = range - baicToolbarHeight;

                int transOffset = Math.abs(verticalOffset);

                KLog.info(TAG, "transOffset =" + transOffset);
                // Work is done only when the offset changes, and the stored value feeds
                // updateStatusBar and setUserVisibleHint.
                if (scrollOffset != transOffset) {
                    scrollOffset = transOffset;
                    // Three states: fully expanded hides the header and toolbar with a transparent
                    // status bar; past transRange the header is opaque with a white bar; in
                    // between both fade by the same ratio.
                    if (verticalOffset == 0) {
                        stayLayout.setAlpha(0);
                        toolbar.setVisibility(View.GONE);
                        ImmersionBar.with(getActivity())
                            .statusBarColor("#00000000")
                            .statusBarDarkFont(false, 0.2f)
                            .init();
                    } else if (transOffset > transRange) {
                        stayLayout.setAlpha(1);
                        toolbar.setVisibility(View.VISIBLE);
                        ImmersionBar.with(getActivity())
                            .statusBarColor("#ffffff")
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                    } else {
                        // Guards the division below when the bar's scroll range equals the 48dp
                        // toolbar height.
                        if (transRange == 0) {
                            return;
                        }
                        stayLayout.setAlpha(Math.abs((float) transOffset * 1.0f) / transRange);
                        toolbar.setVisibility(View.VISIBLE);
                        ImmersionBar.with(getActivity())
                            .statusBarDarkFont(true, 0.2f)
                            .statusBarColorInt(
                                ColorUtils.withAlpha(
                                    Color.parseColor("#ffffff"),
                                    Math.abs((float) transOffset * 1.0f) / transRange))
                            .init();
                    }
                }
            });
    }

    /**
     * Forces the app bar position directly through its behavior: edit mode pins it collapsed,
     * leaving edit mode resets it to fully expanded, and the status bar follows.
     */
    public void adjustAppBarOffset(boolean isEdit) {
        CoordinatorLayout.Behavior behavior =
            ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior abBehavior = (AppBarLayout.Behavior) behavior;

            if (isEdit) {
                // Edit mode moves the bar up 132dp, plus 62dp more when the ad switcher is
                // visible, so 194dp in total with the ad showing.
                int offset = -ScreenUtils.dpToPx(getActivity(), 132.0f);
                if (adSwitcher.getVisibility() == View.VISIBLE) {
                    offset -= ScreenUtils.dpToPx(getActivity(), 62.0f);
                }
                abBehavior.setTopAndBottomOffset(offset);
            } else {
                abBehavior.setTopAndBottomOffset(0);
            }
            ImmersionBar.with(getActivity())
                .statusBarColor("#ffffff")
                .statusBarDarkFont(isEdit, 0.2f)
                .init();
        }
    }

    /**
     * Convenience entry with no recommend entry, so no recommend exposure is reported.
     */
    public void showBookRack(BookTraceRsp rsp, List<BookRackEntity> list) {
        showBookRackWithRecommend(rsp, list, null);
    }

    /**
     * Hides the loading state, then fills the shelf or leaves it empty. Read time and banners are
     * updated only when a response is present; a null response just empties the shelf.
     */
    public void showBookRackWithRecommend(
        BookTraceRsp rsp,
        List<BookRackEntity> list,
        BookRackRecommendEntity recommendEntity) {
        hideStateView(frameLayout);
        if (rsp != null) {
            // Books whose ids are in the locally stored recommend list for the current login uid
            // are flagged as coming from recommendations before the list is shown.
            if (rsp.aryBookshelf != null && rsp.aryBookshelf.size() > 0) {
                List<String> ids =
                    LocalDataManager.getInstance().getRecommendBookIds(AuthService.getLoginUid());
                for (BookTraceRsp.BookTraceItem item : rsp.aryBookshelf) {
                    if (ids.contains(item.szBookId)) {
                        item.isFromRecommend = true;
                    }
                }
                // 有书情况
                bookRackAdapter.setNewData(list);

                // 曝光bookrack_id
                reportBookExposure(rsp.aryBookshelf);
                reportRecommendExposure(recommendEntity);
            } else {
                // 无书情况
                bookRackAdapter.setNewData(null);
            }
            // Read time and banners are refreshed even when the shelf itself is empty.
            updateReadTime(rsp.mReadTime);

            showBanners(rsp.aryBanner);
        } else {
            // 无书情况
            bookRackAdapter.setNewData(null);
        }

        // Runs last so the status bar style reflects the new book count.
        updateStatusBar();
    }

    /**
     * Recommend exposure and click are both reported only while the tab is visible, with the
     * entry's position and id; a null entry reports nothing.
     */
    private void reportRecommendExposure(BookRackRecommendEntity entity) {
        if (!userVisible) {
            return;
        }
        if (entity != null) {
            Property property = new Property();
            property.putString("key1", "" + entity.nPos);
            property.putString("key2", entity.szID);
            HiidoReporter2.INSTANCE.reportEventWithProperty("10106", "0001", property);
        }
    }

    private void reportRecommendClick(BookRackRecommendEntity entity) {
        if (!userVisible) {
            return;
        }
        if (entity != null) {
            Property property = new Property();
            property.putString("key1", "" + entity.nPos);
            property.putString("key2", entity.szID);
            HiidoReporter2.INSTANCE.reportEventWithProperty("10106", "0002", property);
        }
    }

    /**
     * Reports all shelf book ids in one event joined by "$$": ids a, b, c become "a$$b$$c". An
     * empty or null list reports nothing.
     */
    private void reportBookExposure(List<BookTraceRsp.BookTraceItem> aryBookshelf) {
        if (aryBookshelf != null && aryBookshelf.size() > 0) {
            Property property = new Property();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < aryBookshelf.size(); i++) {
                buffer.append(aryBookshelf.get(i).szBookId);
                if (i != aryBookshelf.size() - 1) {
                    buffer.append("$$");
                }
            }
            property.putString("key1", buffer.toString());
            HiidoReporter2.INSTANCE.reportEventWithProperty("10101", "0006", property);
            KLog.info(TAG, "exposureBookRackId =" + buffer.toString());
        }
    }

    /**
     * Splits total minutes into hours and minutes: 135 gives 2 and 15. Zero or negative input
     * shows 0 and 0.
     */
    private void updateReadTime(int minute) {
        int hour = 0;
        int min = 0;
        if (minute > 0) {
            hour = minute / 60;
            min = minute % 60;
        }
        hourTv.setText(hour + "");
        minuteTv.setText(min + "");
        readTimeTv.setText(hour + "小时" + min + "分钟");
    }

    /**
     * A null list keeps the previous banners; a non-empty list shows the banner row and, while
     * visible, restarts rotation after one second. An empty list clears the items but leaves the
     * row and any running rotation as they were.
     */
    public void showBanners(List<BookTraceRsp.BannerItem> list) {
        broadcastIcon.setVisibility(View.VISIBLE);

        if (list != null) {
            bannerItems.clear();
            bannerItems.addAll(list);
            if (bannerItems.size() > 0) {
                broadcastLayout.setVisibility(View.VISIBLE);
                // stopBannerRotation first removes any pending runnable and resets the index, so
                // repeated calls never stack two rotation loops.
                if (fragmentVisible) {
                    stopBannerRotation();
                    int startUpDelay = 1000;
                    bannerHandler.postDelayed(bannerRunnable, startUpDelay);
                }
            }
        }
    }

    /**
     * Grows by one on each tick and is taken modulo the list size, so it never needs wrapping;
     * stopBannerRotation resets it to 0.
     */
    int bannerIndex;

    /**
     * Self-rescheduling rotation: each run shows the next banner and posts itself again after five
     * seconds until removed from bannerHandler.
     */
    Runnable bannerRunnable =
        new Runnable() {
            @Override
            public void run() {
                if (bannerItems == null || bannerItems.size() == 0) {
                    return;
                }
                //顺序播放
                BookTraceRsp.BannerItem item = bannerItems.get(bannerIndex % bannerItems.size());
                KLog.info(TAG, "bannerItem=" + item.toString());

                // Banners with empty text are skipped without a switch, but the index still
                // advances. With three items and bannerIndex 4, item 4 % 3 = 1 is shown.
                if (item != null && (!TextUtils.isEmpty(item.szText))) {
                    bindBannerItem((TextView) (broadcastSwitcher.getNextView()), item);
                    broadcastSwitcher.showNext();
                }
                bannerIndex++;
                bannerHandler.postDelayed(this, 5_000);
            }
        };

    /**
     * Binds into the switcher's hidden view before showNext swaps it in; the item is stored as the
     * view's tag so the click handler can read it back.
     */
    private void bindBannerItem(TextView tv, BookTraceRsp.BannerItem item) {
        if (tv == null || item == null) {
            return;
        }
        tv.setTag(item);

        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        tv.setSelected(true);

        tv.setText(item.szText);
        tv.setOnClickListener(
            v -> {
                onBannerClick(v);
            });
    }

    /**
     * Navigates with the banner's type and trimmed action, then reports the untrimmed action;
     * views without a tag ignore the click.
     */
    private void onBannerClick(View v) {
        if (v.getTag() != null) {
            BookTraceRsp.BannerItem item = (BookTraceRsp.BannerItem) v.getTag();
            KLog.debug(TAG, "banner click item=" + item);
            LinkCmdNavManager.getInstance()
                .navToPage(getActivity(), item.nType, item.nAction.trim());
            Property property = new Property();
            property.putString("key1", "" + item.nAction);
            HiidoReporter2.INSTANCE.reportEventWithProperty("10101", "0003", property);
        }
    }

    /**
     * Reloads the shelf before leaving edit mode, so the grid reflects the removal.
     */
    public void onRemoveSuccess() {
        ToastUtils.showBottom("移除成功");
        queryBookTrackList();
        setEditMode(false);
    }

    /**
     * The remove bar and its button are created lazily by showRemoveBar and reused;
     * updateEditTitle depends on removeBookTv being set.
     */
    View removeBarView;
    TextView removeBookTv;

    /**
     * Adds the remove bar once to the activity's decor view so it sits above the whole screen,
     * then on every call sets the button's bottom margin to the navigation bar height (0 without
     * one) and shows it.
     */
    public void showRemoveBar() {
        if (removeBarView == null) {
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            removeBarView =
                LayoutInflater.from(getActivity()).inflate(R.layout.item_remove_view, null);
            removeBookTv = (TextView) removeBarView.findViewById(R.id.remove_book_tv);
            WindowManager.LayoutParams lp =
                (WindowManager.LayoutParams) decorView.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;

            decorView.addView(removeBarView);

            removeBookTv.setOnClickListener(
                v -> {
                    onRemoveClick(v);
                });
        }
        int margin = 0;
        if (ImmersionBar.hasNavigationBar(getActivity())) {
            KLog.debug(
                TAG,
                "visute =" + ImmersionBar.getNavigationBarHeight(getActivity()));
            margin = ImmersionBar.getNavigationBarHeight(getActivity());
        }
        LinearLayout.LayoutParams removeTvLp =
            (LinearLayout.LayoutParams) removeBookTv.getLayoutParams();
        removeTvLp.bottomMargin = margin;

        removeBarView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty selection shows a prompt instead of the dialog; removal only starts from the
     * dialog's confirm action, and the cancel action does nothing.
     */
    private void onRemoveClick(View v) {
        if (bookRackAdapter.getSelectList().size() == 0) {
            ToastUtils.showBottom("请先选择要移除的书籍");
            return;
        }
        getDialogLinkManager()
            .showTitleDialog(
                "提示",
                "是否将所选书籍移出书架？",
                "取消",
                "确认",
                true,
                () -> {
                },
                () -> removeSelectedBooks());
    }

    /**
     * Passes the adapter's current selection to the presenter; success comes back through
     * onRemoveSuccess.
     */
    private void removeSelectedBooks() {
        ((BookRackPresenter) presenter).removeBooks(bookRackAdapter.getSelectList());
    }

    /**
     * Only hides the bar; the view stays attached to the decor view for reuse.
     */
    public void hideRemoveBar() {
        if (removeBarView != null) {
            removeBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the index so a restarted rotation begins at the first banner, and removes only the
     * banner runnable, leaving other tasks on the handler.
     */
    public void stopBannerRotation() {
        bannerIndex = 0;
        if (bannerHandler != null && null != bannerRunnable) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
    }

    /**
     * Shared handler for banner rotation and the delayed resume load, popup checks and
     * scroll-to-bottom; onDestroy clears all of it.
     */
    Handler bannerHandler;

    @Override
    public void onResume() {
        super.onResume();
        KLog.info(TAG, "onResume=");
        // The shelf load is delayed 100ms on the shared handler rather than run inside onResume.
        bannerHandler.postDelayed(() -> {
            resumeAndLoad();
        }, 100);

        // Resume re-reports exposure of any popup ads currently held and the page-show event, only
        // when the page is visible.
        if (isUIVisible()) {
            reportAdShow();
            HiidoReporter2.INSTANCE.reportEvent("10002", "0012");
        }
    }

    /**
     * Makes resumeAndLoad request recommendations only on the first resume; later refreshes come
     * from setUserVisibleHint.
     */
    boolean firstResume = true;

    private void resumeAndLoad() {
        queryBookTrackList();
        if (firstResume) {
            queryRecommendData();
        }
        firstResume = false;
    }

    /**
     * Silently skipped when no presenter exists; results arrive through showBookRack or
     * showBookRackWithRecommend.
     */
    private void queryBookTrackList() {
        KLog.info(TAG, "queryBookTrackList");
        if (null != presenter) {
            ((BookRackPresenter) presenter).queryBookTrackList();
        }
    }

    /**
     * Recommendations are requested only when the experiment enables them; otherwise the bottom
     * view is hidden. The action value is only logged.
     */
    private void queryRecommendData() {
        BookRackRecommendBookABTest kind = Kinds.of(BookRackRecommendBookABTest.class);
        int action = kind.getRecommendAction();

        KLog.debug(TAG, "queryData kind.hasRecommendBook()=" + kind.isRecommendBookEnabled() + "   action=" + action);

        if (kind.isRecommendBookEnabled()) {
            ((BookRackPresenter) presenter).queryRecommendBooks();
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the banner loop when the page leaves the foreground; it restarts only when showBanners
     * runs again.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopBannerRotation();
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * The book-rack popup is requested once per instance, and the VIP checks run one second later
     * on every call that has a handler.
     */
    @Override
    public void queryCommonPop() {
        if (getActivity() == null) {
            return;
        }
        if (commonPopPending) {
            CommonPopManager.INSTANCE.showCommonDialog(getActivity(), PopupType.TYPE_BOOK_RACK);
            commonPopPending = false;
        }

        if (null != bannerHandler) {
            bannerHandler.postDelayed(() -> {
                showCommonPops();
            }, 1000);
        }
    }

    private void showCommonPops() {
        checkFirstUserPop();
        checkVipExpiry();
    }

    /**
     * Non-VIP users get the VIP dialog on every call except the very first: the stored flag
     * defaults to true, so the first call shows nothing and then writes false.
     */
    private void checkFirstUserPop() {
        if (PersonalInfoManager.INSTANCE.isVip()) {
            return;
        }

        boolean firstOpen =
            MMKV.defaultMMKV().getBoolean("mmkv_first_user_app", true);
        if (!firstOpen) {
            CommonPopManager.INSTANCE.showVipSportDialog(
                getActivity(), PopupType.TYPE_VIP_SPORT);
        }
        MMKV.defaultMMKV().putBoolean("mmkv_first_user_app", false);
    }

    /**
     * Expiry is in seconds, matching now. Days left truncate: 3.5 days gives 302400 / 86400 = 3.
     * The tip shows at 1 to 3 days or exactly 7, and only if the stored last show time is more
     * than a day from now.
     */
    private void checkVipExpiry() {
        if (PersonalInfoManager.INSTANCE.isVip()) {
            long expireTime = PersonalInfoManager.INSTANCE.getVipExpireTime();
            if (expireTime > 0) {
                long now = System.currentTimeMillis() / 1000;
                long validate = (expireTime - now) / (3600 * 24);

                KLog.debug(TAG, "checkVipValid validate=" + validate);
                if (validate > 0) {
                    if (validate <= 3 || validate == 7) {
                        // Math.abs means a stored time in the future also counts as distant once
                        // it is more than a day away.
                        if (Math.abs(now - MMKV.defaultMMKV().getLong("vip_tip_show_last_time", 0L))
                            > (3600 * 24)) {
                            VipTipComponent.Companion.show(expireTime, getActivity());
                        } else {
                            KLog.debug(
                                TAG,
                                "checkVipValid validate="
                                    + validate
                                    + "  时间间隔小于1天，不显示");
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing this flag on detach means the free VIP tip in showCheckIn can appear only before
     * the first detach or check-in tap.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MMKV.defaultMMKV().putBoolean("vip_first_open_app", false);
    }

    /**
     * Signed-in users who already checked in see the welfare icon; everyone else sees the check-in
     * icon, plus the free VIP tip while its first-open flag is still true. Null input leaves the
     * icons unchanged.
     */
    @Override
    public void showCheckIn(PersonBaseInfoEntity userInfo) {
        if (userInfo == null) {
            return;
        }
        if (AuthService.isUserLoggedIn()) {
            if (userInfo.nIsSign == 1) {
                if (checkInIcon != null) {
                    checkInIcon.setVisibility(View.GONE);
                }
                if (welfareIcon != null) {
                    welfareIcon.setVisibility(View.VISIBLE);
                }
                if (freeVipTipIcon != null) {
                    freeVipTipIcon.setVisibility(View.GONE);
                }
            } else {
                if (checkInIcon != null) {
                    checkInIcon.setVisibility(View.VISIBLE);
                }
                if (welfareIcon != null) {
                    welfareIcon.setVisibility(View.GONE);
                }
                boolean isFirstOpen = MMKV.defaultMMKV().getBoolean("vip_first_open_app", true);
                if (isFirstOpen) {
                    if (freeVipTipIcon != null) {
                        freeVipTipIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (checkInIcon != null) {
                checkInIcon.setVisibility(View.VISIBLE);
            }
            if (welfareIcon != null) {
                welfareIcon.setVisibility(View.GONE);
            }
            boolean isFirstOpen = MMKV.defaultMMKV().getBoolean("vip_first_open_app", true);
            if (isFirstOpen) {
                if (freeVipTipIcon != null) {
                    freeVipTipIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Removes every pending task on the shared handler so no delayed work touches views after
     * destroy, and releases the ad switcher.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerHandler != null) {
            bannerHandler.removeCallbacksAndMessages(null);
        }
        if (adSwitcherHandler != null) {
            adSwitcherHandler.release();
            adSwitcherHandler = null;
        }
    }

    /**
     * After showing the modules, compares the stored open time and now as whole days since the
     * epoch (UTC). Stored 172800000ms is day 2; if today differs, the page scrolls to the bottom
     * after 100ms. A missing value reads as 0, day 0, so the first time always scrolls.
     */
    @Override
    public void showModules(List<Module> data) {
        multiTypeAdapter.setItems(data);
        multiTypeAdapter.notifyDataSetChanged();
        long lastTime = MMKV.defaultMMKV().getLong("book_rack_last_open_app", 0);
        lastTime = lastTime / (24 * 60 * 60 * 1000);
        KLog.info(
            TAG,
            "onGetBookListSuccess lastTime = "
                + lastTime
                + "  now ="
                + System.currentTimeMillis() / (24L * 60L * 60L * 1000L));
        if (lastTime != System.currentTimeMillis() / (24 * 60 * 60 * 1000)) {
            bannerHandler.postDelayed(() -> {
                scrollToBottomAndRecord();
            }, 100);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Nested scrolling is turned off for the jump and back on afterwards; storing the time makes
     * later showModules calls the same day skip the scroll.
     */
    private void scrollToBottomAndRecord() {
        nestedScrollView.setNestedEnable(false);
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
        nestedScrollView.setNestedEnable(true);
        MMKV.defaultMMKV().putLong("book_rack_last_open_app", System.currentTimeMillis());
    }

    @Override
    public void updateBottomPopupAdStatus(
        boolean show, ReaderNativeAd bottomPopupAdStatus) {
        // Only the image's visibility follows show; the surrounding layout is left as is. When
        // hidden or missing, the id is cleared so reportAdShow skips it.
        bottomAdImage.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && bottomPopupAdStatus != null) {
            KLog.debug(TAG, "updateBottomPopupAdStatus:" + bottomPopupAdStatus);
            bottomAdId = bottomPopupAdStatus.getAdId();
            // The position id is captured once so every click, creative click and show report for
            // this ad carries the bottom popup position.
            final String positionId = String.valueOf(AdUnionStatistic.HiidoAdPosition.BookRack_Bottom_Popup.getValue());
            bottomPopupAdStatus.registerViewForInteraction(
                bottomAdLayout,
                bottomAdImage,
                new AdInteractionListener() {

                    @Override
                    public void onAdClicked(@NotNull View view, @Nullable ReaderNativeAd ad) {
                        AdUnionStatistic.reportClick(buildAdStatistic(positionId, ad.getAdId()));
                    }

                    @Override
                    public void onAdCreativeClick(@NotNull View view, @Nullable ReaderNativeAd ad) {
                        AdUnionStatistic.reportClick(buildAdStatistic(positionId, ad.getAdId()));
                    }

                    @Override
                    public void onAdShow(@NotNull View view, @Nullable ReaderNativeAd ad) {
                        AdUnionStatistic.reportExposure(buildAdStatistic(positionId, ad.getAdId()));
                    }
                });
            // The ad logo is loaded into the image after registering the views, using the activity
            // as the loader context.
            Axis.INSTANCE.getService(IImageloaderService.class)
                .with(getActivity())
                .asDrawable()
                .load(bottomPopupAdStatus.getLogo())
                .into(bottomAdImage);
        } else {
            bottomAdId = null;
        }
    }

    /**
     * Unlike the bottom ad, the whole layout's visibility follows show, and the title is hidden
     * when the ad has no title text.
     */
    @Override
    public void updateTopPopupAdStatus(
        boolean show, ReaderNativeAd topPopupAdStatus) {
        topAdLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && topPopupAdStatus != null) {
            KLog.debug(TAG, "updateTopPopupAdStatus:" + topPopupAdStatus);
            if (TextUtils.isEmpty(topPopupAdStatus.getTitle())) {
                topAdTitle.setVisibility(View.GONE);
            } else {
                topAdTitle.setVisibility(View.VISIBLE);
                topAdTitle.setText(topPopupAdStatus.getTitle());
            }
            topAdId = topPopupAdStatus.getAdId();
            final String positionId = String.valueOf(AdUnionStatistic.HiidoAdPosition.BookRack_Header_Popup.getValue());
            topPopupAdStatus.registerViewForInteraction(
                topAdLayout,
                topAdImage,
                new AdInteractionListener() {

                    @Override
                    public void onAdClicked(@NotNull View view, @Nullable ReaderNativeAd ad) {
                        AdUnionStatistic.reportClick(buildAdStatistic(positionId, ad.getAdId()));
                    }

                    @Override
                    public void onAdCreativeClick(@NotNull View view, @Nullable ReaderNativeAd ad) {
                        AdUnionStatistic.reportClick(buildAdStatistic(positionId, ad.getAdId()));
                    }

                    @Override
                    public void onAdShow(@NotNull View view, @Nullable ReaderNativeAd ad) {
                        AdUnionStatistic.reportExposure(buildAdStatistic(positionId, ad.getAdId()));

                    }
                });
            Axis.INSTANCE.getService(IImageloaderService.class)
                .with(getActivity())
                .asDrawable()
                .load(topPopupAdStatus.getLogo())
                .into(topAdImage);
        } else {
            topAdId = null;
        }
    }

    /**
     * Fills the fixed union, ad type and resource type used by both popup ads; only position and
     * ad id vary per call.
     */
    private AdUnionStatistic.StatisticParams buildAdStatistic(String positionId, String adId) {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.adPosition = positionId;
        params.unionType = AdUnionStatistic.HiidoAdUnion.READER_UNION.getValue() + "";
        params.adType = AdUnionStatistic.HiidoAdType.PopupLayerAd.getValue() + "";
        params.adResType = AdUnionStatistic.HiidoAdResType.LeftPicTxt.getValue() + "";
        params.extraTwo = adId;
        return params;
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so ads hidden since their last update (id set to
     * null) are not reported.
     */
    private void reportAdShow() {
        if (!TextUtils.isEmpty(topAdId)) {
            AdUnionStatistic.reportExposure(buildAdStatistic(String.valueOf(AdUnionStatistic.HiidoAdPosition.BookRack_Header_Popup.getValue()), topAdId));
        }
        if (!TextUtils.isEmpty(bottomAdId)) {
            AdUnionStatistic.reportExposure(buildAdStatistic(String.valueOf(AdUnionStatistic.HiidoAdPosition.BookRack_Bottom_Popup.getValue()), bottomAdId));
        }
    }
}
