/*
 * Coordinates a book reader screen around one ReaderLayout and its BookReaderPresenter: it wires
 * the top bar, foot bar, chapter list, brightness, font and TTS panels, and drives the exit flow.
 * The constructor registers every listener and starts asynchronous loads of the font list, the
 * reader settings and the bookshelf state. Loaded settings live in one shared MenuData that panel
 * callbacks change in place and then persist through SaveReaderSettingUseCase. The chapter list
 * reloads each time the layout reports it shown. Leaving runs a notification-permission prompt,
 * then a bookshelf check and possibly a recommendation dialog, before the activity finishes; the
 * owner calls release when tearing down.
 */
package com.brilano.book.ui.book;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.common.base.Optional;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brilano.book.NavigationUtils;
import com.brilano.book.R;
import com.brilano.book.config.H5Urls;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.usecase.AddBookRackUseCase;
import com.brilano.book.core.book.usecase.BookListUseCase;
import com.brilano.book.core.book.usecase.CheckBookRackUseCase;
import com.brilano.book.core.book.base.BookStatus;
import com.brilano.book.core.book.base.ExitRecommend;
import com.brilano.book.core.config.base.RecommendPopRuleKt;
import com.brilano.book.core.jump.JumpManager;
import com.brilano.book.core.readset.GetReaderSettingUseCase;
import com.brilano.book.core.readset.MenuData;
import com.brilano.book.core.readset.SaveReaderSettingUseCase;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.liveroom.core.config.CommonConfigRepository;
import com.brilano.book.liveroom.core.config.base.AiReadConfigData;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;
import com.brilano.book.readerengine.domain.page.EndOfBookPage;
import com.brilano.book.readerengine.tts.ReaderTTS;
import com.brilano.book.readerengine.tts.ReaderTTSManager;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.CompleteIgnoringObserver;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.repository.observer.SilentObserver;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.base.DialogManager;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.book.usecase.FullChapterListUseCase;
import com.brilano.book.ui.book.usecase.GetChapter;
import com.brilano.book.ui.book.usecase.GetChapterList;
import com.brilano.book.ui.book.usecase.GetChapterSlice;
import com.brilano.book.ui.book.usecase.GetReadProgress;
import com.brilano.book.ui.errorrecovery.AiFeedbackDialogFragment;
import com.brilano.book.ui.reader.widget.ReaderFootActionBar;
import com.brilano.book.ui.reader.widget.ReaderTopActionBar;
import com.brilano.book.ui.reader.widget.chapterlist.LeftChapterList;
import com.brilano.book.ui.reader.widget.readerLayout.BaseReaderLayout;
import com.brilano.book.ui.reader.widget.readerLayout.ReaderLayout;
import com.brilano.book.ui.reader.widget.setbrightness.SetBrightnessView;
import com.brilano.book.ui.reader.widget.setfont.SetFontView;
import com.brilano.book.ui.reader.widget.tts.SetTtsView;
import com.brilano.book.ui.utils.BookShareUtil;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.CopyrightUtils;
import com.brilano.book.utils.NotificationHelper;
import com.yy.hiidostatis.defs.obj.Property;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

/**
 * Holds no view of its own; every UI effect goes through readerLayout, the presenter or the
 * activity passed in at construction.
 */
public class ReadSetController {

    /**
     * Callback used by checkRecommendPop, receiving the sequence number of the chapter in the
     * saved progress, or -1 when there is no progress or it failed to load.
     */
    interface Action {
        void run(int chapterSeq);
    }

    private BookReaderPresenter presenter;
    private FragmentActivity activity;

    private ReaderLayout readerLayout;
    /**
     * Created only once the settings have loaded, and handed to the font, brightness and layout
     * views, which emit changed MenuData into it; each emission is saved until the presenter's
     * DESTROY event.
     */
    private PublishSubject<MenuData> menuSubject;
    /**
     * Null until GetReaderSettingUseCase delivers; callbacks that edit settings check it first and
     * do nothing while it is null.
     */
    private MenuData menuData;
    /**
     * Set only when the book is already on the shelf and the recommended book's id differs from
     * the current one; while null, handleExit finishes without a recommendation dialog.
     */
    private ExitRecommend exitRecommend;
    /**
     * At most one notification dialog is held; handleExit dismisses an earlier one before opening
     * another, and release dismisses the last.
     */
    private DialogManager permissionDialog;
    /**
     * Taken when the controller is built, so checkRecommendPop measures reading time from
     * construction, not from the first page shown.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Fields are assigned before init runs because init immediately registers listeners and starts
     * loads that read the layout and presenter.
     */
    public ReadSetController(FragmentActivity activity, ReaderLayout readerLayout, BookReaderPresenter presenter) {
        this.readerLayout = readerLayout;
        this.activity = activity;
        this.presenter = presenter;
        init();
    }

    /**
     * Listeners go on first, then three independent asynchronous loads start; their results can
     * arrive in any order, which is why callbacks tolerate a null menuData. The chapter list
     * itself is not loaded here but each time it is shown.
     */
    private void init() {
        bindListeners();
        loadTextFontList();
        loadReaderSettings();
        checkBookInRack(presenter.bookId);
        // Every time the chapter list is shown, book info, progress and a chapter window are
        // fetched again, so the list reflects where the reader is now.
        readerLayout.setChapterListShowNotify(() -> refreshChapterList());
    }

    /**
     * Separate entry point for the show notification; it simply reruns the full chapter list
     * setup.
     */
    private void refreshChapterList() {
        initChapterList();
    }

