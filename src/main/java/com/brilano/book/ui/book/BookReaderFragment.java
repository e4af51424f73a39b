/*
 * Hosts the book reading screen: it inflates a ReaderLayout, connects its page container to a
 * BookReaderPresenter, and turns page selection, scroll state, key presses and element taps into
 * presenter calls, reports and ad flows. The presenter's chapter, progress and VIP streams are
 * subscribed in onCreateView until DESTROY, and pages come back through the package-private
 * addPage, removePage, showPages and related methods. currentPage is the shared record of the
 * visible page and drives the action frame's mode, back handling, onPause and the close report.
 * Scroll state feeds waitUntilSubject, which the read-time heartbeat started in onResume receives.
 */
package com.brilano.book.ui.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.main.feature.Features;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.cache.AdUnionDataRepos;
import com.brilano.book.core.adunion.cache.ReaderAdCache;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;
import com.brilano.book.core.book.usecase.ClearChapterEndCacheUseCase;
import com.brilano.book.core.personal.api.ModulePersonalApi;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.core.readset.ReadTimeManager;
import com.brilano.book.core.report.behavior.BehaviorReportApi;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.readerengine.domain.HitResult;
import com.brilano.book.readerengine.domain.IPageInfo;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.domain.page.EndOfBookPage;
import com.brilano.book.readerengine.domain.page.PageGroup;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.readerengine.tts.ReaderTTSManager;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.repository.observer.SilentObserver;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.stroage.Dimension;
import com.brilano.book.ui.ad.AdViewRepository;
import com.brilano.book.ui.adunion.RewardVideoAdManager;
import com.brilano.book.ui.adunion.TriggerFrom;
import com.brilano.book.ui.base.BaseFragment;
import com.brilano.book.ui.base.DialogManager;
import com.brilano.book.ui.book.feature.KeyEventTurnPage;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.book.usecase.AddToBookRackTimer;
import com.brilano.book.ui.book.usecase.FollowLastChapterUseCase;
import com.brilano.book.ui.book.usecase.GetAdPopupWindow;
import com.brilano.book.ui.book.usecase.HeartbeatSaveReadTime;
import com.brilano.book.ui.book.usecase.SaveReadProgress;
import com.brilano.book.ui.dialog.OkDialogListener;
import com.brilano.book.ui.report.HiidoReaderReportManager;
import com.brilano.book.ui.reader.widget.RecyclerViewPageChangeListenerHelper;
import com.brilano.book.ui.reader.widget.readerLayout.ReaderLayout;
import com.brilano.book.ui.reader.widget.unlock.ReaderMessageEvent;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.NetworkUtils;
import com.brilano.book.utils.ScreenUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

/**
 * 小说阅读器.
 */
public class BookReaderFragment extends BaseFragment<BookReaderPresenter> implements IBookReadView {

    private static final String TAG = "BookReaderFragment";
    private ReaderLayout readerLayout;
    /**
     * Last page handed to onCurrentPageChanged; null until a page is first selected or shown, and
     * compared with equals so reselecting the same page does not fire the change again.
     */
    private IPageInfo currentPage;

    /**
     * 判断是否需要弹出本次更新为vip的提示
     */
    public boolean showVipToast;
    /**
     * Built in initReaderListeners during onCreateView; onResume, onBackPressed and onDestroy call
     * it without a null check, so they rely on the view having been created.
     */
    private ReadSetController readSetController;
    /**
     * 加入书架提示区域
     */
    private RelativeLayout cancelTipLayout;
    /**
     * 加入书架提示textView
     */
    private TextView cancelTextView;


    /**
     * Latest RecyclerView scroll state of the page container; the default 0 equals
     * SCROLL_STATE_IDLE, so before any scroll the reader counts as idle.
     */
    private BehaviorSubject<Integer> scrollStateSubject = BehaviorSubject.createDefault(0);
    /**
     * True while scrolling is idle and false while dragging or settling; the heartbeat started in
     * onResume is given this subject, and getWaitUntilSubject exposes it.
     */
    private BehaviorSubject<Boolean> waitUntilSubject = BehaviorSubject.createDefault(true);

