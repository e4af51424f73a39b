/*
 * Shows one book's introduction page. The page has a header with the book's metadata, a blurred
 * cover backdrop, a collapsible description, add-to-shelf, share and read buttons, an optional ad
 * slot and a RecyclerView of recommendation modules. onCreate reads the book id from the
 * arguments, and onCreateView inflates the layout and looks up and wires the views. onViewCreated
 * then builds the module adapter and starts the data request through the BookIntroducePresenter.
 * Results come back through the IBookIntroduceView callbacks (updateBookInfo,
 * onGetBookListSuccess, setAddView, showPullOffView and the error methods), which fill the header
 * and the list. The share, read and add actions all use the shared bookId, and share and read run
 * a sale-status check before acting.
 */
package com.brilano.book.ui.bookintro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.mobile.main.kinds.Kinds;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.BookStatusCheckListener;
import com.brilano.book.core.book.BookStatusChecker;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.base.BookStatus;
import com.brilano.book.core.category.BookAllTypeEntity;
import com.brilano.book.core.jump.JumpManager;
import com.brilano.book.core.kinds.ad.BookIntroduceAdABTest;
import com.brilano.book.core.module.uimodel.ModuleCommandLink;
import com.brilano.book.core.module.uimodel.ModuleTitleBanner;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.liveroom.core.config.CommonConfigRepository;
import com.brilano.book.liveroom.core.module.base.BookTplType;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.uimodel.ModuleIconSet;
import com.brilano.book.liveroom.core.module.uimodel.ModuleNormalBanner;
import com.brilano.book.liveroom.widget.multitype.UsageScene;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.ReaderTitleView;
import com.brilano.book.ui.adunion.SimpleAdHandlerV2;
import com.brilano.book.ui.aggregate.adapter.BookInfoOfSourceAdapter;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.bookintro.dialog.ChapterListDialog;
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
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.ui.utils.BookShareUtil;
import com.brilano.book.ui.widget.BottomShadowView;
import com.brilano.book.ui.widget.LineSpaceTextView;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.BitmapBlur;
import com.brilano.book.utils.ColorUtils;
import com.brilano.book.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageCallBack;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;

/**
 * 小说简介
 */
public class BookIntroduceFragment extends BaseFragment implements View.OnClickListener , IBookIntroduceView{


    /**
     * Bundle key that newInstance writes the book id under and onCreate reads it back from.
     */
    private static final String EXTRA_BOOK_ID = "extra_book_id";
    private RelativeLayout rootLayout;
    /**
     * Set in onCreateView. Every findViewById in the init methods reads from it, so those methods
     * only work after inflation.
     */
    private View contentView;// 根布局View
    private RecyclerView moduleRecyclerView;      // 显示Model数据
    /**
     * Captured in onCreateView before initViews runs, because initScrollListener needs it to
     * measure the screen height.
     */
    private Activity hostActivity;                // 宿主的Activity

    private ReaderTitleView titleView ;           // 标题栏
    private NestedScrollView scrollView;          // 主体ScrollView
    /**
     * Reset to false by the scroll listener whenever the page is scrolled back to the very top.
     */
    private boolean headerShaded = false;         // 标题栏是否有阴影

    /**---------------header start-------------------**/
    private LineSpaceTextView bookDescView;       // 简介TextView
    private TextView addBookRackView;             // 添加书架t
    private TextView shareView;                   // 分享view
    private TextView readView;                    // 阅读view
    private TextView bookNameView;                // 书名
    private TextView bookAuthorView;              // 作者
    private TextView wordAmountView;              // 字数
    private TextView categoryView ;               // 分类
    private TextView statusView ;                 // 状态(完结、连载)
    private TextView popularityView ;             // 人气
    private TextView scoreView ;                  // 评分
    private TextView onlineAmountView ;           // 在线阅读人数
    private TextView currentSectionView ;         // 连载至几章or共几章
    private TextView updateTimeView;              // 小说最后更新时间
    private TextView copyrightView ;              // 版权方
    private TextView onlineUnitView;              //在线阅读人数单位
    private TextView popularityUnitView ;        //人气单位
    private RelativeLayout bookDescLayout ;      // 小说简介展开区域
    private ImageView downArrowView ;             // 展开收起箭头
    private ImageView topBgView;                  // 顶部大背景图
    private BottomShadowView  bookImageView;      // 小说封面
    private LinearLayout catalogLayout;           // 目录入口
    /**---------------header end-------------------*/

