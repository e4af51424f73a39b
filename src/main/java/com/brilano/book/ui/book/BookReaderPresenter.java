/*
 * Drives the reader screen: it reads the book and chapter ids from the launching intent, loads
 * book info and saved reading progress, then gets chapter info, downloads the chapter file and
 * lays it out into pages. Each step is an asynchronous use case whose observer starts the next
 * step, and most steps return early once the view is gone. Until layout finishes, a
 * PlaceHolderPage stands in the view for each chapter and is then replaced by the real pages.
 * Loaded chapters are tracked in a deque ordered from previous to next, and reading progress lives
 * in one BehaviorSubject that is saved, broadcast and read back. A text-to-speech reader is wired
 * to the view through a controller, and onCreate must run before getDisposables starts the flow.
 */
package com.brilano.book.ui.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.common.base.Optional;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.usecase.BookInfoUseCase;
import com.brilano.book.core.book.usecase.UpdateBookStatusUseCase;
import com.brilano.book.core.jump.JumpManager;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;
import com.brilano.book.readerengine.domain.IPageInfo;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.domain.page.PageGroup;
import com.brilano.book.readerengine.tts.ReaderTTS;
import com.brilano.book.readerengine.tts.ReaderTTS.ReaderViewControllerForTTS;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.observer.CompleteIgnoringObserver;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.repository.observer.SilentObserver;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.stroage.Dimension;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.book.usecase.ChapterFileUseCase;
import com.brilano.book.ui.book.usecase.DelayedNotifyUseCase;
import com.brilano.book.ui.book.usecase.GetChapter;
import com.brilano.book.ui.book.usecase.GetChapterInfo;
import com.brilano.book.ui.book.usecase.GetReadProgress;
import com.brilano.book.ui.book.usecase.LayoutChapterUseCase;
import com.brilano.book.ui.book.usecase.SaveReadProgress;
import com.brilano.book.core.readset.usecase.WhiteListUseCase;
import com.brilano.book.ui.report.HiidoReaderReportManager;
import com.brilano.book.ui.utils.BookShareUtil;
import com.brilano.book.utils.MainThreadUtils;
import com.brilano.book.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.vimgadgets.linebreak.LineBreaker;

import tv.athena.klog.api.KLog;

/**
 * Presenter bound to a BookReaderFragment; the use cases started here are tied to the DESTROY
 * event through untilEvent.
 */
public class BookReaderPresenter extends LifecyclePresenter<BookReaderFragment> {