    /**
     * Set by grantAdFree after a rewarded video completes; the next onResume shows the ad-free
     * toast once and clears it.
     */
    private boolean adFreeGranted = false;

    @Override
    protected BookReaderPresenter createPresenter() {
        // Goes through newPresenter so a subclass can supply a different presenter.
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup emitted by GetAdPopupWindow is shown through showRewardAdPopup; errors and
        // completion go to SilentObserver's own handling.
        new GetAdPopupWindow().bindToFragment(this).execute(new SilentObserver() {
            @Override
            public void onNext(Object obj) {
                PopupWindow popupWindow = (PopupWindow) obj;
                showPopup(popupWindow);
            }

            public void showPopup(@NonNull PopupWindow popupWindow2) {
                //弹框
                showRewardAdPopup(getActivity(), popupWindow2);
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout root must be a ReaderLayout or the cast throws; every later step reads the
        // page container from it.
        readerLayout = (ReaderLayout) inflater.inflate(R.layout.reader_book_fragment_layout, container, false);
        cancelTipLayout = readerLayout.findViewById(R.id.bookrack_cancel_tip_rly);
        cancelTextView = readerLayout.findViewById(R.id.cancel_tv);
        presenter.getDisposables();
        // Each of these subscriptions ends at FragmentEvent.DESTROY; initReaderListeners also
        // creates readSetController, which onResume uses.
        subscribeChapterChange();
        subscribeReadProgress();
        initReaderListeners();
        subscribeVipStatus();
        return readerLayout;
    }

    @SuppressLint("CheckResult")
    private void subscribeVipStatus() {
        // Observed on the main thread because the handler reloads chapters and may show a dialog.
        PersonalInfoManager.getVipStateSubject()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) this::onVipStatusChanged);
    }


    /**
     * The VIP dialog appears only when showVipToast is set (the locked page's "buy VIP" sets it); it
     * is cleared once shown. Non-VIP emissions change nothing.
     */
    private void onVipStatusChanged(Boolean isVip) throws Exception {
        KLog.info(TAG, "registerVipStatus isVip =" + isVip);
        if (isVip) {
            // 是vip,重新加载章节内容
            getPresenter().loadInitialChapter();
            if (showVipToast) {
                // 提示vip开通成功
                new DialogManager(getContext()).showDialog(new ReaderMessageEvent(2));
                showVipToast = false;
            }
        }
    }

    /**
     * 监听章节切换事件
     */
    @SuppressLint("CheckResult")
    private void subscribeChapterChange() {
        presenter.observeChapterChanges()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((Consumer<String>) this::onChapterChanged);
    }

    /**
     * Each chapter switch reports a read behavior for the book, tags the analytics extra info with
     * the new chapter id, and starts the follow-latest-chapter use case for this book and chapter.
     */
    private void onChapterChanged(String chapterId) throws Exception {
        Log.i("jdoe", "subscribeChapterChange:" + chapterId);

        BehaviorReportApi.Provider.getInstance().reportBehaviorReadBook(presenter.bookId, "1", "1");
        //上报自定义 extra info，带上当前切换的章节信息
        HiidoReaderReportManager.getInstance().setExtraInfo(chapterId);


        // 追更服务
        new FollowLastChapterUseCase().bindToFragment(this)
                .execute(new DefaultObserver(),
                        new FollowLastChapterUseCase.FollowParams(presenter.bookId, chapterId));
    }

    /**
     * 监听章节阅读进度，判断是否需要pre load或next load
     */
    @SuppressLint("CheckResult")
    private void subscribeReadProgress() {
        presenter.getProgressObservable()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe((Consumer<BookReadProgress>) this::onReadProgressChanged);
    }

    private void onReadProgressChanged(BookReadProgress progress) throws Exception {
        Log.i("jdoe", "subscribeReadProgressChange");

        // Past the middle of the chapter the presenter is asked with true, at or before the middle
        // with false; for example 0.7 passes true and 0.5 passes false.
        if (progress.progressOfChapter > 0.5F) {
            presenter.loadAdjacentChapter(progress.chapterId, true);
        } else if (progress.progressOfChapter <= 0.5F) {
            presenter.loadAdjacentChapter(progress.chapterId, false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        readSetController.updateStatusBar();
        // Marks now as the last progress save time each time the screen resumes.
        SaveReadProgress.lastSaveTimeMillis = System.currentTimeMillis();
        // The add-to-bookrack timer ends at DESTROY and receives the tip layout and text view
        // together with the book id.
        new AddToBookRackTimer().setLifecycle(bindUntilEvent(FragmentEvent.DESTROY))
                .execute(new DefaultObserver(),
                        new AddToBookRackTimer.AddToBookRackParams(getActivity(), cancelTipLayout, cancelTextView, presenter.bookId));

        // 心跳保存阅读时长
        new HeartbeatSaveReadTime().bindToFragment(this).execute(new DefaultObserver(),
                new HeartbeatSaveReadTime.Closure() {
                    @Override
                    public BehaviorSubject<Boolean> getWaitUntil() {
                        return waitUntilSubject;
                    }

                    @Override
                    public String getBookId() {
                        return presenter.getBookId();
                    }
                });


        // The flag is cleared before the toast so the message with the configured free-ad duration
        // appears only once per grant.
        if (adFreeGranted) {
            adFreeGranted = false;
            ToastUtils.showBottom("恭喜你成功免去" + AdUnionConfigRepository.INSTANCE.getFreeAdDuration() + "分钟广告");
        }
        // Queries personal info again on every resume.
        PersonalInfoManager.queryPersonInfo();
    }


    @Override
    public void onPause() {
        super.onPause();
        // This local shadows the field but holds the same value, read through getCurrentPage.
        IPageInfo currentPage = getCurrentPage();
        if (currentPage instanceof CompositePage) {
            // Only composite pages are passed to jumpToPage, here with true, while page selection
            // passes false.
            presenter.jumpToPage((CompositePage) currentPage, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // With a page container present, back is always consumed by this method.
        if (readerLayout.getPageContainer() != null) {
            // Despite the variable name, this is true only for the end-of-book page.
            boolean isChapterEnd = currentPage instanceof EndOfBookPage;
            if (isChapterEnd) {
                // 章末页，滚动到前一页(正文最后一页划出章末页)
                turnPageBackward(true);
            } else {
                // While TTS is not stopped, back asks for confirmation instead of leaving; OK
                // stops speech and resets the reader, cancel keeps reading.
                if (!presenter.getTts().isStopped()) {
                    new DialogManager(this.getActivity())
                            .showTitleDialog("", "确定退出朗读模式吗", "取消", "确定",
                                    false, null, new OkDialogListener() {
                                        @Override
                                        public void onOk() {
                                            presenter.getTts().stopSpeak();
                                            BookReaderFragment.this.readerLayout.resetReader();
                                        }
                                    });
                    return true;
                }
                // When neither case applies, leaving is handed to readSetController.
                readSetController.handleExit();
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Despite its name, the flag is true while TTS is not stopped.
        boolean notSpeaking = this.presenter != null && presenter.getTts() != null && !presenter.getTts().isStopped();
        // Keys fall back to default handling when the user is not VIP and the key-turn feature is
        // off, or whenever TTS is running, since && binds tighter than ||.
        if (!ModulePersonalApi.Provider.getInstance().getIsVip() && !((Boolean) Features.get(KeyEventTurnPage.class)) || notSpeaking) {
            return super.onKeyDown(keyCode, event);
        }
        boolean handled = false;

        // Volume key downs are consumed without turning, so the system volume does not change; the
        // page turn itself happens on key up.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                handled = true;
                break;
            default:
                break;
        }

        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean notSpeaking = this.presenter != null && presenter.getTts() != null && !presenter.getTts().isStopped();
        if (!ModulePersonalApi.Provider.getInstance().getIsVip() && !((Boolean) Features.get(KeyEventTurnPage.class)) || notSpeaking) {
            return super.onKeyUp(keyCode, event);
        }
        boolean handled = false;

        // Volume up turns back and volume down turns forward, both with smooth scrolling, under
        // the same conditions as onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                turnPageBackward(true);
                handled = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                turnPageForward(true);
                handled = true;
                break;
            default:
                break;
        }

        return handled || super.onKeyUp(keyCode, event);
    }

    /**
     * 向下翻页
     */
    public void turnPageForward(boolean smoothScroll) {
        // Open panels are closed before the page scrolls.
        readerLayout.closeAllPanels();
        if (smoothScroll) {
            readerLayout.getPageContainer().smoothScrollToNext();
        } else {
            readerLayout.getPageContainer().scrollToNext();
        }
    }

    /**
     * 向上翻页
     */
    public void turnPageBackward(boolean smoothScroll) {
        readerLayout.closeAllPanels();
        if (smoothScroll) {
            readerLayout.getPageContainer().smoothScrollToPrevious();
        } else {
            readerLayout.getPageContainer().scrollToPrevious();
        }
    }

    private void initReaderListeners() {
        // The chapter-page ad cache is initialised here and cleared again in onDestroyView.
        ReaderAdCache.init(AppAdPosition.Chapter_Page);
        readerLayout.getPageContainer().setPageChangeListener(new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IPageInfo page = readerLayout.getPageContainer().getPage(position);
                // A composite page is jumped to on every selection, but the change handling and
                // the PV report run only when the page differs from currentPage, so reselecting
                // one page reports once.
                boolean isComposite = page instanceof CompositePage;
                if (isComposite) {
                    presenter.jumpToPage((CompositePage) page, false);
                }

                if (currentPage == null || !currentPage.equals(page)) {
                    onCurrentPageChanged(page);
                    if (isComposite) {
                        // 上报有效PV
                        Log.i("jdoe", "reportReaderEnginePV");
                        AdStatsReporter.reportBookEvent(presenter.getBookId(), page.getChapterId());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                // 维护手动滑动状态
                scrollStateSubject.onNext(scrollState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        // Created after the page listener is set, and needs the presenter to exist already.
        readSetController = new ReadSetController(getActivity(), readerLayout, presenter);

        readerLayout.getPageContainer().setElementClickListener(result -> {
            onElementClicked(result);
        });
        subscribeScrollIdle();
    }

    private void onElementClicked(HitResult result) {
        // Taps that arrive after the fragment is detached are ignored.
        if (getActivity() == null) {
            return;
        }

        // Only watch-video hits act; every other hit type does nothing.
        if (result.getHitType() == HitResult.HitType.WATCH_VIDEO) {
            if (NetworkUtils.isNetworkAvailable()) {
                Completable rewardAd =
                        RewardVideoAdManager.INSTANCE.loadChapterEndAd(getActivity(), TriggerFrom.ChapterEnd);
                // When loadChapterEndAd returns null nothing happens; otherwise completion grants
                // the ad-free state and an error shows the failure toast.
                if (rewardAd != null) {
                    rewardAd.subscribe(() -> {
                                grantAdFree();
                            },
                            e -> {
                                onPlayVideoError(e);
                            });
                }
            } else {
                ToastUtils.showBottom("网络错误，请检查网络后重试");
            }
        }
    }

    private void grantAdFree() throws Exception {
        // Stores the watch time using server time, then reloads the initial chapter; the toast
        // waits for the next onResume.
        ReadTimeManager.getInstance().setWatchTime(LaunchRecord.getServerTimeMillis());
        if (presenter != null) {
            presenter.loadInitialChapter();
        }
        adFreeGranted = true;
    }

    private void onPlayVideoError(Throwable e) throws Exception {
        KLog.info(TAG, "play video error");
        if (getActivity() != null) {
            // The error callback's thread is not fixed, so the toast is posted to the UI thread.
            getActivity().runOnUiThread(() -> {
                showVideoPlayFailToast();
            });
        }
    }

    private static void showVideoPlayFailToast() {
        ToastUtils.showBottom("激励视频播放失败");
    }

    @SuppressLint("CheckResult")
    private void subscribeScrollIdle() {
        // distinctUntilChanged acts on raw states before mapping, so dragging (1) then settling
        // (2) both map to false and waitUntilSubject receives false twice; 0 maps to true.
        scrollStateSubject.compose(bindUntilEvent(FragmentEvent.DESTROY))
                .distinctUntilChanged()
                .map(BookReaderFragment::isScrollIdle)
                .subscribe((Consumer<Boolean>) this::emitWaitUntil);
    }

    private static Boolean isScrollIdle(Integer state) throws Exception {
        return state == RecyclerView.SCROLL_STATE_IDLE;
    }

    private void emitWaitUntil(Boolean value) throws Exception {
        // Forwards the idle flag into the subject that the heartbeat reads.
        waitUntilSubject.onNext(value);
    }

    private void reportBookClose() {
        // Clears the chapter-end cache with no parameters; called from onDestroy.
        new ClearChapterEndCacheUseCase().execute(new DefaultObserver(), null);
    }

    protected BookReaderPresenter newPresenter() {
        return new BookReaderPresenter();
    }

    void addPage(IPageInfo page) {
        // Appends the page at the end of the container's list.
        readerLayout.getPageContainer().addPage(page);
    }

    /**
     * Despite its name, it puts the page first: the presenter lists a previous chapter's
     * placeholder this way, and replaces it there once the chapter is laid out.
     */
    void removePage(IPageInfo page) {
        readerLayout.getPageContainer().prependPage(page);
    }

    void showPages(List<IPageInfo> initialPages, int chapterIndex) {
        // Replaces the whole list and scrolls to chapterIndex, then updates currentPage directly
        // when the index is inside the list; with 3 pages, index 2 selects the last page while 3
        // or -1 leaves currentPage as it was.
        readerLayout.getPageContainer().setPageList(initialPages);
        readerLayout.getPageContainer().scrollToPosition(chapterIndex);
        if (chapterIndex >= 0 && chapterIndex < initialPages.size()) {
            IPageInfo newPage = initialPages.get(chapterIndex);
            if (currentPage == null || !currentPage.equals(newPage)) {
                onCurrentPageChanged(newPage);
            }
        }
    }

    void clearPages() {
        // Installs a fresh empty list; currentPage keeps its last value.
        readerLayout.getPageContainer().setPageList(new ArrayList<>());
    }

    List<IPageInfo> getPages() {
        return readerLayout.getPageContainer().getPageList();
    }

    void refreshPages() {
        readerLayout.getPageContainer().refresh();
    }

    IPageInfo getCurrentPage() {
        return currentPage;
    }

    Dimension getPageStorage() {
        // The container's selection area, measured with this fragment's context.
        return readerLayout.getPageContainer().getSelectionArea(getContext());
    }

    @Override
    public void showBookDownToast() {
        ToastUtils.showBottom("小说已下架，请选择其他小说阅读");
        // Finishes the host activity right after the notice, so getActivity must not be null here.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, while presenter and readSetController are still set.
        reportBookClose();
        // The event with the book id is reported only when the last current page was a PageGroup.
        if (currentPage instanceof PageGroup) {
            Map content = new HashMap<>();
            content.put("key1", presenter.bookId);
            HiidoReporter2.INSTANCE.reportEventWithProperties("10809","0004",content);
        }
        readSetController.release();
        super.onDestroy();
    }

    public void updateBookState(String chapterId) {
        // Requests both neighbouring chapters of the given chapter, once with true and once with
        // false.
        presenter.loadAdjacentChapter(chapterId, true);
        presenter.loadAdjacentChapter(chapterId, false);
    }

    @NonNull
    public BehaviorSubject<Boolean> getWaitUntilSubject() {
        // The same subject the heartbeat receives.
        return waitUntilSubject;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad caches and the shared ad view store are cleared with the view, and the
        // presenter's disposables are released.
        ReaderAdCache.onDestroy();
        AdUnionDataRepos.onDestroy(AppAdPosition.Chapter_End);
        AdViewRepository.INSTANCE.clear();
        if (presenter != null) {
            presenter.disposeAll();
        }
    }

    /**
     * 显示激励广告弹框 最长显示时间为6秒 超出6秒会自动隐藏
     */
    private void showRewardAdPopup(Activity activity, PopupWindow popupWindow) {
        // Does nothing when the activity is null, finishing or destroyed.
        if (isActivityAlive(activity)) {
            //获取窗口可见区域
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Anchored at the bottom right of the content view and lifted 120 dp from the bottom.
            popupWindow.showAtLocation(
                    (View) activity.findViewById(android.R.id.content),
                    Gravity.BOTTOM | Gravity.RIGHT,
                    0,
                    ScreenUtils.dpToPx(activity, 120f)
            );
            View adView = popupWindow.getContentView();
            // The content view's tag must hold a ReaderNativeAd; its logo, description and title
            // fill the popup views.
            ReaderNativeAd readerNativeAd = (ReaderNativeAd) adView.getTag();
            ImageView ivLogo = adView.findViewById(R.id.reader_ad_popup_icon);
            Axis.INSTANCE.getService(IImageloaderService.class)
                    .with(getContext())
                    .asDrawable()
                    .placeholder(R.drawable.reader_ad_popup_def_pic)
                    .error(R.drawable.reader_ad_popup_def_pic)
                    .load(readerNativeAd.getLogo())
                    .into(ivLogo);
            ((TextView) adView.findViewById(R.id.reader_ad_popup_title)).setText(readerNativeAd.getDesc());
            ((TextView) adView.findViewById(R.id.reader_ad_popup_discribe)).setText(readerNativeAd.getTitle());
            //关闭popup
            Observable.timer(6L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .doFinally(popupWindow::dismiss)
                    .subscribe((Consumer<Long>) aLong -> close(popupWindow, aLong));
        }
    }

    private static void close(PopupWindow popupWindow, Long aLong) throws Exception {
        popupWindow.dismiss();
    }

    /**
     * Activity 是否存活
     */
    private boolean isActivityAlive(Activity activity) {
        //无效的Activity
        if (activity == null) {
            return false;
        } else if (activity.isFinishing()) {
            return false;
        } else if (activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    private void onCurrentPageChanged(IPageInfo newPage) {
        // Stored before the presenter is notified, so getCurrentPage already returns the new page
        // during that call.
        currentPage = newPage;
        Log.i("jdoe", "currentPageChange:" + currentPage);

        presenter.onPageChanged(newPage);
        // Action frame mode is 1 for end of book, 2 for a placeholder and 0 for a composite page;
        // any other page type leaves the mode unchanged.
        if (newPage instanceof EndOfBookPage) {
            readerLayout.getReaderActionFrame().setPageMode(1);
        } else if (newPage instanceof PlaceHolderPage) {
            readerLayout.getReaderActionFrame().setPageMode(2);
        } else if (newPage instanceof CompositePage) {
            readerLayout.getReaderActionFrame().setPageMode(0);
        }
    }

    public void setTtsMode(boolean ttsMode) {
        // The TTS view follows ttsMode, and the top bar icon is set only when ttsMode is on and
        // the TTS manager is in AI read mode.
        this.readerLayout.getSetTtsView().setAiReadView(ttsMode);
        this.readerLayout.getSetTtsView().updateLayoutVisibility(ttsMode, ReaderTTSManager.Companion.isInAiReadMode());
        this.readerLayout.getReaderActionFrame().getReaderTopBar().setTtsImageRes(ttsMode && ReaderTTSManager.Companion.isInAiReadMode());
    }

    public void refreshReaderView() {
        // Invalidates the container and then each child so the visible pages redraw.
        this.readerLayout.getPageContainer().invalidate();
        this.readerLayout.getPageContainer().invalidateChildren();
    }

    public void setTouchScrollEnabled(boolean enable) {
        // Toggles whether the page container scrolls by touch.
        this.readerLayout.getPageContainer().setEnableTouchScroll(enable);
    }

    /**
     * Assumes the host is a BookReaderActivity; any other activity makes the cast throw
     * ClassCastException.
     */
    public void setBookReaderClickListener(View.OnClickListener onClickListener) {

        ((BookReaderActivity) getActivity()).showListenBookGuide(onClickListener);
    }

    /**
     * Same host assumption as setBookReaderClickListener.
     */
    public void setBookReaderTouchListener(View.OnClickListener onClickListener) {

        ((BookReaderActivity) getActivity()).showAiListenBookGuide(onClickListener);
    }

    /**
     * Same host assumption; the style is passed straight to the bottom guide.
     */
    public void setReaderStyle(int style) {
        ((BookReaderActivity) getActivity()).showBottomGuide(style);
    }
}