    /**---------------内容相关 begin-------------------*/
    private String bookId;                    // 小说ID

    /**
     * Created in setupModuleAdapter during onViewCreated. It is null before that, which is why
     * onPause and onResume check it first.
     */
    private ReadMultiTypeAdapter moduleAdapter;
    /**---------------内容相关 end-------------------*/

    private int columnCount = 3;
    private FrameLayout adContainer;
    /**
     * Only created in initAd when the A/B flag is on, an ad config exists and the user is not VIP.
     * Otherwise it stays null, so every use checks for null.
     */
    private SimpleAdHandlerV2 adHandler;
    /**
     * Kept as a field so setUserVisibleHint can switch banner exposure on and off as the page
     * becomes visible or hidden.
     */
    private NormalBannerViewBinder normalBannerBinder;


    @Override
    protected MvpPresenter createPresenter() {
        // Delegates to the overridable newPresenter. Every view method later casts presenter to
        // BookIntroducePresenter, so the object returned here must be of that type.
        return newPresenter();
    }

    /**
     * Builds the fragment with the book id stored in its arguments, so the id survives fragment
     * re-creation and is read again in onCreate.
     */
    public static BookIntroduceFragment newInstance(String bookId) {
        BookIntroduceFragment fragment = new BookIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BOOK_ID, bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected BookIntroducePresenter newPresenter() {
        return new BookIntroducePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bookId stays null and that null is passed on to reporting, requests
        // and navigation.
        if(getArguments() != null) {
            bookId = getArguments().getString(EXTRA_BOOK_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_book_introduce, container, false);
        hostActivity = getActivity();

        // Finds and wires all views. This must happen before onViewCreated, whose adapter setup
        // and immersion bar setup use the fields assigned here.
        initViews();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        // The adapter is set up here rather than in onCreateView, so the data request starts only
        // once the view hierarchy exists.
        super.onViewCreated(view, savedInstanceState);
        // 配置模块列表适配器
        setupModuleAdapter();

        // Lets the content draw under the status bar. setTitleBar then offsets titleView so the
        // title bar stays below the status bar.
        ImmersionBar.with(getActivity()).fitsSystemWindows(false).init();
        ImmersionBar.setTitleBar(getActivity(),titleView);

        // Reports the page view with the book id under "key1".
        Map<String,String> map = new HashMap<>();
        map.put("key1",bookId);
        HiidoReporter2.INSTANCE.reportEventWithProperties("11101", "0001",map);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Banner exposure follows visibility at all times. The ad refresh below also waits for the
        // view to be created, because the ad handler belongs to the view.
        if (normalBannerBinder != null) {
            normalBannerBinder.setExposureEnabled(isVisibleToUser);
        }
        if (isViewCreated()) {
            if (adHandler != null) {
                adHandler.refreshIfStale(isVisibleToUser);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the adapter the host is paused. This pairs with notifyHostStateChange(true) in
        // onResume.
        if (moduleAdapter != null) {
            moduleAdapter.notifyHostStateChange(false);
        }
    }

    /**
     * 初始化界面视图
     */
    private void initViews() {
        // Must run first: it assigns titleView, which the scroll listener and
        // ImmersionBar.setTitleBar use. initHeaderViews also calls initAd at its end.
        initTitleBar("");
        initScrollListener();
        initHeaderViews();
        initModuleList();
        initActionButtons();
    }

    private void initActionButtons() {
        // Each of the three buttons sends its clicks to onClick, which tells them apart by
        // comparing the view reference.
        addBookRackView = contentView.findViewById( R.id.add_book_rack_tv );
        addBookRackView.setOnClickListener( this );

        shareView = contentView.findViewById(R.id.share_tv);
        shareView.setOnClickListener( this );

        readView = contentView.findViewById( R.id.read_tv );
        readView.setOnClickListener( this );
    }

    /**
     * 初始化模块列表
     */
    private void initModuleList() {
        // Vertical list with dividers. setFocusable(false) keeps the list from taking focus inside
        // the surrounding NestedScrollView.
        moduleRecyclerView = contentView.findViewById( R.id.recycle_book_module_tpl );
        moduleRecyclerView.setLayoutManager( new LinearLayoutManager( getContext() ) );
        moduleRecyclerView.addItemDecoration( new DividerItemDecoration( getContext(), DividerItemDecoration.VERTICAL ) );
        moduleRecyclerView.setFocusable(false);
    }

    /**
     * 初始化头部视图
     */
    private void initHeaderViews() {
        // rootLayout is the container that the loading, no-network and error state views are shown
        // in.
        rootLayout = contentView.findViewById(R.id.root_view);
        bookDescView = contentView.findViewById(R.id.book_des_tv);
        downArrowView = contentView.findViewById(R.id.down_arrow_iv);
        bookDescLayout = contentView.findViewById(R.id.book_desc_rly);
        // The description area, catalog, author, status and category views all send their clicks
        // to onClick.
        bookDescLayout.setOnClickListener( this );
        catalogLayout = contentView.findViewById(R.id.catalog_lly);
        catalogLayout.setOnClickListener(this);
        topBgView = contentView.findViewById(R.id.top_big_bg_iv);
        bookImageView = contentView.findViewById(R.id.book_img_iv);
        bookNameView = contentView.findViewById(R.id.book_name_tv);
        bookAuthorView = contentView.findViewById(R.id.book_author_tv);
        wordAmountView = contentView.findViewById(R.id.book_word_amount_tv);
        statusView = contentView.findViewById(R.id.book_status_tv);
        categoryView = contentView.findViewById(R.id.book_category_tv);
        popularityView = contentView.findViewById(R.id.book_popularity_tv);
        scoreView = contentView.findViewById(R.id.book_score_tv);
        onlineAmountView = contentView.findViewById(R.id.book_online_amount_tv);
        currentSectionView = contentView.findViewById(R.id.current_section_tv);
        updateTimeView = contentView.findViewById(R.id.update_time_tv);
        copyrightView = contentView.findViewById(R.id.copyright_tv);
        popularityUnitView = contentView.findViewById(R.id.popularity_unit_tv);
        onlineUnitView = contentView.findViewById(R.id.online_unit_tv);
        bookAuthorView.setOnClickListener( this );
        statusView.setOnClickListener( this );
        categoryView.setOnClickListener( this );
        // The ad slot is prepared as the last step of the header setup.
        initAd();
    }

    private void initAd(){
        adContainer = contentView.findViewById( R.id.book_intro_ad_container );
        // getAdConfigOrNull returns null when no config exists for the Book_Intro position, and in
        // that case no handler is created.
        AdConfig config = AdUnionConfigRepository.INSTANCE.getAdConfigOrNull( AppAdPosition.Book_Intro );
        if(Kinds.of(BookIntroduceAdABTest.class).isIntroduceAdEnabled() && config != null && !PersonalInfoManager.INSTANCE.isVip()) {
            adHandler = new SimpleAdHandlerV2( adContainer, AppAdPosition.Book_Intro );
            adHandler.show();
        }
    }


    /**
     * 设置ScrollView滚动监听器
     */
    private void initScrollListener() {
        // Fade threshold for the title bar. For example, a 1920 px tall screen gives 480 px.
        final int quarterScreenHeight = ScreenUtils.getScreenHeight( hostActivity ) / 4;
        scrollView = contentView.findViewById( R.id.scrollView );
        scrollView.setOnScrollChangeListener( new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // There are three bands: at the very top the title bar is transparent, up to the
                // threshold it fades in, and past the threshold it is solid white.
                if (scrollY == 0) {
                    headerShaded = false;
                    titleView.setContentColor(ColorUtils.withAlpha(Color.parseColor("#000000"), 0.0f),null);
                    titleView.setBackgroundColor(Color.parseColor("#00000000"));
                    ImmersionBar.with(getActivity()).statusBarColor("#00000000").init();
                } else if (scrollY <= quarterScreenHeight && scrollY != 0) {
                    // Alpha grows linearly with scroll. For example, scrollY 240 with a 480
                    // threshold gives 0.5, a half-opaque white background and status bar with
                    // half-opaque black content.
                    float alpha = Math.abs(scrollY * 1.0f) / quarterScreenHeight;
                    titleView.setContentColor(ColorUtils.withAlpha(Color.parseColor("#000000"), alpha),null);
                    titleView.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor("#ffffff"), alpha));
                    ImmersionBar.with(getActivity()).statusBarColorInt(ColorUtils.withAlpha(Color.parseColor("#ffffff"), alpha)).init();
                } else if (scrollY > quarterScreenHeight) {
                    // Past the threshold only the background and status bar are set. The title
                    // content keeps the color from the last fading update.
                    titleView.setBackgroundColor( Color.parseColor("#ffffff") );
                    ImmersionBar.with(getActivity()).statusBarColor("#ffffff").init();
                }
            }
        });
    }