    /**
     * Called from outside to sync the system bars with the action frame; the bar view is always
     * R.id.status_bar_view in full-screen mode.
     */
    public void updateStatusBar() {
        // With menus open the bars show and the font is dark unless the day mode is 0 (the night
        // skin in applyDayMode); before settings load, menuData is null and the font stays dark.
        // With menus closed the bars hide and the font is forced dark.
        if (readerLayout.isActionFrameShowing()) {
            // 显示状态栏
            ImmersionBar.with(activity)
                    .fullScreen(true)
                    .statusBarView(R.id.status_bar_view)
                    .statusBarDarkFont(menuData == null ||
                            menuData.arySetting.nDayMode != 0, 0.2f)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .init();
        } else {
            // 隐藏状态栏
            ImmersionBar.with(activity)
                    .fullScreen(true)
                    .statusBarView(R.id.status_bar_view)
                    .statusBarDarkFont(true, 0.2f)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init();
        }
    }

    /**
     * Fetches the font list on the IO scheduler and hands the string to the font panel on the main
     * thread; failure only logs, leaving the panel without that data. The subscription is not
     * bound to any lifecycle.
     */
    private void loadTextFontList() {
        CommonConfigApi.CommonConfigProvider.getInstance().getTextFontList()
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) textFont -> {
                    KLog.info("ReadSetController", "textFont is " + textFont);
                    readerLayout.getSetFontView().setTextFontData(textFont);
                }, (Consumer<Throwable>) error -> {
                    KLog.error("ReadSetController", "textFont error:" + error.getMessage(), error);
                });
    }

    /**
     * Loads saved reader settings bound to the presenter's view lifecycle, then shares the result
     * with the panels and applies its day-mode skin.
     */
    private void loadReaderSettings() {
        new GetReaderSettingUseCase()
                .bindToFragment((LifecycleProvider) presenter.getView())
                .execute(new CompleteIgnoringObserver<MenuData>() {
                    @Override
                    public void onNext(MenuData menuData) {
                        KLog.info("ReadSetController", menuData.toString());
                        // Stored before the views get it, so callbacks triggered by those views
                        // already see a non-null menuData.
                        ReadSetController.this.menuData = menuData;
                        // A new subject is created on each delivery, so views always bind to the
                        // subject that is being saved.
                        menuSubject = PublishSubject.create();
                        // A PublishSubject only passes items to observers subscribed at that
                        // moment, so this initial value reaches no one and is not written back;
                        // only later changes emitted by the views are saved.
                        menuSubject.onNext(menuData);
                        // Each changed MenuData is saved with the flag false, as all local saves
                        // here are; only syncReaderSettings passes true. The subscription ends on
                        // the presenter's DESTROY event.
                        menuSubject.compose(presenter.untilEvent(MvpPresenterEvent.DESTROY))
                                .subscribe((Consumer<MenuData>) changedData -> {
                                    new SaveReaderSettingUseCase().execute(new DefaultObserver<Boolean>(),
                                            new SaveReaderSettingUseCase.SaveReaderSettingParams(changedData, false));
                                });
                        // The font view, brightness view and layout all receive the same MenuData
                        // instance and subject, so a change made in one panel is seen by the
                        // others and by this controller.
                        readerLayout.getSetFontView().bindData(menuData, menuSubject);
                        readerLayout.getSetBrightnessView().bindSettings(menuData, menuSubject);
                        readerLayout.setMenuData(menuData, menuSubject);
                        // Applies the skin for the loaded mode right away so the page matches the
                        // saved setting.
                        applyDayMode(menuData.arySetting.nDayMode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.error("ReadSetController", "GetReaderSettingUseCase onError", e);
                    }
                }, null);
    }

    /**
     * Runs at start-up to prepare an exit recommendation: only for a book already on the shelf is
     * a recommendation fetched and kept in exitRecommend for handleExit. The query uses the
     * presenter's book id, while the comparison below uses the bookId argument.
     */
    @SuppressLint("CheckResult")
    private void checkBookInRack(String bookId) {
        final CheckBookRackUseCase useCase = new CheckBookRackUseCase();
        final CheckBookRackUseCase.CheckBookRackParams params = new CheckBookRackUseCase.CheckBookRackParams();
        params.bookId = presenter.getBookId();
        useCase.bindToFragment((LifecycleProvider) presenter.getView()).execute(new CompleteIgnoringObserver<Boolean>() {
            @Override
            public void onNext(Boolean isInBookRack) {
                KLog.info("ReadSetController", "checkIsInBookRack onNext isInBookRack : " + isInBookRack);
                // A book not on the shelf gets the add-to-shelf prompt at exit instead, so no
                // recommendation is fetched.
                if (!isInBookRack) return;
                // Skips the request when the activity is gone or closing; the cast below requires
                // the activity to be a BaseFragmentActivity so the request can end on its DESTROY
                // event.
                if (activity != null && !activity.isFinishing()) {
                    // Both subscribe and observe run on IO, so exitRecommend is written off the
                    // main thread; handleExit reads it later.
                    ModuleBookApi.ModuleBookApiProvider.get().reqExitReaderRecommendBookInfo(bookId)
                            .compose(((BaseFragmentActivity) activity).bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(ThreadExecutor.IO.getScheduler())
                            .observeOn(ThreadExecutor.IO.getScheduler())
                            .subscribe((Consumer<ExitRecommend>) recommendBookInfo -> {
                                // A recommendation pointing at the book being read is dropped,
                                // leaving exitRecommend null.
                                if (!recommendBookInfo.getObjBookInfo().szBookId.equals(bookId)) {
                                    exitRecommend = recommendBookInfo;
                                }
                            }, (Consumer<Throwable>) (e) -> {
                                KLog.d("ReadSetController", "reqExitReaderRecommendBookInfo:" + e);
                            });
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.info("ReadSetController", "checkIsInBookRack onError : " + e.getMessage());
            }
        }, params);
    }

    /**
     * Maps the day mode to a skin: 0 loads night, 1 to 4 load the named skins, any other value
     * restores the default theme. Each named skin loads with strategy 1.
     */
    private void applyDayMode(int dayMode) {
        switch (dayMode) {
            case 1:
                SkinCompatManager.getInstance().loadSkin("white", 1);
                break;
            case 2:
                SkinCompatManager.getInstance().loadSkin("green", 1);
                break;
            case 3:
                SkinCompatManager.getInstance().loadSkin("blue", 1);
                break;
            case 4:
                SkinCompatManager.getInstance().loadSkin("ochre", 1);
                break;
            case 0:
                SkinCompatManager.getInstance().loadSkin("night", 1);
                break;
            default:
                SkinCompatManager.getInstance().restoreDefaultTheme();
                break;
        }
        // After the skin changes, the navigation bar takes the skin's read_bar_bg color, read
        // through SkinCompatResources so it comes from the active skin; the status bar font is
        // dark for every mode except 0.
        ImmersionBar.with(activity)
                .navigationBarColorInt(SkinCompatResources.getInstance().getColor(R.color.read_bar_bg))
                .statusBarDarkFont(dayMode != 0, 0.2f)
                .init();
    }

    /**
     * Book header, current-chapter window and paging callbacks are set up together; the MoreData
     * callbacks let the list request more chapters as the user scrolls toward either end.
     */
    private void initChapterList() {
        loadBookInfo();
        loadReadProgress();
        // Both callbacks run through the same loaders used at start-up, so paging requests reach
        // the same list methods as the initial load.
        readerLayout.getLeftChapterList().setMoreData(new LeftChapterList.MoreData() {
            @Override
            public void getStartOrEndList(boolean isSij) {
                loadStartOrEndChapters(isSij);
            }

            @Override
            public void getPreAndNextList(String chapterId, int start, int pageSize) {
                loadPreAndNextChapters(chapterId, start, pageSize);
            }

        });
    }

    /**
     * Queries the book list for this book's id with a page size of one, asking for chapter count,
     * sale status, add-info and version, then fills the chapter list header and the action frame
     * title.
     */
    private void loadBookInfo() {
        final BookListUseCase.BookListParams params = new BookListUseCase.BookListParams();
        params.keyword = presenter.getBookId();
        params.pageSize = 1;

        List<String> field = new ArrayList<>();
        field.add("nChapterCount");
        field.add("nSaleStatus");
        field.add("szAddInfo");
        field.add("nVersion");
        params.sortOrder = CopyrightUtils.getInstance().buildQueryField(field);

        new BookListUseCase().bindToFragment((LifecycleProvider) presenter.getView()).execute(new CompleteIgnoringObserver<List<Book>>() {
            @Override
            public void onNext(List<Book> books) {
                // An empty result only logs; the header keeps whatever it showed before.
                if (books.size() > 0) {
                    KLog.info("ReadSetController", "loadBookInfo onNext : " + books.toString());
                    Book book = books.get(0);

                    String fee = "";
                    if (book.nStatus == BookStatus.UPDATE.getId()) {
                        fee = "";
                    }

                    if (book.objBookExtData != null && book.objBookExtData.nSaleStatus == 2) {
                        fee = "";
                    }

                    // The chapter count falls back to 0 when the book has no extension data.
                    readerLayout.getLeftChapterList().setBookInfo(book.szCover, book.szBookName, book.szAuthor, fee, book.objBookExtData != null ? book.objBookExtData.nChapterCount : 0);
                    readerLayout.getReaderActionFrame().setBookName(book.szBookName);

                    // 解析字符串
                    try {
                        // szAddInfo is parsed as JSON; invalid JSON, or missing extension data,
                        // throws here and is caught and logged below, so nothing else in this
                        // callback depends on it.
                        JSONObject jsonObject = new JSONObject(book.objBookExtData.szAddInfo);
                        // Only when the key szChapterbs2 is present is FullChapterListUseCase
                        // started, with that string and the extension's nVersion; its result goes
                        // to a DefaultObserver and is not used here.
                        if (jsonObject.has("szChapterbs2")) {
                            FullChapterListUseCase fullChapterListUseCase = new FullChapterListUseCase();
                            fullChapterListUseCase.execute(new DefaultObserver<List<ChapterInfo>>(),
                                    new FullChapterListUseCase.ChapterListParams(presenter.getBookId(), jsonObject.getString("szChapterbs2"), book.objBookExtData.nVersion));
                        }
                    } catch (Exception e) {
                        KLog.d("ReadSetController", "DownloadChapterListFileUseCase JSONObject error" + e.toString());
                    }
                } else {
                    KLog.d("ReadSetController", "DownloadChapterListFileUseCase onError");
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("ReadSetController", "GetBookListInfoUseCase onError", e);
            }
        }, params);
    }

    /**
     * Chooses the opening chapter window: around the saved chapter when progress exists, otherwise
     * the first chapters of the book.
     */
    private void loadReadProgress() {
        new GetReadProgress().bindToFragment((LifecycleProvider) presenter.getView())
                .execute(new CompleteIgnoringObserver<Optional<BookReadProgress>>() {
                    @Override
                    public void onNext(final Optional<BookReadProgress> progress) {
                        // With progress, the chapter record is looked up to mark its sequence and
                        // id as the read chapter; an absent chapter leaves nothing marked, while
                        // the window below is still requested.
                        if (progress.isPresent()) {
                            new GetChapter().bindToFragment((LifecycleProvider) presenter.getView())
                                    .execute(new SilentObserver<Optional<ChapterInfo>>() {
                                        @Override
                                        public void onNext(Optional<ChapterInfo> chapterInfo) {
                                            if (chapterInfo.isPresent()) {
                                                readerLayout.getLeftChapterList().setReadChapter(chapterInfo.get().getSeq(), progress.get().chapterId);
                                            }
                                        }
                                    }, new GetChapter.GetChapterParams(progress.get().bookid, progress.get().chapterId));

                            // Asks for start 10 and page size 20 around the saved chapter; because
                            // both are nonzero, the result goes to setReadChapterList rather than
                            // setPreAndNextList.
                            loadPreAndNextChapters(progress.get().chapterId, 10, 20);
                        } else {
                            // No saved progress means the list opens at the start of the book.
                            loadStartOrEndChapters(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.error("ReadSetController", "getReadProgress onError", e);
                        // A failed progress read falls back to the start of the book, as the
                        // no-progress case does.
                        loadStartOrEndChapters(true);
                    }
                }, presenter.getBookId());
    }

    /**
     * Loads a slice of 20 chapters from one end of the book; isSij chooses the end, with true used
     * whenever no progress exists, and the same flag is handed back to the list.
     */
    private void loadStartOrEndChapters(boolean isSij) {
        new GetChapterSlice().bindToFragment((LifecycleProvider) presenter.getView())
                .execute(new CompleteIgnoringObserver<List<ChapterInfo>>() {
                    @Override
                    public void onNext(List<ChapterInfo> startOrEndChapters) {
                        // Each chapter becomes an id to display-name entry, the form the chapter
                        // list takes; an empty result gives an empty list.
                        ArrayList<AbstractMap.SimpleEntry<String, String>> chapterList = new ArrayList<>();
                        for (int i = 0; i < startOrEndChapters.size(); i++) {
                            chapterList.add(new AbstractMap.SimpleEntry<>(startOrEndChapters.get(i).getChapterId(), startOrEndChapters.get(i).getDisplayName()));
                        }
                        readerLayout.getLeftChapterList().setStartOrEndList(chapterList, isSij);
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.error("ReadSetController", "GetStartOrEndChapterListUseCase onError", e);
                    }
                }, new GetChapterSlice.GetChapterSliceParams(presenter.getBookId(), 20, isSij));
    }

    /**
     * Fetches chapters around chapterId and routes them by the paging arguments; errors only log.
     */
    private void loadPreAndNextChapters(String chapterId, int start, int pageSize) {
        new GetChapterList().bindToFragment((LifecycleProvider) presenter.getView())
                .execute(new CompleteIgnoringObserver<List<ChapterInfo>>() {
                    @Override
                    public void onNext(List<ChapterInfo> preAndNextChapters) {
                        KLog.info("ReadSetController", preAndNextChapters.toString());
                        ArrayList<AbstractMap.SimpleEntry<String, String>> chapterList = new ArrayList<>();
                        for (int i = 0; i < preAndNextChapters.size(); i++) {
                            chapterList.add(new AbstractMap.SimpleEntry<>(preAndNextChapters.get(i).getChapterId(), preAndNextChapters.get(i).getDisplayName()));
                        }
                        // Both values nonzero, as loadReadProgress passes (10 and 20), position
                        // the list around the read chapter; if either is 0 the entries go to
                        // setPreAndNextList instead.
                        if (start != 0 && pageSize != 0) {
                            readerLayout.getLeftChapterList().setReadChapterList(chapterList, start, pageSize);
                        } else {
                            readerLayout.getLeftChapterList().setPreAndNextList(chapterList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.error("ReadSetController", "GetChapterNextAndPreChapterUseCase onError", e);
                    }
                }, new GetChapterList.GetChapterListParams(presenter.getBookId(), chapterId, start, pageSize));
    }

    /**
     * Registers every UI callback of the layout; it runs once from init, before any data has
     * loaded.
     */
    private void bindListeners() {
        // One map is captured by all the callbacks below, keyed by book id; after topBack adds
        // key2, later reports using this map also carry that chapter id.
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("key1", presenter.getBookId());

        readerLayout.getReaderActionFrame().setReaderTopActionBarOnClickListener(new ReaderTopActionBar.ReaderTopActionBarOnClickListener() {
            @Override
            public void topBack() {
                // Without a page container the back button does nothing.
                if (readerLayout.getPageContainer() != null) {
                    // On the end-of-book page, back scrolls to the previous page and closes panels
                    // instead of leaving the reader.
                    if (readerLayout.getPageContainer().getPage(readerLayout.getPageContainer().getCurrentPosition()) instanceof EndOfBookPage) {
                        readerLayout.getPageContainer().smoothScrollToPrevious();
                        readerLayout.closeAllPanels();
                    } else {
                        // Falls back to an empty chapter id when the presenter has no current
                        // progress.
                        String chapterId = presenter.getCurrentProgress() != null ? presenter.getCurrentProgress().chapterId : "";
                        eventMap.put("key2", chapterId);
                        HiidoReporter2.INSTANCE.reportEventWithProperties("10801", "0005", eventMap);
                        // Back from a normal page enters the same exit flow used elsewhere, which
                        // may show dialogs before finishing.
                        handleExit();
                    }
                }
            }

            @Override
            public void topError() {
                if (readerLayout.getPageContainer() != null) {
                    // On the end-of-book page this button reports an event, dispatches a fixed
                    // jump URI and finishes the reader; on other pages it routes to the
                    // error-recovery screen with the book id.
                    if (readerLayout.getPageContainer().getPage(readerLayout.getPageContainer().getCurrentPosition()) instanceof EndOfBookPage) {
                        HiidoReporter2.INSTANCE.reportEventWithProperties("10801", "0004", eventMap);
                        JumpManager.getInstance().dispatch(activity, "brilano://jump/{\"cmdtype\":\"bookstore\",\"params\":{\"topTypeId\":0,\"firstTypeId\":-1}}");
                        activity.finish();
                    } else {
                        // 去纠错页面
                        ARouter.getInstance()
                                .build("/Home/ErrorRecovery")
                                .withString("bookId", presenter.bookId)
                                .navigation();
                    }
                }
            }

            @Override
            public void topShare() {
                if (readerLayout.getPageContainer() != null) {
                    // The share entry differs only by whether the current page is the end-of-book
                    // page; with no page container nothing is shared.
                    if (readerLayout.getPageContainer().getPage(readerLayout.getPageContainer().getCurrentPosition()) instanceof EndOfBookPage) {
                        // 书籍读完分享
                        presenter.shareBook(activity, BookShareUtil.ShareEntry.BOOK_READ_FINISH_PAGE);
                    } else {
                        // 书籍阅读分享
                        presenter.shareBook(activity, BookShareUtil.ShareEntry.BOOK_READ_PAGE);
                    }
                }
            }

            @Override
            public void toIntroducePage() {
                // 去书籍详情页面
                ARouter.getInstance()
                        .build("/Home/BookIntro")
                        .withString("extra_book_id", presenter.bookId)
                        .navigation(activity);
            }

            // Opens the configured VIP web page, then reports the click.
            @Override
            public void toVipPage() {
                NavigationUtils.openWebPage(H5Urls.vipUrl);
                HiidoReporter2.INSTANCE.reportEvent("10805", "0002");
            }

            @Override
            public void startTtsMode() {
                //开启TTS语音播报
                startTts();
            }
        });

        readerLayout.getReaderActionFrame().setFootActionBarOnClickListener(new ReaderFootActionBar.FootActionBarOnClickListener() {
            @Override
            public void showChapterList() {
                //打开章节列表
                HiidoReporter2.INSTANCE.reportEventWithProperties("10801", "0001", eventMap);
                // Each foot button reports its event with the shared map before opening its panel.
                readerLayout.openChapterList();
            }

            @Override
            public void setBrightness() {
                //设置屏幕亮度
                HiidoReporter2.INSTANCE.reportEventWithProperties("10801", "0002", eventMap);
                readerLayout.openBrightnessPanel();
            }

            @Override
            public void setFont() {
                //设置字体
                HiidoReporter2.INSTANCE.reportEventWithProperties("10801", "0003", eventMap);
                readerLayout.openFontPanel();
            }
        });

        // Chapter clicks reload the same book at the chosen chapter through the presenter; the
        // header click opens the intro page for the current book.
        readerLayout.getLeftChapterList().setOnClick(new LeftChapterList.OnClick() {
            @Override
            public void jumpToChapter(String chapterId) {
                presenter.loadBookInfo(presenter.bookId, chapterId);
            }

            @Override
            public void toIntroducePage() {
                // 当前看的书
                KLog.info("ReadSetController", "toIntroducePage --->" + presenter.bookId);
                ARouter.getInstance()
                        .build("/Home/BookIntro")
                        .withString("extra_book_id", presenter.bookId)
                        .navigation(activity);
                HiidoReporter2.INSTANCE.reportEvent("10906", "0001");
            }
        });

        // Brightness and system-follow changes are only logged here; only day mode is applied by
        // this controller.
        readerLayout.getSetBrightnessView().setOnClick(new SetBrightnessView.OnClick() {
            @Override
            public void brightnessChange(int brightness) {
                KLog.info("ReadSetController", "SetBrightnessView OnClick brightnessChange:" + brightness);
            }

            @Override
            public void likeSystem(boolean nLikeSystem) {
                KLog.info("ReadSetController", "SetBrightnessView OnClick likeSystem:" + nLikeSystem);
            }

            @Override
            public void dayModeChange(int isDayModeChange) {
                KLog.info("ReadSetController", "SetBrightnessView OnClick isDayModeChange:" + isDayModeChange);
                // Switches the skin immediately; saving the new mode is left to the views that
                // emit into menuSubject.
                applyDayMode(isDayModeChange);
            }

            @Override
            public void hideAll() {
                readerLayout.closeAllPanels();
                // Closing the panels also pushes the settings through syncReaderSettings, which
                // only saves when a user is logged in.
                syncReaderSettings();
            }
        });

        readerLayout.getSetFontView().setOnClick(new SetFontView.OnClick() {
            @Override
            public void fontChange(String szFontName) {
                KLog.info("ReadSetController", "SetFontView OnClick fontChange:" + szFontName);
                // Font changes edit the shared MenuData in place, save it with the flag false and
                // reload the reader so pages reflow; before settings load the change is ignored.
                if (menuData != null) {
                    menuData.arySetting.szFontName = szFontName;
                    new SaveReaderSettingUseCase().execute(new DefaultObserver<Boolean>(),
                            new SaveReaderSettingUseCase.SaveReaderSettingParams(menuData, false));
                    // Reloading the initial chapter through the presenter is how new font name,
                    // size or spacing reach the rendered pages.
                    refreshReader();
                }
            }

            @Override
            public void sizeChange(int nFontsize) {
                KLog.info("ReadSetController", "SetFontView OnClick sizeChange:" + nFontsize);
                if (menuData != null) {
                    menuData.arySetting.nFontsize = nFontsize;
                    new SaveReaderSettingUseCase().execute(new DefaultObserver<Boolean>(),
                            new SaveReaderSettingUseCase.SaveReaderSettingParams(menuData, false));
                    refreshReader();
                }
            }

            @Override
            public void spaceChange(float nLineSpace) {
                KLog.info("ReadSetController", "SetFontView OnClick spaceChange:" + nLineSpace);
                if (menuData != null) {
                    menuData.arySetting.nLineSpace = nLineSpace;
                    new SaveReaderSettingUseCase().execute(new DefaultObserver<Boolean>(),
                            new SaveReaderSettingUseCase.SaveReaderSettingParams(menuData, false));
                    refreshReader();
                }
            }

            @Override
            public void isSlideChange(boolean isSilde) {
                KLog.info("ReadSetController", "SetFontView OnClick isSlideChange:" + isSilde);
                if (menuData != null) {
                    // Slide turning is stored as 0 and any other mode as 1, applied to the layout
                    // before saving; no reload is needed.
                    menuData.arySetting.nPageTurn = isSilde ? 0 : 1;
                    readerLayout.applyPageTurn(menuData.arySetting.nPageTurn);
                    new SaveReaderSettingUseCase().execute(new DefaultObserver<Boolean>(),
                            new SaveReaderSettingUseCase.SaveReaderSettingParams(menuData, false));
                }
            }

            @Override
            public void hideAll() {
                readerLayout.closeAllPanels();
                syncReaderSettings();
            }
        });

        readerLayout.getSetTtsView().setOnClick(new SetTtsView.OnClick() {
            @Override
            public void onModelChange() {
                // Switching model stops current speech, updates the top bar TTS icon for the
                // AI-read state and closes panels before restarting.
                presenter.getTts().stopSpeak();
                readerLayout.getReaderActionFrame().getReaderTopBar().setTtsImageRes(ReaderTTSManager.Companion.isInAiReadMode());
                readerLayout.closeAllPanels();

                // TTS restarts after 100 ms through startTts, which reapplies settings from
                // menuData.
                readerLayout.postDelayed(() -> startTts(), 100L);
            }

            @Override
            public void speedChange(int speed) {
                // Speed is saved into menuData when available, but is applied to the engine even
                // before settings load, as long as the presenter has a TTS instance.
                if (menuData != null) {
                    menuData.arySetting.speakSpeed = speed;
                    new SaveReaderSettingUseCase().execute(new DefaultObserver<Boolean>(),
                            new SaveReaderSettingUseCase.SaveReaderSettingParams(menuData, false));
                }
                KLog.info("ReadSetController", "SetTtsView OnClick speedChange:" + speed);
                // The new value is handed to setSpeakVolume and speech is paused; voiceChange
                // below hands its value to setSpeakSpeed in the same way.
                if (presenter.getTts() != null) {
                    presenter.getTts().setSpeakVolume(speed);
                    presenter.getTts().pauseSpeak();
                }
            }

            @Override
            public void voiceChange(int voice) {
                if (menuData != null) {
                    menuData.arySetting.ttsSpeaker = voice;
                    new SaveReaderSettingUseCase().execute(new DefaultObserver<Boolean>(),
                            new SaveReaderSettingUseCase.SaveReaderSettingParams(menuData, false));
                }
                KLog.info("ReadSetController", "SetTtsView OnClick voiceChange:" + voice);
                if (presenter.getTts() != null) {
                    presenter.getTts().setSpeakSpeed(voice);
                    presenter.getTts().pauseSpeak();
                }
            }

            @Override
            public void timerChange(int position, int time) {
                KLog.info("ReadSetController", "SetTtsView OnClick timerChange:" + time);
                // The chosen time is multiplied by 60 before reaching the timer, so 30 becomes
                // 1800; when the timer completes, speech stops and the reader resets.
                readerLayout.getSetTtsView().startTimer(position, time * 60, new SetTtsView.TimerInterface() {
                    @Override
                    public void onComplete() {
                        presenter.getTts().stopSpeak();
                        readerLayout.resetReader();
                    }
                });
            }

            @Override
            public void onQuitTtsMode() {
                KLog.info("ReadSetController", "SetTtsView OnClick onQuitTtsMode ");
                // Quitting TTS stops speech and resets the reader before the AI feedback check,
                // which reads the engine's position.
                presenter.getTts().stopSpeak();
                readerLayout.resetReader();
                checkAiReadFeedback();
            }

            @Override
            public void hideAll() {
                readerLayout.closeAllPanels();
                // Closing the TTS panel pauses speech rather than stopping it, so the center tap
                // below can resume it.
                presenter.getTts().pauseSpeak();
            }
        });

        readerLayout.setClickCenterListener(new BaseReaderLayout.ClickCenterListener() {
            @Override
            public void onClickCenter() {

                // A center tap behaves in two ways depending on whether TTS is stopped; the
                // presenter is expected to have a TTS instance here.
                ReaderTTS tts = presenter.getTts();
                if (tts.isStopped()) {
                    readerLayout.resetReader();
                    // When stopped, the next page click refreshes the TTS panel for multi-speaker
                    // and AI-read state, checks the read-model option and then starts TTS.
                    presenter.setPageClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            readerLayout.getSetTtsView().updateLayoutVisibility(presenter.getTts().isMultiSpeaker(), ReaderTTSManager.Companion.isInAiReadMode());
                            readerLayout.getSetTtsView().setReadModelChecked(ReaderTTSManager.Companion.isInAiReadMode());
                            startTts();
                        }
                    });
                } else {
                    // TTS播放中
                    tts.resumeSpeak();
                    // While playing, the tap resumes speech and opens the TTS panel.
                    readerLayout.openTtsPanel();
                    // The page offset is read after a 20 ms post so it uses the height the TTS
                    // panel reports after being opened.
                    readerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.showPageAt(readerLayout.getSetTtsView().getTtsMainHeight());
                        }
                    }, 20L);
                }
            }
        });

    }

    /**
     * Starts speech with the saved settings: menuData is applied to the TTS panel first, so the
     * speed and speaker index read back from it reflect those settings. Bars are hidden and an
     * event reported afterwards.
     */
    private void startTts() {
        // 应用听书设置
        readerLayout.getSetTtsView().applySettings(menuData);
        int speed = readerLayout.getSetTtsView().getSpeed();
        int speekIndex = readerLayout.getSetTtsView().getSpeekIndex();
        presenter.getTts().setSpeakVolume(speed);
        presenter.getTts().setSpeakSpeed(speekIndex);
        // Speech starts through the presenter, after speed and speaker index are set on the
        // engine.
        presenter.startSpeak();
        readerLayout.getReaderActionFrame().hideBars();
        HiidoReporter2.INSTANCE.reportEvent("10801", "0009");//语音模式
    }

    /**
     * Reloading the initial chapter re-renders pages with the changed font settings.
     */
    private void refreshReader() {
        presenter.loadInitialChapter();
    }

    /**
     * Exit flow. A disabled notification setting that should be asked about shows the permission
     * dialog and stops here, so the reader stays open. Otherwise the bookshelf state is checked:
     * books not on the shelf get a confirm dialog, and shelved books may get a recommendation
     * dialog before finishing.
     */
    public void handleExit() {
        boolean isOpen = NotificationHelper.Companion.isNotificationEnabled(activity);
        // The notification state is reported before any branch, so each exit attempt reports it
        // once.
        reportDayModeStatis(isOpen);
        KLog.info("ReadSetController", "checkNotificationPermission isOpen=" + isOpen);
        if (!isOpen && NotificationHelper.Companion.shouldAskPermission()) {
            // Any earlier permission dialog is dismissed so only one is ever held.
            if (permissionDialog != null) {
                permissionDialog.dismissDialog();
                permissionDialog = null;
            }
            permissionDialog = new DialogManager(activity);
            permissionDialog.showNotificationDialog(true, () -> requestNotificationPermission());
            // Returning here means the activity is not finished; the user must trigger exit again
            // after the dialog.
            return;
        }
        final CheckBookRackUseCase useCase = new CheckBookRackUseCase();
        final CheckBookRackUseCase.CheckBookRackParams params = new CheckBookRackUseCase.CheckBookRackParams();
        params.bookId = presenter.getBookId();
        useCase.bindToFragment((LifecycleProvider) presenter.getView()).execute(new CompleteIgnoringObserver<Boolean>() {
            @Override
            public void onNext(Boolean isInBookRack) {
                KLog.info("ReadSetController", "checkIsInBookRack onNext isInBookRack : " + isInBookRack);

                // The check is asynchronous, so the activity may already be gone or closing when
                // it answers; in both cases nothing more happens.
                if (activity == null) {
                    return;
                }

                if (activity.isFinishing()) {
                    return;
                }
                // Panels close before any dialog appears over the reader.
                readerLayout.closeAllPanels();
                if (!isInBookRack) {
                    HiidoReporter2.INSTANCE.reportEvent("10802", "0001"); // 书架标识未收录
                    // The first callback finishes the reader and reports; the second reports and
                    // calls removeFromBookRack, which finishes the reader once its request
                    // answers.
                    new DialogManager(activity).showConfirmDialog("", "加入书架，方便以后阅读",
                            "", "",
                            false,
                            () -> {
                                activity.finish();
                                HiidoReporter2.INSTANCE.reportEvent("10802", "0002");
                            },
                            () -> {
                                HiidoReporter2.INSTANCE.reportEvent("10802", "0003");
                                removeFromBookRack(presenter.getBookId());
                            });
                } else {
                    // Without a stored recommendation the reader finishes at once.
                    if (exitRecommend != null) {
                        // checkRecommendPop decides from reading time and chapter sequence whether
                        // to show the dialog; the skip action just finishes.
                        checkRecommendPop((chapterSeq) -> {
                            RecommendDialogFragment recommendDialogFragment = RecommendDialogFragment.newInstance(exitRecommend.getObjBookInfo());
                            recommendDialogFragment.showWithListeners(
                                    activity.getSupportFragmentManager(),
                                    "RecommendDialogFragment",
                                    (v1) -> {
                                        recommendDialogFragment.dismissAllowingStateLoss();
                                        // Jump type 1 opens the recommended book in the reader and
                                        // type 2 opens its intro page, each then finishing; other
                                        // types only dismiss the dialog and report, leaving the
                                        // reader open.
                                        if (exitRecommend.getNJumpType() == 1) {
                                            ARouter.getInstance()
                                                    .build("/Home/ReaderEngine")
                                                    .withString("bookId", exitRecommend.getObjBookInfo().szBookId)
                                                    .navigation();
                                            activity.finish();
                                        } else if (exitRecommend.getNJumpType() == 2) {
                                            ARouter.getInstance()
                                                    .build("/Home/BookIntro")
                                                    .withString("extra_book_id", exitRecommend.getObjBookInfo().szBookId)
                                                    .navigation(activity);
                                            activity.finish();
                                        }
                                        // Each outcome reports the chapter sequence as text, so a
                                        // sequence of 12 is sent as "12".
                                        reportReadEvent("0003", chapterSeq + "", exitRecommend.getObjBookInfo().szBookId);
                                    }, (v2) -> {
                                        recommendDialogFragment.dismissAllowingStateLoss();
                                        activity.finish();
                                        reportReadEvent("0002", chapterSeq + "", exitRecommend.getObjBookInfo().szBookId);
                                    });
                            // Reported once when the dialog is shown; the button outcomes above
                            // report separately.
                            reportReadEvent("0001", chapterSeq + "", exitRecommend.getObjBookInfo().szBookId);
                        }, (chapterSeq) -> {
                            activity.finish();
                        });
                    } else {
                        activity.finish();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed bookshelf check only logs, so the reader stays open.
                KLog.info("ReadSetController", "checkIsInBookRack onError : " + e.getMessage());
            }
        }, params);
    }

    /**
     * Opened from the permission dialog's callback; handleExit does not continue afterwards.
     */
    private void requestNotificationPermission() {
        NotificationHelper.Companion.openNotificationSettings(activity);
    }

    /**
     * Reports under one fixed event id with the given key1 as the sub-event and the book id,
     * chapter sequence and target book id as properties.
     */
    private void reportReadEvent(String key1, String key2, String key3) {
        Property eventProperty = new Property();
        eventProperty.putString("key1", presenter.bookId + "");
        eventProperty.putString("key2", key2);
        eventProperty.putString("key3", key3);
        HiidoReporter2.INSTANCE.reportEventWithProperty("10806", key1, eventProperty);
    }

    /**
     * Reads progress and its chapter, then runs exactly one of the two actions with the chapter
     * sequence, or skipAction with -1 when no progress exists or the read fails. If the chapter
     * lookup yields nothing, neither action runs.
     */
    private void checkRecommendPop(Action needPopAction, Action skipAction) {
        new GetReadProgress().bindToFragment((LifecycleProvider) presenter.getView())
                .execute(new CompleteIgnoringObserver<Optional<BookReadProgress>>() {
                    @Override
                    public void onNext(final Optional<BookReadProgress> progress) {
                        if (progress.isPresent()) {
                            new GetChapter().bindToFragment((LifecycleProvider) presenter.getView())
                                    .execute(new SilentObserver<Optional<ChapterInfo>>() {
                                        @Override
                                        public void onNext(Optional<ChapterInfo> chapterInfo) {
                                            if (chapterInfo.isPresent()) {
                                                // Elapsed time since construction is cut to whole
                                                // minutes, so 125,000 ms becomes 2 minutes; that and
                                                // the chapter sequence decide whether to show the
                                                // dialog.
                                                long readTimeDuration = System.currentTimeMillis() - startTime;
                                                int readMinutes = (int) (readTimeDuration / DateUtils.MINUTE_IN_MILLIS);
                                                boolean needPop = RecommendPopRuleKt.shouldShowPop(readMinutes, chapterInfo.get().getSeq());
                                                KLog.info("ReadSetController", "RecommendPopRuleConfigKt.needPop(): " + needPop);
                                                if (needPop) {
                                                    needPopAction.run(chapterInfo.get().getSeq());
                                                } else {
                                                    skipAction.run(chapterInfo.get().getSeq());
                                                }
                                            }
                                        }
                                    }, new GetChapter.GetChapterParams(progress.get().bookid, progress.get().chapterId));
                        } else {
                            // 无章节信息
                            skipAction.run(-1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.error("ReadSetController", "getReadProgress onError", e);
                        // 异常情况
                        skipAction.run(-1);
                    }
                }, presenter.getBookId());
    }

    /**
     * Runs AddBookRackUseCase with a one-item list holding this book id, then shows an empty
     * bottom toast and finishes the activity on both success and error.
     */
    private void removeFromBookRack(String bookId) {
        final AddBookRackUseCase useCase = new AddBookRackUseCase();
        final AddBookRackUseCase.AddBookRackParams params = new AddBookRackUseCase.AddBookRackParams();
        params.bookIds = new ArrayList<>();
        params.bookIds.add(bookId);
        useCase.execute(new DisposableObserver<String>() {

            @Override
            public void onNext(String result) {
                ToastUtils.showBottom("");
                // Finishing here completes the exit from the confirm dialog whatever the request
                // returns.
                activity.finish();
            }

            @Override
            public void onError(Throwable error) {
                ToastUtils.showBottom("");
                activity.finish();
            }

            @Override
            public void onComplete() {
            }
        }, params);
    }

    /**
     * 同步阅读设置
     */
    private void syncReaderSettings() {
        // 只有登录状态才同步
        if (AuthService.isUserLoggedIn() && menuData != null) {
            // Only logged-in users with loaded settings sync, and this is the only save that
            // passes true; all panel saves elsewhere pass false.
            new SaveReaderSettingUseCase().execute(new DefaultObserver<Boolean>(),
                    new SaveReaderSettingUseCase.SaveReaderSettingParams(menuData, true));
        }
    }

    /**
     * After quitting TTS, may show a feedback dialog once per interval for AI reading. All must
     * hold: AI-read mode, no feedback given yet, config present, showFeedback equal to 1, enough
     * playback and enough time since the last showing.
     */
    private void checkAiReadFeedback() {
        AiReadConfigData aiReadConfig = CommonConfigRepository.INSTANCE.getAiReadConfig();
        if (ReaderTTSManager.Companion.isInAiReadMode() &&
                !ReaderTTSManager.Companion.getHasFeedBackAiRead()
                && aiReadConfig != null) {

            KLog.debug("ReadSetController", "checkAiReadConfig aiReadConfig-->" + aiReadConfig.toString());
            long lastTtsTimeSp = ReaderTTSManager.Companion.getAiFeedBackShowTime();
            long sub = System.currentTimeMillis() - lastTtsTimeSp;
            // Playback position is compared with needReadTime times 1000, so a needReadTime of 60
            // needs a position above 60000.
            long position = presenter.getTts().getPosition();
            boolean isOk = position > (aiReadConfig.needReadTime * 1000);
            // showInterval is scaled by 24*60*60*1000, so 3 gives 259,200,000 ms since the last
            // stored show time.
            boolean isShow = sub > (aiReadConfig.showInterval * 24 * 60 * 60 * 1000);
            if (aiReadConfig.isShowFeedback == 1 && isOk && isShow) {
                // The show time is stored before the dialog appears, so the next check measures
                // from now.
                ReaderTTSManager.Companion.setAiFeedBackShowTime(System.currentTimeMillis());

                // 弹出AI反馈框
                AiFeedbackDialogFragment.newInstance(presenter.bookId,
                        presenter.getTts().getPosition(),
                        aiReadConfig.aryOptions).showNow(activity.getSupportFragmentManager(), "RecommendDialogFragment");
            }
        }
    }

    /**
     * Reports the notification permission state as "1" when enabled and "0" otherwise, under a
     * fixed event id.
     */
    private void reportDayModeStatis(boolean isOpen) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("key1", !isOpen ? "0" : "1");
        HiidoReporter2.INSTANCE.reportEventWithProperties("11201", "0001", eventMap);
    }

    /**
     * The owner calls this when tearing down, so the TTS timer cannot fire later and the
     * permission dialog does not outlive the screen.
     */
    public void release() {
        readerLayout.getSetTtsView().cancelTimer();
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
            permissionDialog = null;
        }
    }
}