    String bookId;
    /**
     * False until the first chapter layout is shown; while false, loadAdjacentChapter does
     * nothing, and loadBookInfo sets it back to false.
     */
    private boolean firstLayoutDone;
    /**
     * Chapters whose pages are loaded or loading, first is the earliest; next chapters go to the
     * end and previous ones to the front, and trimChapters drops one end when it holds more than
     * three.
     */
    private Deque<ChapterInfo> chapterQueue;
    /**
     * Pending placeholders keyed by page key, so that one chapter request never gets two
     * placeholders.
     */
    private Map<String, PlaceHolderPage> placeholderPages;
    /**
     * Holds the latest saved progress; it is empty until the first saveProgress call passes
     * validation in dispatchProgress.
     */
    private BehaviorSubject<BookReadProgress> progressSubject;
    private ReaderTTS tts;//tts对象
    LineBreaker lineBreaker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must already be attached here, since the line breaker and, later, the TTS
        // reader take its context.
        lineBreaker = new LineBreaker(this.getView().getContext(), "zh");
        chapterQueue = new ArrayDeque<>();
        placeholderPages = new HashMap<>();
        progressSubject = BehaviorSubject.create();
    }



    /**
     * The order matters: loadIntentExtras sets bookId, which the report, the TTS setup and the
     * white-list check use, and initTts must create tts before the white-list result calls
     * tts.setMultiSpeaker.
     */
    public void getDisposables() {
        loadIntentExtras();
        HiidoReaderReportManager.getInstance().onAppStart(bookId);
        reloadPageList();
        initTts();
        checkAiReadWhiteList();
    }

    /**
     * 初始化tts对象
     */
    private void initTts() {
        // Created only once, so calling getDisposables again keeps the same reader.
        if (tts == null) {
            ReaderViewControllerForTTS controller = new ReaderViewControllerForTTS() {
                @Override
                public IPageInfo getNextPage(IPageInfo curPage) {
                    if (getView() != null) {
                        List<IPageInfo> pageInfoList = getView().getPages();
                        // indexOf gives -1 for a page not in the list, so index + 1 is 0 and the
                        // first page is returned; on the last page, for example index 4 of 5, it
                        // returns null.
                        int index = pageInfoList.indexOf(curPage);
                        if (index + 1 < pageInfoList.size()) {
                            return pageInfoList.get(index + 1);
                        }
                    }
                    return null;
                }

                @Override
                public IPageInfo getCurrentPage() {
                    if (getView() != null) {
                        return getView().getCurrentPage();
                    }
                    return null;
                }

                @Override
                public void invalidate() {
                    // The view is refreshed on the main thread because this callback can come from
                    // the speech engine's thread.
                    MainThreadUtils.runOnMainThread(() -> refreshReaderView());

                }

                private void refreshReaderView() {
                    if (getView() != null) {
                        getView().refreshReaderView();
                    }
                }

                @Override
                public void turnToNextPage(boolean preLoad) {
                    IPageInfo nextPage = getNextPage(getCurrentPage());
                    // Progress is saved for the page about to be read before the page turns; pages
                    // of other kinds are turned without saving.
                    if (nextPage instanceof CompositePage) {
                        jumpToPage((CompositePage) nextPage, false);
                    }
                    MainThreadUtils.runOnMainThread(() -> turnPageForward(preLoad));
                }

                private void turnPageForward(boolean preLoad) {
                    if (getView() != null) {
                        getView().turnPageForward(preLoad);
                    }
                }

                @Override
                public void enablePageScroll(boolean enable) {
                    if (getView() != null) {
                        getView().setTouchScrollEnabled(enable);
                    }
                }
            };
            // getView() is not null-checked here, so this must run while the fragment is attached.
            tts = new ReaderTTS(controller, getView().getContext());
        }
    }

    /**
     * 加载传递参数
     */
    private void loadIntentExtras() {
        Intent intent = getView().getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, bookId stays null and no book is loaded.
        if (bundle != null) {
            this.bookId = bundle.getString("bookId");
            String chapterId = bundle.getString("chapterId");
            this.loadBookInfo(bookId, chapterId);
            this.fetchBookExtData(bookId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        HiidoReaderReportManager.getInstance().onAppReturn(bookId);
    }

    @Override
    public void onStop() {
        super.onStop();
        HiidoReaderReportManager.getInstance().onAppEnterBackground(bookId);
    }

    public void disposeAll() {
        HiidoReaderReportManager.getInstance().onAppExit(bookId);
        //关闭tts
        getTts().finishSpeak();
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * 重新加载当前书籍
     */
    public void loadInitialChapter() {
        // Reloading needs the id read from the intent, so nothing happens before loadIntentExtras
        // has set it.
        if (StringUtils.isEmpty(bookId)) {
            return;
        }
        loadBookInfo(this.bookId, null);
    }


    /**
     * GetBookInfoUseCase 获取书籍信息
     */
    public void loadBookInfo(String bookId, String chapterId) {
        if (getView() == null) {
            return;
        }
        KLog.info("BookReaderPresenter", "GetBookInfoUseCase start");
        // Reset so adjacent-chapter loading waits until the reloaded chapter has been laid out
        // again.
        firstLayoutDone = false;

        // 清空当前分页
        this.getView().clearPages();
        placeholderPages.clear();
        // Index 0 marks the chapter being opened; the same placeholder object is passed on down
        // the whole load chain and later replaced with its pages.
        PlaceHolderPage ph = createPlaceHolder(bookId, chapterId, 0);
        addPlaceHolder(ph);
        // 获取书籍信息
        new BookInfoUseCase(ph)
                .setLifecycle(untilEvent(MvpPresenterEvent.DESTROY))
                .execute(new CompleteIgnoringObserver() {
                    @Override
                    public void onError(Throwable e) {
                        KLog.info("BookReaderPresenter", "GetBookInfoUseCase error:" + e);
                    }

                    @Override
                    public void onNext(Object obj) {
                        onBookLoaded((Book) obj);
                    }

                    public void onBookLoaded(Book book) {
                        KLog.info("BookReaderPresenter", "GetBookInfoUseCase end");
                        // A sale status of 2 sends the user to the bookshelf instead of opening
                        // the book; a missing ext data object is read as on sale.
                        if (book.objBookExtData != null && book.objBookExtData.nSaleStatus == 2) {
                            //已下架
                            jumpToBookShelf();
                            getView().showBookDownToast();
                        } else {
                            loadReadProgress(book.szBookId, chapterId, ph);
                        }
                    }
                }, bookId);
    }

    /**
     * 下架书籍，跳转书架
     */
    private void jumpToBookShelf() {
        BookReaderFragment readerFragment = getView();
        if (readerFragment != null) {
            Context ctx = readerFragment.getContext();
            if (ctx != null) {
                // The bookshelf is reached through the jump manager with a command string rather
                // than by starting an activity directly.
                JumpManager.getInstance().dispatch(ctx, "brilano://jump/{\"cmdtype\":\"bookrack\",\"params\":{\"topTypeId\":1}}");
            }
        }
    }

    /**
     * 创建或加载阅读进度记录
     */
    private void loadReadProgress(String bookId, String chapterId, PlaceHolderPage ph) {
        if (getView() == null) {
            return;
        }
        KLog.info("BookReaderPresenter", "createOrLoadReadProgress start");

        // Whether the stored progress loads or fails, the flow goes on to prepareChapter, so an
        // error still opens the requested chapter.
        DisposableObserver observer = new DisposableObserver() {
            @Override
            public void onError(Throwable e) {
                KLog.info("BookReaderPresenter", "createOrLoadReadProgress error:" + e);
                // A fresh progress for the requested chapter, with chapterId possibly null, which
                // prepareChapter lets GetChapter resolve.
                BookReadProgress bp = new BookReadProgress(bookId, chapterId);
                saveProgress(bp, false, null);
                prepareChapter(bp, ph);
            }

            @Override
            public void onComplete() {
                KLog.info("BookReaderPresenter", "createOrLoadReadProgress complete");
            }

            @Override
            public void onNext(Object obj) {
                onProgressLoaded((Optional<BookReadProgress>) obj);
            }

            public void onProgressLoaded(Optional<BookReadProgress> progress) {
                KLog.info("BookReaderPresenter", "createOrLoadReadProgress end");
                BookReadProgress bp;
                if (progress.isPresent()) {
                    bp = progress.get();
                    KLog.info("BookReaderPresenter", "progress is:" + bp);
                    // An explicit chapter in the intent wins over the stored position: the clone
                    // is moved to the start of that chapter, offset 0 and 0f.
                    if (!StringUtils.isEmpty(chapterId)) {
                        try {
                            bp = (BookReadProgress) bp.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        bp.modifyProgress(bookId, chapterId, 0, 0f);
                    }
                } else {
                    bp = new BookReadProgress(bookId, chapterId);
                }

                // Not forced, so when the subject already holds the same position nothing is
                // written again.
                saveProgress(bp, false, null);
                prepareChapter(bp, ph);
            }
        };

        new GetReadProgress()
                .setLifecycle(untilEvent(MvpPresenterEvent.DESTROY))
                .execute(observer, bookId);
    }


    /**
     * 加载上一章或下一章，在本地缓存三章内容
     *
     * @param chapterId
     * @param nextOrPrevious true下一章，false上一章
     */
    public void loadAdjacentChapter(String chapterId, boolean nextOrPrevious) {
        if (getView() == null) {
            return;
        }
        // Calls before the first layout are dropped, since the view pages they would join are not
        // ready yet.
        if (!firstLayoutDone) {
            return;
        }
        this.prepareNextOrPreviousChapter(bookId, chapterId, nextOrPrevious);
    }

    /**
     * @param bookId
     * @param chapterId
     * @param isNext    true 下一章 false 上一章
     */
    private void prepareNextOrPreviousChapter(String bookId, String chapterId, boolean isNext) {
        UseCase<Optional<ChapterInfo>, GetChapterInfo.GetChapterInfoParams> useCase = new GetChapterInfo().setLifecycle(untilEvent(MvpPresenterEvent.DESTROY));
        // Page index is 1 for the next chapter and -1 for the previous one. addPlaceHolder appends a
        // placeholder to the view when its index is non-negative, and puts it first otherwise.
        PlaceHolderPage ph = createPlaceHolder(bookId, chapterId, isNext ? 1 : -1);
        GetChapterInfo.GetChapterInfoParams getChapterInfoParams = new GetChapterInfo.GetChapterInfoParams(bookId, chapterId, isNext, ph);
        useCase.execute(new CompleteIgnoringObserver() {
            @Override
            public void onError(Throwable e) {
                // On error the placeholder is still registered, so it is shown in the view instead
                // of the chapter.
                addPlaceHolder(ph);
            }

            @Override
            public void onNext(Object result) {
                onAdjacentChapterLoaded((Optional<ChapterInfo>) result);
            }

            public void onAdjacentChapterLoaded(Optional<ChapterInfo> result) {
                if (result.isPresent()) {
                    // A chapter already in the queue is skipped entirely, so paging back and forth
                    // over loaded chapters starts no second download.
                    if (!chapterQueue.contains(result.get())) {
                        if (isNext) {
                            chapterQueue.addLast(result.get());
                        } else {
                            chapterQueue.addFirst(result.get());
                        }

                        KLog.info("BookReaderPresenter", "prepareNextOrPreviousChapter chapterId:" + chapterId + " isNext:" + isNext + " result:" + result.get().getChapterId());
                        ph.setChapter(result.get());
                        addPlaceHolder(ph);
                        // Adjacent chapters get a fresh progress for that chapter instead of the
                        // saved reading position.
                        BookReadProgress progress = new BookReadProgress(bookId, result.get().getChapterId());
                        fetchChapterFile(result.get(), progress, ph);
                    }

                }
            }
        }, getChapterInfoParams);
    }

    /**
     * 准备阅读章节
     *
     * @param bp
     */
    private void prepareChapter(BookReadProgress bp, PlaceHolderPage ph) {
        if (getView() == null) {
            return;
        }
        KLog.info("BookReaderPresenter", "prepareChapter start chapterid:" + bp.chapterId);
        UseCase<Optional<ChapterInfo>, GetChapter.GetChapterParams> useCase = new GetChapter()
                .setLifecycle(untilEvent(MvpPresenterEvent.DESTROY));

        // GetChapter receives the progress chapter id, which may be empty when nothing was saved
        // or passed in.
        GetChapter.GetChapterParams params = new GetChapter.GetChapterParams(bp.bookid, bp.chapterId, ph);
        useCase.execute(new CompleteIgnoringObserver() {
            @Override
            public void onError(Throwable e) {
                KLog.info("BookReaderPresenter", "prepareChapter error");
            }

            @Override
            public void onNext(Object result) {
                onChapterPrepared((Optional<ChapterInfo>) result);
            }

            public void onChapterPrepared(Optional<ChapterInfo> result) {
                if (getView() == null) {
                    return;
                }
                KLog.info("BookReaderPresenter", "prepareChapter end");
                if (result.isPresent()) {
                    KLog.info("BookReaderPresenter", "Chapter is:" + result.get().getChapterId());
                    ph.setChapter(result.get());
                    // Refreshed after setChapter so the placeholder shows the chapter data.
                    getView().refreshPages();

                    // The opened chapter joins the queue once; equality is by ChapterInfo.equals.
                    if (!chapterQueue.contains(result.get())) {
                        chapterQueue.add(result.get());
                    }

                    // When no chapter was known, the one GetChapter chose is written back into the
                    // progress and saved, so the next start opens it directly.
                    if (StringUtils.isEmpty(bp.chapterId)) {
                        bp.chapterId = result.get().getChapterId();
                        saveProgress(bp, false, null);
                    }

                    fetchChapterFile(result.get(), bp, ph);
                }
            }
        }, params);
    }

    /**
     * 下载章节
     *
     * @param chapter
     */
    private void fetchChapterFile(ChapterInfo chapter, BookReadProgress progress, PlaceHolderPage ph) {
        if (getView() == null) {
            return;
        }
        KLog.info("BookReaderPresenter", "fetchChapterFile start");
        // The placeholder travels with the download request as well as with the later layout.
        ChapterFileUseCase.ChapterFileParams params = new ChapterFileUseCase.ChapterFileParams(progress.bookid, chapter.getChapterId(), chapter.getUrl(), getView().getContext(), ph);
        new ChapterFileUseCase().setLifecycle(untilEvent(MvpPresenterEvent.DESTROY)).execute(new CompleteIgnoringObserver() {
            @Override
            public void onError(Throwable e) {
                KLog.error("BookReaderPresenter", "fetchChapterFile error:", e);
            }

            @Override
            public void onNext(Object result) {
                onChapterFileFetched((String) result);
            }

            public void onChapterFileFetched(String localPath) {
                KLog.info("BookReaderPresenter", "fetchChapterFile end");
                // The local path is stored on the chapter so that the layout step can read the
                // file.
                chapter.setLocalPath(localPath);
                layoutChapter(chapter, progress, ph);
            }
        }, params);
    }

    /**
     * 章节排版
     *
     * @param chapter
     * @param progress
     */
    private void layoutChapter(ChapterInfo chapter, BookReadProgress progress, PlaceHolderPage ph) {
        if (getView() == null) {
            return;
        }
        KLog.info("BookReaderPresenter", "layoutChapter start");
        LayoutChapterUseCase layoutChapterUseCase = new LayoutChapterUseCase(this.getView().getActivity());
        Dimension pageStorage = getView().getPageStorage();
        // The view's wait-until subject is passed along, so layout can wait on the same condition
        // that reloadPageList uses.
        LayoutChapterUseCase.LayoutParams params = new LayoutChapterUseCase.LayoutParams(progress, this.lineBreaker, pageStorage, this.getView().getWaitUntilSubject(), ph);
        params.bookId = chapter.getLocalPath();

        CompleteIgnoringObserver observer = new CompleteIgnoringObserver() {
            @Override
            public void onError(Throwable e) {
                KLog.error("BookReaderPresenter", "layoutChapter onError", e);
            }

            @Override
            public void onNext(Object result) {
                onChapterLaidOut((List<IPageInfo>) result);
            }

            public void onChapterLaidOut(List<IPageInfo> pages) {
                if (getView() == null) {
                    return;
                }
                KLog.info("BookReaderPresenter", "layoutChapter end:" + progress.chapterId);
                // A recovering progress replaces the whole page list: the queue and placeholders
                // restart from this chapter alone.
                if (progress.isNeedRecoverProgress()) {
                    chapterQueue.clear();
                    chapterQueue.add(chapter);
                    placeholderPages.clear();

                    boolean matched = false;
                    for (int i = 0; i < pages.size(); i++) {
                        IPageInfo page = pages.get(i);
                        KLog.info("BookReaderPresenter", "page.getPageRange():" + page.getPageRange());
                        // The page whose character range holds the saved offset is shown, for
                        // example offset 1200 with a page covering 1000 to 1500.
                        if (page.getPageRange().contains(progress.charProgress)) {
                            matched = true;
                            getView().showPages(pages, i);
                            break;
                        }
                    }
                    if (!matched) {
                        // With no matching page, an offset of 0 or below opens the first page and
                        // any larger offset, such as one past the chapter end, opens the last.
                        if (progress.charProgress <= 0) {
                            getView().showPages(pages, 0);
                        } else {
                            getView().showPages(pages, pages.size() - 1);
                        }
                    }
                } else {
                    replacePlaceHolder(ph, pages);
                }

                // Runs once per book load and marks when adjacent chapters may start loading.
                if (!firstLayoutDone) {
                    firstLayoutDone = true;
                    getView().updateBookState(progress.chapterId);
                }
            }
        };
        layoutChapterUseCase.setLifecycle(untilEvent(MvpPresenterEvent.DESTROY)).execute(observer, params);
    }

    /**
     * 图书分享
     *
     * @param activity
     * @param type
     */
    public void shareBook(FragmentActivity activity, BookShareUtil.ShareEntry type) {
        // Unlike loadBookInfo, no placeholder is passed and the use case is bound to the
        // presenter.
        new BookInfoUseCase()
                .bindToPresenter(this)
                .execute(new CompleteIgnoringObserver() {
                    @Override
                    public void onError(Throwable e) {
                        KLog.error("BookReaderPresenter", "GetBookInfoUseCase onError", e);
                    }

                    @Override
                    public void onNext(Object obj) {
                        onBookForShare((Book) obj);
                    }

                    public void onBookForShare(Book book) {
                        BookShareUtil.share(activity, book.szBookId, book.szCover, book.szBookName, book.szAuthor, book.szDesc, type);
                    }
                }, bookId);
    }

    /**
     * 更新书籍状态
     *
     * @param bookId
     */
    private void fetchBookExtData(String bookId) {
        UpdateBookStatusUseCase.UpdateBookStatusParams updateBookStatusParams = new UpdateBookStatusUseCase.UpdateBookStatusParams();
        updateBookStatusParams.bookId = bookId;
        // The status update's result is ignored by DefaultObserver.
        updateBookStatusParams.isUpdated = false;
        new UpdateBookStatusUseCase().execute(new DefaultObserver(), updateBookStatusParams);
    }

    /**
     * 添加占位符
     *
     * @param placeHolderPage
     */
    @SuppressLint("CheckResult")
    private void addPlaceHolder(PlaceHolderPage placeHolderPage) {
        // A key already present means the placeholder is being shown, so subscribing and adding it
        // again is skipped.
        if (!placeholderPages.containsKey(placeHolderPage.getPageKey())) {
            placeholderPages.put(placeHolderPage.getPageKey(), placeHolderPage);
            // Errors are suppressed while the placeholder waits; replacePlaceHolder turns this off
            // once real pages arrive.
            placeHolderPage.setSuppressError(true);
            // Status changes are handled on the main thread until DESTROY, since
            // onPlaceHolderStatus touches the view.
            placeHolderPage.getStatusSubject()
                    .compose(untilEvent(MvpPresenterEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<PlaceHolderPage.Status>) status -> onPlaceHolderStatus(status));
            if (placeHolderPage.getPageIndex() >= 0) {
                if (getView() != null) {
                    getView().addPage(placeHolderPage);
                }
            } else {
                if (getView() != null) {
                    getView().removePage(placeHolderPage);
                }
            }
        }
    }

    /**
     * 占位符页监听布局情况
     *
     * @param status
     * @throws Exception
     */
    private void onPlaceHolderStatus(PlaceHolderPage.Status status) throws Exception {
        // Any status other than READY makes the view redraw its pages, so the placeholder's new
        // state becomes visible.
        if (status != PlaceHolderPage.Status.READY) {
            if (getView() != null) {
                getView().refreshPages();
            }
        }
    }

    /**
     * 替换占位符
     *
     * @param ph
     * @param pages
     */
    private void replacePlaceHolder(PlaceHolderPage ph, List<IPageInfo> pages) {
        if (getView() == null) {
            return;
        }
        // Removed from the pending map first, so createPlaceHolder makes a new placeholder if the
        // same chapter is asked for again.
        placeholderPages.remove(ph.getPageKey());
        ph.setSuppressError(false);

        List<IPageInfo> allPages = getView().getPages();
        //如果加载了3章之后的，删除一章
        trimChapters(ph, allPages);

        IPageInfo currentPage = getView().getCurrentPage();
        int currentPageIndex = allPages.indexOf(currentPage);
        int index = allPages.indexOf(ph);

        if (index != -1) {
            allPages.remove(ph);
            allPages.addAll(index, pages);
        } else {
            // A placeholder a break page took along is replaced inside it, so continuing shows the chapter.
            for (IPageInfo page : allPages) {
                if (page instanceof PageGroup && ((PageGroup) page).getPages().contains(ph)) {
                    List<IPageInfo> held = ((PageGroup) page).getPages();
                    // Pages are inserted before the placeholder and then it is removed, so the
                    // chapter takes its place inside the group.
                    held.addAll(held.indexOf(ph), pages);
                    held.remove(ph);
                }
            }
        }
        // This keeps the same page on screen. For example, with [P, B] and B current at 1,
        // replacing P at 0 with 3 pages gives [x, y, z, B], and B is shown at 1 + 3 - 1 = 3.
        // A placeholder no longer listed (-1, dropped by a jump) inserted nothing and moves nothing.
        if (index > currentPageIndex) {
            getView().showPages(allPages, currentPageIndex);
        } else if (index != -1 && index < currentPageIndex) {
            getView().showPages(allPages, currentPageIndex + pages.size() - 1);
        } else {
            getView().showPages(allPages, currentPageIndex);
        }
    }

    /**
     * 删除章节
     *
     * @param ph
     * @param allPages
     */
    private void trimChapters(PlaceHolderPage ph, List<IPageInfo> allPages) {
        // Only the end opposite the new chapter is dropped; with queue [A, B, C, D] and a
        // placeholder for A, D and all its pages are removed, and a placeholder for a middle
        // chapter drops nothing.
        if (chapterQueue.size() > 3) {
            ChapterInfo first = chapterQueue.getFirst();
            ChapterInfo last = chapterQueue.getLast();
            ChapterInfo toRemove = null;
            if (ph.getChapterId().equals(first.getChapterId())) {
                toRemove = chapterQueue.pollLast();
            } else if (ph.getChapterId().equals(last.getChapterId())) {
                toRemove = chapterQueue.pollFirst();
            }

            if (toRemove != null) {
                Iterator<IPageInfo> iterator = allPages.iterator();
                while (iterator.hasNext()) {
                    IPageInfo page = iterator.next();
                    if (toRemove.getChapterId().equals(page.getChapterId())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 建立占位符分页
     *
     * @param bookId
     * @param chapterId
     * @param pageIndex
     * @return
     */
    @NonNull
    private PlaceHolderPage createPlaceHolder(String bookId, String chapterId, int pageIndex) {
        // A new instance is built only to compute its key; when a placeholder with that key is
        // pending, the pending one is returned.
        PlaceHolderPage newInstance = new PlaceHolderPage(bookId, chapterId, pageIndex);
        PlaceHolderPage existingInstance = placeholderPages.get(newInstance.getPageKey());
        if (existingInstance == null) {
            return newInstance;
        } else {
            return existingInstance;
        }
    }

    public BookReadProgress getCurrentProgress() {
        // Null until a progress has passed validation in dispatchProgress.
        return progressSubject.getValue();
    }


    public boolean jumpToPage(CompositePage linkTarget, boolean force) {
        return jumpToPageWithCallback(linkTarget, force, null);
    }

    /**
     * 按分页更新阅读进度
     *
     * @param linkTarget
     * @param force
     */
    public boolean jumpToPageWithCallback(CompositePage linkTarget, boolean force, DisposableObserver<Boolean> callback) {
        // The saved offset is one less than the page range's upper endpoint, so a range ending at
        // 250 gives 249.
        BookReadProgress progress = new BookReadProgress(linkTarget.getChapterTitle(),
                linkTarget.getChapterId(), linkTarget.getPageRange().upperEndpoint() - 1,
                linkTarget.progressOfChapter());
        progress.isReadOver = linkTarget.isEndOfBook();

        return saveProgress(progress, force, callback);
    }


    /**
     * The first progress is dispatched as given; after that the stored object is changed in place
     * through modifyProgress, and it is dispatched only if it changed or force is set. The return
     * value tells whether the position changed.
     */
    public boolean saveProgress(BookReadProgress progress, boolean force, DisposableObserver<Boolean> callback) {
        BookReadProgress currentProgress = progressSubject.getValue();
        boolean hasChanged = false;
        if (currentProgress != null) {
            hasChanged = currentProgress.modifyProgress(bookId, progress.chapterId, progress.charProgress, progress.progressOfChapter);
            currentProgress.isReadOver = progress.isReadOver;
            if (hasChanged || force) {
                dispatchProgress(currentProgress, force, callback);
            }
        } else {
            hasChanged = true;
            dispatchProgress(progress, force, callback);
        }
        return hasChanged;
    }


    /**
     * 调用修改阅读记录用户用例，保存或更新阅读记录
     *
     * @param progress
     * @param force
     */
    private void dispatchProgress(BookReadProgress progress, boolean force, DisposableObserver<Boolean> callback) {
        // A progress that fails validate() is neither saved nor emitted, so the subject keeps its
        // previous value.
        if (progress.validate()) {
            SaveReadProgress.SaveReadProgressParams saveReadProgressParams = new SaveReadProgress.SaveReadProgressParams(progress, force);
            // A caller's callback receives the save result; otherwise DefaultObserver consumes it.
            DisposableObserver<Boolean> observer = callback == null ? new DefaultObserver<>() : callback;
            new SaveReadProgress().execute(observer, saveReadProgressParams);
            progressSubject.onNext(progress);
        }
    }

    public Observable<String> observeChapterChanges() {
        return progressSubject
                .filter(new Predicate<BookReadProgress>() {
                    private String lastChapterId;
                    @Override
                    public boolean test(BookReadProgress p)
                            throws Exception {
                        boolean changed = !StringUtils.isEqual(lastChapterId, p.chapterId);
                        if (changed) {
                            lastChapterId = p.chapterId;
                        }
                        return changed;
                    }
                })
                .map(progress -> {
                    return progress.chapterId;
                });
    }

    public Observable<BookReadProgress> getProgressObservable() {
        // Being a BehaviorSubject, it hands a new subscriber the latest progress right away.
        return progressSubject;
    }

    /**
     * 在当前页之后插入分组页
     */
    private void insertScrollPage() {
        if (getView() != null) {
            // The daily relax notify count rises each time a group page is inserted.
            LaunchRecord.incrementTodayNotifyRelaxCount();

            List<IPageInfo> originPages = getView().getPages();
            IPageInfo page = getView().getCurrentPage();
            int index = originPages.indexOf(page);
            int splitIndex = index + 1;
            // 两部分都是原列表的副本，分组页插入前一部分
            List<IPageInfo> newPages = new ArrayList<>(originPages.subList(0, splitIndex));
            List<IPageInfo> restPages = new ArrayList<>(originPages.subList(splitIndex, originPages.size()));
            // The pages after the current one are wrapped into one group placed right after it;
            // with [a, b, c, d] and b current, the list becomes [a, b, G(c, d)] and b stays at
            // index 1.
            newPages.add(new PageGroup(page, restPages, bookId));

            getView().showPages(newPages, index);
            getView().refreshPages();
        }
    }

    /**
     * 等待条件满足后插入分组页
     */
    public void reloadPageList() {
        new DelayedNotifyUseCase()
                .setLifecycle(untilEvent(MvpPresenterEvent.DESTROY))
                .execute(new SilentObserver() {
                    @Override
                    public void onNext(Object nextUseCase) {
                        onWaitUntilPass((Boolean) nextUseCase);
                    }

                    public void onWaitUntilPass(Boolean myNextUseCase) {
                        // Runs when the view's wait-until condition passes.
                        insertScrollPage();
                    }
                }, new DelayedNotifyUseCase.Params(getView().getWaitUntilSubject()));
    }

    /**
     * 展开分组
     *
     * @param group
     * @return
     */
    public Boolean expandPageGroup(PageGroup group) {
        if (getView() != null) {
            List<IPageInfo> originPages = getView().getPages();
            IPageInfo page = getView().getCurrentPage();
            int index = originPages.indexOf(page);
            // The group's pages are appended to the end of the list, where insertScrollPage placed
            // the group, and the current page keeps its index.
            originPages.remove(group);
            originPages.addAll(group.getPages());
            getView().showPages(originPages, index);
            getView().refreshPages();
            return true;
        } else {
            return false;
        }

    }

    /**
     * 设置点击监听
     *
     * @param onClickListener 点击监听
     */
    public void setPageClickListener(View.OnClickListener onClickListener) {
        // Multi-speaker mode needs a touch listener rather than a click listener; until the
        // white-list result arrives, tts is not in that mode.
        if (tts != null && tts.isMultiSpeaker()) {
            getView().setBookReaderTouchListener(onClickListener);
        } else {
            getView().setBookReaderClickListener(onClickListener);
        }
    }

    /**
     * 选中对应分页
     *
     * @param index
     */
    public void showPageAt(int index) {
        getView().setReaderStyle(index);
    }

    /**
     * 开始tts朗读
     */
    public void startSpeak() {
        if (tts != null) {
            tts.setBookId(bookId);
            tts.startSpeak();
        }
    }

    public ReaderTTS getTts() {
        return tts;
    }


    public void onPageChanged(IPageInfo curPage) {
        // Speech stops when a group page is reached.
        if (curPage instanceof PageGroup) {
            getTts().stopSpeak();
        }
    }


    /**
     * 判断是自动朗读在白名单中
     */
    private void checkAiReadWhiteList() {
        new WhiteListUseCase()
                .execute(new CompleteIgnoringObserver() {
                    @Override
                    public void onError(Throwable e) {
                        KLog.e("BookReaderPresenter", "checkIsInAiReadWhiteList onError:" + e);
                        // On error, the single-speaker mode is kept both in the reader and in the
                        // view.
                        tts.setMultiSpeaker(false);
                        if (getView() != null) {
                            getView().setTtsMode(false);
                        }
                    }

                    @Override
                    public void onNext(Object isInWhiteList) {
                        onWhiteListResult((Boolean) isInWhiteList);
                    }

                    public void onWhiteListResult(Boolean isInWhiteList) {
                        KLog.info("BookReaderPresenter", "checkIsInAiReadWhiteList isInWhiteList:" + isInWhiteList);
                        tts.setMultiSpeaker(isInWhiteList);
                        if (getView() != null) {
                            getView().setTtsMode(isInWhiteList);
                        }
                    }
                }, new WhiteListUseCase.WhiteListParams(bookId));
    }
}