    /**
     * 初始化标题栏
     * @param  title 书名
     */
    private void initTitleBar(String title) {
        // Starts in the same transparent state the scroll listener uses at scrollY 0, so the title
        // blends into the header image.
        titleView =contentView.findViewById( R.id.action_bar );
        titleView.setTitle(title);
        titleView.setContentColor(ColorUtils.withAlpha(Color.parseColor("#000000"), 0.0f),null);
        titleView.setBackgroundColor(Color.parseColor("#00000000"));
        titleView.setOnTitleViewClickListener(v -> onTitleViewClick(v)  );
    }

    /**
     * 标题栏的点击回调函数
     */
    private void onTitleViewClick(View v) {
        // The click target is matched against the right container (share) and the left container
        // (back) inside the title view.
        if (v == titleView.findViewById(R.id.ll_right)) {
            onShareClick();
        } else if (v == titleView.findViewById(R.id.ll_left)){
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * 分享
     */
    private void onShareClick() {
        // Sharing needs the loaded Book from the presenter. Before data arrives, the click is only
        // reported and does nothing else.
        HiidoReporter2.INSTANCE.reportEvent("11101", "0005");
        if (presenter != null) {
            Book book = ((BookIntroducePresenter) presenter).getBook();
            if (book != null) {
                // The host activity is cast to RxFragmentActivity for the sale check, so the
                // fragment must be hosted by one.
                BookStatusChecker.checkBookSaleStatus((RxFragmentActivity) getActivity() ,bookId, isPullOff -> onShareCheck(book, isPullOff) );
            }
        }
    }

    /**
     * 下架检查结果回调：未下架则分享，已下架则提示
     */
    private void onShareCheck(Book book, boolean isPullOff) {
        // A book that is still on sale is shared with its id, cover, name, author and description.
        // A pulled-off book disables the buttons and shows a toast.
        if (!isPullOff) {
            if (getActivity() != null) {
                BookShareUtil.share(getActivity(),
                        book.szBookId, book.szCover,
                        book.szBookName, book.szAuthor, book.szDesc,
                        BookShareUtil.ShareEntry.BOOK_INTRO);
            }
        } else {
            showPullOffView();
        }
    }

    //点击事件处理
    @Override
    public void onClick(View view) {
        // Opens the chapter list for this book through the activity's platform FragmentManager.
        if (view == catalogLayout){
            HiidoReporter2.INSTANCE.reportEvent("11101", "0003");
            ChapterListDialog dialog = new ChapterListDialog(  );
            dialog.setBookId( bookId );
            dialog.show(getActivity().getFragmentManager(),"BottomContentsDialog");
        } else if (view == bookDescLayout){
            toggleDescription();
        } else if (view == addBookRackView){
            // If the presenter already reports the book as shelved, only a toast is shown.
            // Otherwise the click is reported and the book status check is handed to the
            // presenter.
            if (presenter != null) {
                if (((BookIntroducePresenter) presenter).isInBookRack()) {
                    ToastUtils.showBottom("已添加到书架");
                } else {
                    Map<String,String> map = new HashMap<>();
                    map.put("key1",bookId);
                    HiidoReporter2.INSTANCE.reportEventWithProperties("11101", "0004",map);
                    ((BookIntroducePresenter) presenter).checkBookStatus(bookId);
                }
            }
        } else if (view == shareView) {
            onShareClick();
        } else if (view == readView) {
            HiidoReporter2.INSTANCE.reportEvent("11101", "0006");
            // Opens the reader for this book only after the sale check confirms it is not pulled
            // off.
            BookStatusChecker.checkBookSaleStatus((RxFragmentActivity) getActivity() ,bookId, new BookStatusCheckListener() {
                @Override public void onCallBack(boolean isPullOff) {
                    if (!isPullOff) {
                        ARouter.getInstance().build("/Home/ReaderEngine").withString( "bookId",bookId ).navigation();
                        } else {
                            showPullOffView();
                        }
                }
            });

        } else if (view == bookAuthorView){ //搜作者
            // Searches by the author text shown on screen, so a click before the data loads (empty
            // text) does nothing.
            String text = bookAuthorView.getText().toString();
            if (!TextUtils.isEmpty(text)){
                ARouter.getInstance().build("/Home/SearchAuthor")
                        .withString("search_word", text)
                        .navigation();
                HiidoReporter2.INSTANCE.reportEvent("10905", "0001");
            }
        } else if (view == categoryView){ //跳分类页
            // Jumps to the category list using the first entry of aryAllTypeData and does nothing
            // when there is no book or no type data.
            if (presenter != null && ((BookIntroducePresenter) presenter).getBook() != null){
                Book book = ((BookIntroducePresenter) presenter).getBook();
                if (book.aryAllTypeData != null && book.aryAllTypeData.size() > 0){
                    BookAllTypeEntity bookData = book.aryAllTypeData.get(0);
                    if (bookData != null){
                        String strCmdUrlFormat ="brilano://jump/{\"cmdtype\":\"thirdTypeList\",\"params\":{\"secondTypeId\":%d,\"secondTypeName\":\"%s\",\"thirdTypeId\":%d,\"filterType\":%d}}";
                        String cmdString = String.format(strCmdUrlFormat, bookData.nSndTypeId,bookData.szSndTypeName,bookData.nThrdTypeId,0);
                        JumpManager.getInstance().dispatch( getContext(),cmdString );
                        HiidoReporter2.INSTANCE.reportEvent("10905", "0002");
                    }
                }
            }

        } else if (view == statusView){
            // Builds the same category jump as the category view, but passes book.nStatus as
            // filterType so the list is filtered by the book's serial status.
            if (presenter != null && ((BookIntroducePresenter) presenter).getBook() != null){
                Book book = ((BookIntroducePresenter) presenter).getBook();
                if (book.aryAllTypeData != null && book.aryAllTypeData.size() > 0){
                    BookAllTypeEntity bookData = book.aryAllTypeData.get(0);
                    if (bookData != null){
                        String strCmdUrlFormat ="brilano://jump/{\"cmdtype\":\"thirdTypeList\",\"params\":{\"secondTypeId\":%d,\"secondTypeName\":\"%s\",\"thirdTypeId\":%d,\"filterType\":%d}}";
                        String cmdString = String.format(strCmdUrlFormat, bookData.nSndTypeId,bookData.szSndTypeName,bookData.nThrdTypeId,book.nStatus);
                        JumpManager.getInstance().dispatch( getContext(),cmdString );
                        HiidoReporter2.INSTANCE.reportEvent("10905", "0003");
                    }
                }
            }

        }
    }

    /**
     * 展开与收齐大纲简介
     */
    private void toggleDescription() {
        // maxLines 3 is the collapsed state and 9 the expanded one, so a description longer than 9
        // lines stays cut off even when expanded.
        HiidoReporter2.INSTANCE.reportEvent("11101", "0002");
        if( bookDescView.getMaxLines() == 3) { //展开
            bookDescView.setMaxLines( 9 );
            downArrowView.setVisibility( View.VISIBLE );
            downArrowView.setImageResource(R.drawable.intro_arrow_up_icon);
        } else { // 收起
            bookDescView.setMaxLines(3);
            downArrowView.setVisibility(View.VISIBLE);
            downArrowView.setImageResource(R.drawable.intro_arrow_down_icon);
        }
    }

    /**
     *  调整文本展示行数，超过3行时折叠并显示展开箭头
     */
    private void adjustDescriptionCollapse() {
        // The line count is only known after layout, so a one-shot pre-draw listener checks it. It
        // removes itself first so it runs only once per call.
        bookDescView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                bookDescView.getViewTreeObserver().removeOnPreDrawListener(this);
                KLog.info("BookIntroduceFragment","TextView 行数：" + bookDescView.getLineCount());
                // More than 3 lines collapses the text to 3 and makes the area clickable for
                // toggleDescription. Otherwise the arrow is hidden and clicks are turned off.
                if(bookDescView.getLineCount() > 3) {
                    bookDescView.setMaxLines(3);
                    downArrowView.setVisibility(View.VISIBLE);
                    downArrowView.setImageResource(R.drawable.intro_arrow_down_icon);
                    bookDescLayout.setClickable(true);
                } else {
                    bookDescLayout.setClickable(false);
                    downArrowView.setVisibility(View.GONE);
                }
                // Returning false cancels this draw pass, so the next frame is drawn with the new
                // maxLines and arrow state.
                return false;
            }
        });
    }

    /**
     * 配置适配器
     */
    private void setupModuleAdapter() {
        // Starts the book request first. The header is filled later by updateBookInfo, and the
        // module list by onGetBookListSuccess.
        loadBookInfo(); // 获取小说信息用于渲染(因为小说信息会在Header中显示)
        // 设置Adapter
        moduleAdapter = new ReadMultiTypeAdapter();
        moduleAdapter.setScene(UsageScene.BOOK_INTRO);
        moduleAdapter.register( BookInfoOfSource.class , new BookInfoOfSourceAdapter());
        normalBannerBinder = new NormalBannerViewBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount);
        moduleAdapter.register(ModuleNormalBanner.class, normalBannerBinder);
        moduleAdapter.register(ModuleTitleBanner.class, new TitleBannerViewBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount));
        moduleAdapter.register(ModuleCommandLink.class, new CommandLinkViewBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount));
        moduleAdapter.register(ModuleIconSet.class, new IconSetViewBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount));
        moduleAdapter
                .register(SubModuleBookTemplate.class)
                .to(new ModuleHeaderBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount),
                        new BookHeaderBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount),
                        new RecommendBooksBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount),
                        new OneRowBookBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount),
                        new TwoRowBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount),
                        new ThreeRowBinder(CommonConfigRepository.BOOK_INTRODUCE_PAGE_ID, columnCount) )
                .withClassLinker(new ClassLinker<SubModuleBookTemplate>() {
                    // Picks one of the six registered binders for each SubModuleBookTemplate.
                    @NonNull
                    @Override
                    public Class index(int position, @NonNull SubModuleBookTemplate moduleBookTemplate) {
                        // Order matters: a module header wins first. A RECOMMAND template starting
                        // at index 0 gets the book header, and one starting elsewhere gets the
                        // recommendation row. ONE_ROW, TWO_ROW and THREE_ROW map to their binders,
                        // and any other type falls back to the one-row binder.
                        if( moduleBookTemplate.isModuleHeader () ) {
                            return ModuleHeaderBinder.class;
                        } else if(moduleBookTemplate.getBookTplType() == BookTplType.RECOMMAND && moduleBookTemplate.getIdxStartModule() == 0 ) {
                            return BookHeaderBinder.class;
                        } else  if (moduleBookTemplate.getBookTplType() == BookTplType.RECOMMAND && moduleBookTemplate.getIdxStartModule() != 0 ) {
                            return RecommendBooksBinder.class;
                        } else  if (moduleBookTemplate.getBookTplType() == BookTplType.ONE_ROW  && !moduleBookTemplate.isModuleHeader ()) {
                            return OneRowBookBinder.class;
                        } else  if (moduleBookTemplate.getBookTplType() == BookTplType.TWO_ROW  && !moduleBookTemplate.isModuleHeader ()) {
                            return TwoRowBinder.class;
                        } else  if (moduleBookTemplate.getBookTplType() == BookTplType.THREE_ROW  && !moduleBookTemplate.isModuleHeader ()) {
                            return ThreeRowBinder.class;
                        } else {
                            return OneRowBookBinder.class;
                        }
                    }
                });


        // The adapter is attached only after every binder is registered, because items of an
        // unregistered class could not be bound.
        moduleRecyclerView.setAdapter( moduleAdapter );
    }

    /**
     * 根据bookId 获取相应的书籍信息
     */
    private void loadBookInfo() {
        // Shows the loading state, then shows the no-network state and stops when offline.
        // Otherwise it asks the presenter for the data. It runs again on retry from
        // onStateViewClick.
        showLoading(rootLayout);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNoNetWork(rootLayout);
            return;
        }
        if (presenter != null) {
            BookIntroducePresenter newPresenter = (BookIntroducePresenter) presenter;
            newPresenter.requestData(bookId);
        }
    }

    //更新小说信息
    @ Override
    public void updateBookInfo(Book book){
        // A null book is ignored, so the state view stays as it was, for example still loading.
        if (book != null){
            hideStateView(rootLayout);
            titleView.setTitle(book.szBookName);
            bookNameView.setText(book.szBookName); //书名
            bookAuthorView.setText(book.szAuthor); //作者
            // The pre-draw check is registered before setText, so the first draw after the new
            // text measures that text.
            adjustDescriptionCollapse();
            bookDescView.setText( book.szDesc );
            //获取分类数据
            categoryView.setVisibility(View.GONE);
            // The category label stays hidden unless the first third-level type has a non-empty
            // name. Names are cut to 4 characters, so "ABCDEF" becomes "ABCD" and a 4-character
            // name is unchanged.
            if (book.aryThrdTypeData != null && book.aryThrdTypeData.size() > 0){
                String item  =book.aryThrdTypeData.get(0).szThrdTypeName;
                if (!TextUtils.isEmpty(item)){
                    categoryView.setVisibility(View.VISIBLE);
                    //分类只显示前4个文字
                    if (!TextUtils.isEmpty(item) && item.length() >= 4){
                        item = item.substring(0, 4);
                    }
                    categoryView.setText(item);
                }

            }
            //人气转换
            popularityView.setText( FormatUtil.formatCount( book.nPopularity ) );
            // The unit label appears above 9999. For example, 12345 shows "万" and 150000000 shows
            // "亿".
            popularityUnitView.setVisibility((book.nPopularity > 9999) ? View.VISIBLE : View.GONE);
            popularityUnitView.setText(book.nPopularity > 99999999 ? "亿" : "万");
            //高斯模糊背景
            loadBlurBackground(book.szCover);
            // The cover is loaded twice: once into the cover view and once, via
            // loadBlurBackground, as the blurred header backdrop.
            bookImageView.setImageUrl(book.szCover);
            //得分
            scoreView.setText( (book.nScore/10.0)+"" );

            // Score is stored in tenths, so 85 is shown as "8.5". Without extension data, the
            // fields below and the read button are left unchanged.
            if (book.objBookExtData != null){ //在线人数、字数、连载至几章、更新时间、版权方
                onlineUnitView.setVisibility((book.objBookExtData.nOnlineNum > 9999) ? View.VISIBLE : View.GONE);
                onlineUnitView.setText(book.objBookExtData.nOnlineNum > 99999999 ? "亿" : "万");
                onlineAmountView.setText( FormatUtil.formatCount( book.objBookExtData.nOnlineNum ) );
                wordAmountView.setText( FormatUtil.formatCountWithUnit( book.nWordCount ) +"字");
                copyrightView.setText(String.format(getActivity().getString( R.string.introduce_copyright_txt), book.objBookExtData.szCopyright+""));
                //连载状态、章节数、更新时间
                if( book.nStatus == BookStatus.UPDATE.getId() ) {
                    // Only the UPDATE status id counts as ongoing. Any other status is shown as
                    // finished, with a total chapter count instead of a date.
                    statusView.setText("连载中");
                    currentSectionView.setText("连载至" + book.objBookExtData.nChapterCount + "章");
                    updateTimeView.setText(FormatUtil.formatDateTime(book.objBookExtData.nLastUpdateTime) + " 更新");
                } else {
                    statusView.setText("完结");
                    currentSectionView.setText("共" +  book.objBookExtData.nChapterCount +"章");
                    updateTimeView.setText("完结");
                }
                //书籍已下架
                if (book.objBookExtData.nSaleStatus == 2) { //已下架不可阅读、加书架
                    // A sale status of 2 means the book is pulled off: the presenter is told the
                    // add view is shown, and both buttons are disabled. Any other value re-enables
                    // reading.
                    if (presenter != null) {
                        ((BookIntroducePresenter) presenter).setAddViewShown(true);
                    }
                    showPullOffView();
                } else {                                                        //在售状态
                    if (presenter != null) {
                        ((BookIntroducePresenter) presenter).setAddViewShown(false);
                    }
                    readView.setEnabled( true );
                }
            }
        }
    }

    @Override
    public void showPullOffView() {
        // Reached from updateBookInfo and from the sale-check callbacks. It disables reading and
        // shelving and shows a toast each time.
        readView.setEnabled( false );
        addBookRackView.setEnabled( false );
        addBookRackView.setText("已下架");
        ToastUtils.showBottom( "小说已下架，请选择其他小说阅读" );
    }



    @Override
    public void onGetInfoError(){
        // Replaces the content area with the error state. A click there leads to onStateViewClick
        // and a new load.
        showDataError(rootLayout);
    }

    @Override
    public void onStateViewClick(View contentView, int viewId){
        // Clicks on the loading state are ignored, so a request still in progress is not started
        // again.
        if (viewId != STATE_VIEW_STYPE_LOADING) {
            loadBookInfo();
        }
    }

    @Override
    public void addToBookRackError(int action) {
        ToastUtils.showBottom("操作失败");
    }

    @Override
    public void addToBookRackSuccess(int action) {
        // ADD leads to a success toast and a disabled "已加入" button. Any other action is treated as
        // a removal and re-enables the button.
        boolean enabled = action == ActionType.ADD.getAction();
        ToastUtils.showBottom( enabled ? "加入成功" : "移除成功" );
        setAddView( enabled,false );
    }

    @Override
    public void setAddView(boolean isAdd,boolean isPullOff){
        // The pulled-off state overrides isAdd: reading and shelving are both disabled regardless
        // of shelf membership.
        if (isPullOff){
            readView.setEnabled( false );
            addBookRackView.setEnabled( false );
            addBookRackView.setText("已下架");
        }else {
            if ( isAdd ){
                addBookRackView.setEnabled( false );
                addBookRackView.setText("已加入");
            } else {
                addBookRackView.setEnabled( true );
                addBookRackView.setText("加入书架");
            }
        }

    }

    @Override
    public void onGetBookListSuccess(List<Module> modules) {
        // Replaces the whole module list and redraws it all, not just the changed items.
        moduleAdapter.setItems( modules );
        moduleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Checks shelf membership again on each resume, so the button reflects changes made
        // elsewhere, such as in the reader.
        super.onResume();
        if (presenter != null) { //恢复时重新检查是否已在书架
            ((BookIntroducePresenter)presenter).checkIsInBookRack(bookId);
        }
        if (moduleAdapter != null) {
            moduleAdapter.notifyHostStateChange(true);
        }
    }

    private void loadBlurBackground(String bookCoverUrl) {
        // Loads the cover as a Bitmap with a stub placeholder. The blur runs in the success
        // callback.
        Axis.INSTANCE.getService(IImageloaderService.class).with(getContext())
                .asBitmap()
                .placeholder(R.drawable.drawable_stub_book_cover)
                .load(bookCoverUrl)
                .into(new IImageCallBack() {
                    @Override
                    public void onLoadSucceeded(@NonNull Object o) {
                        applyBlur((Bitmap) o);
                    }

                    @Override
                    public void onLoadFailed() {

                    }

                    // Scales to one fifth before blurring with radius 17, for example 500x700
                    // becomes 100x140. A side under 5 px makes the scaled size 0, which throws and
                    // is caught and logged, leaving the backdrop unchanged.
                    public void applyBlur(Bitmap bitmap) {
                        Bitmap blurImg = null;
                        try {
                            blurImg = BitmapBlur.fastBlur(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, false), 17, true);
                            if (blurImg != null){
                                topBgView.setImageBitmap(blurImg);
                            }
                        } catch (Exception e) {
                            KLog.error("BookIntroduceFragment", "setBlurImage e = ", e);
                        }
                    }

                });
    }

    @Override
    public void onDestroy() {
        // Releases the ad handler and clears the field, so later null checks skip it.
        super.onDestroy();
        if (adHandler != null) {
            adHandler.release();
            adHandler = null;
        }
    }
}
