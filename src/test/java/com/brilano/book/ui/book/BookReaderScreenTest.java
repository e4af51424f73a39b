package com.brilano.book.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilano.book.core.db.entity.TbReadRecord;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.core.readset.ReadTimeManager;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.readerengine.domain.page.PageGroup;
import com.brilano.book.ui.book.advertise.ChapterEndWatchVideoNode;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.ui.ad.view.AdGroupContentView;
import com.brilano.book.ui.reader.widget.viewbinder.pageview.BasePageView;
import com.brilano.book.ui.book.progress.BookReadHistoryRepository;
import com.brilano.book.ui.errorrecovery.ErrorRecoveryActivity;
import com.brilano.book.ui.reader.widget.RecyclerPageContainer;
import com.brilano.book.ui.report.ReadPageRecordManager;
import com.brilano.book.utils.ClipboardHelper;
import com.duowan.mobile.main.kinds.Kinds;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.brilano.book.R;
import com.brilano.book.ReaderApplication;
import com.brilano.book.StartApp;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.init.KindsInitTask;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.core.personal.PersonBaseInfoEntity;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.readerengine.domain.IPageInfo;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.domain.page.EndOfBookPage;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.readerengine.domain.exception.ChapterAuthFail;
import com.brilano.book.ui.BrowseScreens;
import com.duowan.kindsActivity.util.SettingCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.Request;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.AppServers;
import skin.support.SkinCompatManager;
import tv.athena.auth.api.LoginInfo;
import tv.belreria.auth.service.AuthService;

/** The reader screen as the app opens it (route /Home/ReaderEngine with a book id). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderScreenTest {

    /** Each request the app's net services made, as "path body -> answer". */
    private static final List<String> EXCHANGES = new CopyOnWriteArrayList<>();
    private static final String LOCK_KEY = "brilano_andr_32_read_locked_by_video";

    private ActivityController<BookReaderActivity> controller;
    private BookReaderActivity activity;
    private BookReaderFragment reader;

    @Before
    public void startUp() throws Exception {
        BrowseScreens.serverUp();
        ReaderNetServices.init(new ReaderNetServices.InterceptorList().addInterceptor(chain -> record(chain)));
        // the user agreed to the privacy policy at start, then as the app's pre-load task does
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        new KindsInitTask((ReaderApplication) RuntimeEnvironment.getApplication()).init();
        SkinCompatManager.withoutActivity(RuntimeEnvironment.getApplication());
        LaunchRecord.recordLaunch(false);
        // the router starts screens from the application it was first set up with, one per process in
        // the app, one per test here
        Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, RuntimeEnvironment.getApplication());
        // chapters unlocked (group 0 chosen on the kinds settings screen) unless a test locks them
        SettingCache.putInt(LOCK_KEY, 0);
    }

    private static okhttp3.Response record(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        okhttp3.Response response = chain.proceed(request);
        EXCHANGES.add(request.url().encodedPath() + " " + body.readUtf8() + " -> " + response.peekBody(4096).string());
        return response;
    }

    private void open(String bookId, String chapterId) throws Exception {
        open(bookId, chapterId, () -> reader.getCurrentPage() instanceof CompositePage);
    }

    /** Opens the reader at the chapter and waits until shown holds. */
    private void open(String bookId, String chapterId, BooleanSupplier shown) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra("bookId", bookId).putExtra("chapterId", chapterId);
        controller = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
        activity = controller.get();
        reader = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);
        waitFor(shown);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As waitFor, running the main looper one task at a time, so a state that a later queued task ends is seen. */
    private static void waitForEachTask(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            while (!shadowOf(Looper.getMainLooper()).isIdle() && !condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** The chapter asked for is fetched, laid out into pages and shown from its start; a turn shows the next page. */
    @Test
    public void theBookOpensAtItsFirstChapterAndTurnsAPage() throws Exception {
        // the other tests' reading of this book is kept in the sandbox: the chapter is named
        open("10002", "10002001");
        IPageInfo first = reader.getCurrentPage();
        assertTrue("shown: " + first, first instanceof CompositePage);
        assertEquals("10002001", first.getChapterId());

        // the page list takes its position from its first scroll callbacks
        waitFor(() -> {
            reader.turnPageForward(false);
            shadowOf(Looper.getMainLooper()).idle();
            return reader.getCurrentPage() != first;
        });

        IPageInfo next = reader.getPages().get(reader.getPages().indexOf(first) + 1);
        assertTrue(next instanceof CompositePage);
        assertNotEquals(first, reader.getCurrentPage());
    }

    /** A chapter opened past the book's first has the chapter before it laid out ahead of its pages, to turn back into. */
    @Test
    public void theChapterBeforeTheOneOpenedIsListedAheadOfIt() throws Exception {
        open("10002", "10002002");
        waitFor(() -> reader.getPages().get(0) instanceof CompositePage && "10002001".equals(reader.getPages().get(0).getChapterId()));
        assertEquals("10002001", reader.getPages().get(0).getChapterId());
    }

    /** The last chapter ends in the end-of-book page, and reaching it follows the book's updates. */
    @Test
    public void theLastChapterEndsTheBookAndFollowsItsUpdates() throws Exception {
        open("10001", "10001004");
        for (int i = 0; i < 50 && !(reader.getCurrentPage() instanceof EndOfBookPage); i++) {
            reader.turnPageForward(false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("shown: " + reader.getCurrentPage(), reader.getCurrentPage() instanceof EndOfBookPage);
        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "敬请期待新的篇章~");
        assertTrue(texts.toString(), texts.contains("敬请期待新的篇章~"));
        waitFor(() -> EXCHANGES.stream().anyMatch(e -> e.startsWith("/follow/report") && e.contains("10001")));
        String follow = EXCHANGES.stream().filter(e -> e.startsWith("/follow/report") && e.contains("10001")).findFirst().orElse("none");
        assertTrue(follow, follow.contains("10001") && follow.contains("\"anyData\":true"));
    }

    /** With the bars hidden by a tap, the end-of-book page brings back the top bar but not the foot bar. */
    @Test
    public void theEndOfTheBookShowsTheTopBarWithoutTheFootBar() throws Exception {
        open("10001", "10001004");
        View frame = activity.findViewById(R.id.read_action_frame);
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, frame.getVisibility());

        for (int i = 0; i < 50 && !(reader.getCurrentPage() instanceof EndOfBookPage); i++) {
            reader.turnPageForward(false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue("shown: " + reader.getCurrentPage(), reader.getCurrentPage() instanceof EndOfBookPage);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reader_bottom_actionbar).getVisibility());
    }

    /** Leaving with the book off the shelf asks to add it; yes puts it on the shelf and closes the reader. */
    @Test
    public void leavingOffersToPutTheBookOnTheShelf() throws Exception {
        open("10003", null);
        activity.onBackPressed();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sure).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertTrue(onShelf("10003"));
    }

    /** The top bar's share opens the share sheet for the book. */
    @Test
    public void theTopBarSharesTheBook() throws Exception {
        open("10002", null);
        activity.findViewById(R.id.reader_top_share).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog"));
    }

    /** The top bar's title opens the book's introduction. */
    @Test
    public void theTopBarTitleOpensTheBooksIntroduction() throws Exception {
        open("10002", null);
        activity.findViewById(R.id.reader_top_title).performClick();
        Intent started = StartApp.nextStarted(RuntimeEnvironment.getApplication(), activity);
        assertEquals("com.brilano.book.ui.bookintro.BookIntroduceActivity", started.getComponent().getClassName());
        assertEquals("10002", started.getStringExtra("extra_book_id"));
    }

    /** The foot bar's catalogue opens the drawer with the book's chapters; a tapped chapter is read from its start. */
    @Test
    public void theCatalogueListsTheChaptersAndOpensTheOneTapped() throws Exception {
        View drawer = openCatalogue();
        List<String> texts = BrowseScreens.textsOnceShown(drawer, "第三章 旧报纸", "第四章 守灯的人");
        assertTrue(texts.toString(), texts.contains("第三章 旧报纸") && texts.contains("第四章 守灯的人"));

        ArrayList<View> items = new ArrayList<>();
        drawer.findViewsWithText(items, "第三章 旧报纸", View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        waitFor(() -> "10001003".equals(reader.getCurrentPage().getChapterId()) && reader.getCurrentPage() instanceof CompositePage);
        assertEquals("10001003", reader.getCurrentPage().getChapterId());
    }

    /** A line spacing picked in the font panel lays the chapter out again; closing the panel sends the settings of a signed-in user. */
    @Test
    public void aLineSpacingPickedLaysThePageOutAgainAndIsSentOnClose() throws Exception {
        AuthService.setLoginInfo(new LoginInfo(9, true, null));
        try {
            open("10002", "10002001");
            IPageInfo before = reader.getCurrentPage();
            activity.findViewById(R.id.show_font_set).performClick();
            RadioButton narrow = activity.findViewById(R.id.space_3);
            RadioButton picked = narrow.isChecked() ? activity.findViewById(R.id.space_1) : narrow;
            String spacing = picked == narrow ? "1.3" : "1.9";
            picked.performClick();
            waitFor(() -> reader.getCurrentPage() != before && reader.getCurrentPage() instanceof CompositePage);
            assertTrue("shown: " + reader.getCurrentPage(), reader.getCurrentPage() != before && reader.getCurrentPage() instanceof CompositePage);

            ((ViewGroup) activity.findViewById(R.id.setFontView)).getChildAt(0).performClick();
            waitFor(() -> EXCHANGES.stream().anyMatch(e -> e.startsWith("/usercenter/setting") && e.contains("uid=9")));
            String sent = EXCHANGES.stream().filter(e -> e.startsWith("/usercenter/setting") && e.contains("uid=9")).findFirst().orElse("none");
            assertTrue(sent, URLDecoder.decode(sent, "UTF-8").contains("\"nLineSpace\":" + spacing));
        } finally {
            AuthService.setLoginInfo(new LoginInfo(0, false, null));
        }
    }

    /** The reader shows the ad server's popup ad; a tap closes it and follows the ad's jump to its book. */
    @Test
    public void theReadersPopupAdShowsAndATapOpensTheAdvertisedBook() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            open("10001", null);
            waitFor(() -> {
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return shown != null && shown.isShowing();
            });
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View ad = popup.getContentView();
            assertEquals("星河夜航 免费读", ((TextView) ad.findViewById(R.id.reader_ad_popup_discribe)).getText().toString());

            ad.performClick();
            Intent started = StartApp.nextStarted(RuntimeEnvironment.getApplication(), activity);
            assertTrue(!popup.isShowing());
            assertEquals("com.brilano.book.ui.bookintro.BookIntroduceActivity", started.getComponent().getClassName());
            assertEquals("10002", started.getStringExtra("extra_book_id"));
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    /** With the chapter-end ad group C chosen on the kinds settings screen, a chapter past the new-book free ones ends in an ad. */
    @Test
    public void aChapterEndsInAnAdWhenTheChapterEndGroupIsChosen() throws Exception {
        SettingCache.putInt("brilano_andr_13_book_chapter_end_ad", 3);
        try {
            // a chapter too short for an in-page ad
            open("10002", "10002003");
            View root = activity.getWindow().getDecorView();
            turnUntil(() -> adShown(root));
            assertTrue(adShown(root));
        } finally {
            SettingCache.putInt("brilano_andr_13_book_chapter_end_ad", 0);
        }
    }

    /** A long chapter past the new-book free ones gets an ad between the lines of a page, at the A/B layer's frequency. */
    @Test
    public void aLongChapterShowsAnAdInsideAPage() throws Exception {
        open("10003", "10003003");
        View root = activity.getWindow().getDecorView();
        turnUntil(() -> adShown(root));

        assertTrue(adShown(root));
        CompositePage page = (CompositePage) reader.getCurrentPage();
        assertTrue(page.getProgressText(), page.progressOfChapter() < 1);
        assertTrue(page.getNodes().stream().anyMatch(node -> node instanceof com.brilano.book.ui.book.advertise.AdvertiseNode));
    }

    /**
     * With the reward-video group C chosen, a chapter ends in the watch-video button, worded by the config's
     * rule for today's reading time; a tap plays the video (the stand-in plays it with nothing drawn), after which
     * the chapter's ads are off for the config's 15 minutes and, back on the reader, the toast says so.
     */
    @Test
    public void aChapterEndsInTheWatchVideoButtonAndTheVideoTakesTheAdsAway() throws Exception {
        SettingCache.putInt("brilano_andr_13_book_chapter_end_reward_video_ad", 3);
        try {
            open("10002", "10002003");
            // the node draws its button onto the page
            turnUntil(() -> watchVideoNode() != null);
            TextView button = ChapterEndWatchVideoNode.watchVideoView.findViewById(R.id.chapter_end_watch_video_button);
            assertEquals("看视频，免广告", button.getText().toString());

            tap(watchVideoNode());
            playVideo();

            assertEquals(1, LaunchRecord.INSTANCE.getTodayWatchCount());
            assertTrue(AdUnionConfigRepository.INSTANCE.isWithinFreeReadTime());
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("恭喜你成功免去15分钟广告", ShadowToast.getTextOfLatestToast());
        } finally {
            SettingCache.putInt("brilano_andr_13_book_chapter_end_reward_video_ad", 0);
            ReadTimeManager.getInstance().setWatchTime(0);
        }
    }

    /** An in-page ad's close button offers the video; watched, the chapter is laid out again without ads. */
    @Test
    public void closingAnInPageAdOffersTheVideoThatTakesTheAdsAway() throws Exception {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityStackMonitor.getInstance().getLifecycleCallbacks());
        try {
            open("10002", "10002003");
            new AdGroupContentView(activity).findViewById(R.id.tv_close_ad).performClick();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("歇一会，看个视频，可以免15分钟广告哦!", ((TextView) offer.findViewById(R.id.tv_message)).getText().toString());

            offer.findViewById(R.id.btn_sure).performClick();
            playVideo();

            assertTrue(AdUnionConfigRepository.INSTANCE.isWithinFreeReadTime());
            assertEquals("恭喜你成功免去15分钟广告", ShadowToast.getTextOfLatestToast());
        } finally {
            ReadTimeManager.getInstance().setWatchTime(0);
            controller.pause().stop();
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(ActivityStackMonitor.getInstance().getLifecycleCallbacks());
        }
    }

    /** The watch-video node on the shown page, if any. */
    private ChapterEndWatchVideoNode watchVideoNode() {
        IPageInfo page = reader.getCurrentPage();
        return page instanceof CompositePage ? (ChapterEndWatchVideoNode) ((CompositePage) page).getNodes().stream()
                .filter(node -> node instanceof ChapterEndWatchVideoNode).findFirst().orElse(null) : null;
    }

    /** Taps the shown page's view in the middle of the node, as a finger does. */
    private void tap(com.brilano.book.readerengine.domain.Node node) throws Exception {
        BasePageView view = pageView(activity.findViewById(R.id.reader_book_container), reader.getCurrentPage());
        Field marginTop = BasePageView.class.getDeclaredField("marginTop");
        marginTop.setAccessible(true);
        float x = node.getX() + node.getWidth() / 2f;
        float y = node.getY() + node.getHeight() / 2f + marginTop.getInt(view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static BasePageView pageView(View view, IPageInfo page) {
        if (view instanceof BasePageView && ((BasePageView) view).getPage() == page) {
            return (BasePageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BasePageView found = pageView(((ViewGroup) view).getChildAt(i), page);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the reward video load and play to its end, a second at a time. */
    private static void playVideo() throws InterruptedException {
        long watched = ReadTimeManager.getInstance().getWatchTime();
        for (int i = 0; i < 100 && ReadTimeManager.getInstance().getWatchTime() == watched; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns pages until shown holds, up to 30 pages. */
    private void turnUntil(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 30 && !shown.getAsBoolean(); i++) {
            reader.turnPageForward(false);
            for (int j = 0; j < 10 && !shown.getAsBoolean(); j++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** True when a shown view holds an ad's title. */
    private static boolean adShown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getId() == R.id.tv_listitem_ad_title) {
            return ((TextView) view).getText().length() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (adShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Listening marks the sentence being spoken on the shown page. */
    @Test
    public void listeningMarksTheSentenceBeingSpoken() throws Exception {
        open("10002", null);
        activity.findViewById(R.id.reader_top_tts).performClick();
        waitFor(() -> ((CompositePage) reader.getCurrentPage()).getVisibleRange() != null);
        assertNotNull(((CompositePage) reader.getCurrentPage()).getVisibleRange());
        assertTrue(!((BookReaderPresenter) reader.getPresenter()).getTts().isStopped());
    }

    /** The lock-chapter group 1 chosen on the kinds settings screen (launched today: a new user, whom the server locks). */
    private static void lockChaptersForANewUser() {
        SettingCache.putInt(LOCK_KEY, 1);
    }

    /** With the lock-chapter group 1, a chapter the server locks for a new user shows the unlock page. */
    @Test
    public void aChapterLockedForANewUserShowsTheUnlockPage() throws Exception {
        lockChaptersForANewUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra("bookId", "10002");
        activity = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        reader = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);

        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "观看视频解锁本章");
        assertTrue(texts.toString(), texts.contains("观看视频解锁本章"));
        PlaceHolderPage locked = (PlaceHolderPage) reader.getCurrentPage();
        assertEquals("观看一段视频即可解锁本章", locked.getError().getMessage());
        assertTrue(locked.getError() instanceof ChapterAuthFail);
    }

    /** A user who becomes VIP while reading gets the chapter reloaded, and a VIP reads it without the lock. */
    @Test
    public void becomingVipReloadsTheChapterWithoutTheLock() throws Exception {
        lockChaptersForANewUser();
        AuthService.setLoginInfo(new LoginInfo(7, true, null));
        PersonalInfoManager.INSTANCE.setVipState(false);
        try {
            // the locked chapter shows the unlock page, never a laid-out page
            open("10002", null, () -> reader.getCurrentPage() instanceof PlaceHolderPage
                    && ((PlaceHolderPage) reader.getCurrentPage()).getError() instanceof ChapterAuthFail);
            assertTrue(((PlaceHolderPage) reader.getCurrentPage()).getError() instanceof ChapterAuthFail);

            // the user centre's answer once paid (the billing stand-in answers unpaid; paid is set here)
            PersonBaseInfoEntity vip = new PersonBaseInfoEntity();
            vip.nIsVIP = 1;
            new PersonalInfoManager.PersonInfoObserver().onNext(vip);
            waitFor(() -> reader.getCurrentPage() instanceof CompositePage);

            assertTrue("shown: " + reader.getCurrentPage(), reader.getCurrentPage() instanceof CompositePage);
        } finally {
            PersonalInfoManager.INSTANCE.setPersonInfo(null);
            PersonalInfoManager.INSTANCE.setVipState(null);
            AuthService.setLoginInfo(new LoginInfo(0, false, null));
        }
    }

    /** Presses the page list a second at the first point down its middle that lies on text; true once text is selected. */
    private boolean longPressText() {
        RecyclerPageContainer pages = activity.findViewById(R.id.reader_book_container);
        CompositePage page = (CompositePage) reader.getCurrentPage();
        for (float y = 0; y < pages.getHeight() && !selected(page); y += 10) {
            long down = SystemClock.uptimeMillis();
            pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pages.getWidth() / 2f, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pages.getWidth() / 2f, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return selected(page);
    }

    /** A selection marks its range on the page; an ended one leaves the range -1..-1. */
    private static boolean selected(CompositePage page) {
        return page.getVisibleRange() != null && page.getVisibleRange().lowerEndpoint() >= 0;
    }

    /** Taps the item of the selection's menu that shows the given title. */
    private void tapMenuItem(int title) {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<View> items = new ArrayList<>();
        menu.findViewsWithText(items, activity.getString(title), View.FIND_VIEWS_WITH_TEXT);
        ((View) items.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press selects the text under the finger; the menu copies it, or reports an error in it for the book. */
    @Test
    public void aLongPressSelectsTextToCopyOrToReport() throws Exception {
        open("10002", "10002001");
        assertTrue(longPressText());
        tapMenuItem(R.string.reader_copy);
        String copied = ClipboardHelper.getText(activity);
        assertTrue("copied: " + copied, copied != null && !copied.trim().isEmpty());

        assertTrue(longPressText());
        tapMenuItem(R.string.reader_correction);
        Intent report = StartApp.nextStarted(RuntimeEnvironment.getApplication(), activity);
        assertEquals(ErrorRecoveryActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("10002", report.getStringExtra("bookId"));
        assertEquals(copied, report.getStringExtra("key_other_error"));

        // the report screen sends the selected text with a chosen type for the book read
        controller.pause();
        ErrorRecoveryActivity screen = Robolectric.buildActivity(ErrorRecoveryActivity.class, report).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.input_feedback)).getText().toString().equals(copied));
        screen.findViewById(R.id.type_1).performClick();
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> EXCHANGES.stream().anyMatch(e -> e.startsWith("/readeroom/feedback")));
        String sent = EXCHANGES.stream().filter(e -> e.startsWith("/readeroom/feedback")).findFirst().orElse("none");
        assertTrue(sent, sent.contains("10002") && sent.contains(URLEncoder.encode(copied, "UTF-8")));
    }

    /** A book read for all but two seconds of the set time shows the shelf tip, then goes on the shelf by itself. */
    @Test
    public void aBookReadLongEnoughGoesOnTheShelfByItself() throws Exception {
        TbReadRecord read = new TbReadRecord();
        read.bookId = "10001";
        read.readChapterId = "10001001";
        read.reverse1 = String.valueOf(CommonConfigApi.CommonConfigProvider.getInstance().getReaderAutoAddBookTime() - 2000);
        offMain(() -> DbService.getInstance().getReaderDbDao(() -> { }).getDbReadRecordDao().insertReadRecord(read));
        BookReadHistoryRepository.INSTANCE.clearLocalProgressCache();

        open("10001", null);
        View tip = activity.findViewById(R.id.bookrack_cancel_tip_rly);
        // the tip shows for 3.5 s: the task that hides it may be queued by the time the test runs the looper again
        waitForEachTask(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tip.getVisibility());
        waitFor(() -> tip.getVisibility() == View.GONE && onShelf("10001"));
        assertTrue(onShelf("10001"));
    }

    private static boolean onShelf(String bookId) {
        return offMain(() -> ModuleBookApi.ModuleBookApiProvider.get().checkBookRack(bookId).blockingFirst());
    }

    /** The book's reading record in the local database, or an empty one. */
    private static TbReadRecord readRecord(String bookId) {
        TbReadRecord record = offMain(() -> DbService.getInstance().getReaderDbDao(() -> { })
                .getDbReadRecordDao().queryRecordRecord(bookId));
        return record == null ? new TbReadRecord() : record;
    }

    /** Room refuses the main thread, which is the test's thread here. */
    private static <T> T offMain(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The reading-time heartbeat counts today's reading and reports the time spent to the server. */
    @Test
    public void theHeartbeatCountsTheReadingTimeAndReportsIt() throws Exception {
        AuthService.setLoginInfo(new LoginInfo(8, true, null));
        try {
            open("10002", null);
            waitFor(() -> EXCHANGES.stream().anyMatch(e -> e.startsWith("/bookshelf/readingtime") && e.contains("%22uid%22%3A8")));
            assertTrue(EXCHANGES.toString(), EXCHANGES.stream().anyMatch(e -> e.startsWith("/bookshelf/readingtime") && e.contains("%22uid%22%3A8")));
            assertTrue(ReadTimeManager.getInstance().getTodayReadTime() > 0);
        } finally {
            AuthService.setLoginInfo(new LoginInfo(0, false, null));
        }
    }

    /** After the reminder time a "take a break" page follows the shown page; continuing brings the following pages back. */
    @Test
    public void aBreakPageFollowsLongReadingAndContinuingRestoresThePages() throws Exception {
        for (int i = 0; i < 600 && Kinds.getLayerValue("brilano_andr_32_read_ads_remind").length() == 0; i++) {
            Thread.sleep(100);
        }
        // the app's pre-load task registers the activity monitor, through which the page finds the reader
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityStackMonitor.getInstance().getLifecycleCallbacks());
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            open("10002", "10002001");
            IPageInfo shown = reader.getCurrentPage();
            // the next chapter is listed (laid out or still loading) before the break page takes the following pages
            waitFor(() -> reader.getPages().size() > reader.getPages().indexOf(shown) + 1);
            clock.advanceTimeBy(30, TimeUnit.MINUTES);
            waitFor(() -> reader.getPages().get(reader.getPages().indexOf(shown) + 1) instanceof PageGroup);
            PageGroup relax = (PageGroup) reader.getPages().get(reader.getPages().indexOf(shown) + 1);
            assertTrue(relax.getPages().size() > 0);

            waitFor(() -> {
                reader.turnPageForward(false);
                shadowOf(Looper.getMainLooper()).idle();
                return reader.getCurrentPage() == relax;
            });
            activity.findViewById(R.id.relax_page_continue_button).performClick();
            // a chapter still loading when the break page came is shown once laid out
            waitFor(() -> !reader.getPages().contains(relax)
                    && reader.getPages().get(reader.getPages().indexOf(shown) + 1) instanceof CompositePage);
            assertTrue(reader.getPages().get(reader.getPages().indexOf(shown) + 1) instanceof CompositePage);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            controller.pause().stop();
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(ActivityStackMonitor.getInstance().getLifecycleCallbacks());
        }
    }

    /**
     * The locked page's watch-video button plays the video (the stand-in plays it with nothing drawn),
     * then unlocks the chapter on the server (one chapter a video), reports the watch and shows the chapter.
     */
    @Test
    public void watchingTheVideoOnTheLockedPageUnlocksTheChapter() throws Exception {
        lockChaptersForANewUser();
        // the app's pre-load task registers the activity monitor, through which the page finds the reader
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityStackMonitor.getInstance().getLifecycleCallbacks());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra("bookId", "10002");
            controller = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
            activity = controller.get();
            reader = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);
            BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "观看视频解锁本章");
            assertTrue(reader.getCurrentPage() instanceof PlaceHolderPage);

            activity.findViewById(R.id.locked_page_watch_video_button).performClick();
            playVideo();
            waitFor(() -> reader.getCurrentPage() instanceof CompositePage);

            assertTrue("shown: " + reader.getCurrentPage(), reader.getCurrentPage() instanceof CompositePage);
            waitFor(() -> AppServers.reports().stream().anyMatch(r -> r.getOrDefault("value", "").startsWith("watchAD:")));
            assertTrue(AppServers.reports().stream().anyMatch(r -> r.getOrDefault("value", "").matches("watchAD:\\d+:3:1")));
        } finally {
            ReadTimeManager.getInstance().setWatchTime(0);
            controller.pause().stop();
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(ActivityStackMonitor.getInstance().getLifecycleCallbacks());
        }
    }

    /** A reader left to the background is reopened at the next start at the book read last. */
    @Test
    public void theBookReadLastIsReopenedAtTheNextStart() throws Exception {
        open("10003", "10003002");
        controller.pause().stop();
        // the position is saved on pause, off the main thread
        waitFor(() -> "10003002".equals(readRecord("10003").readChapterId));

        ReadPageRecordManager.getInstance().checkLastPage();

        Intent reopened = StartApp.nextStarted(RuntimeEnvironment.getApplication(), activity);
        assertEquals(BookReaderActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("10003", reopened.getStringExtra("bookId"));
    }

    /** A reader left and returned to within a second is not reported as gone to the background. */
    @Test
    public void aReturnWithinASecondIsNotReportedAsBackground() throws Exception {
        open("10003", "10003001");
        ShadowLog.clear();
        controller.pause().stop();
        controller.restart().resume();
        // the background report waits a second after the stop
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("HiidoSDK").stream()
                .noneMatch(item -> item.msg.startsWith("yyfictiondo") && item.msg.contains(" type=4,")));
    }

    /** A book answered without its extension data still fills the catalogue's book info. */
    @Test
    public void theCatalogueShowsTheBookAnsweredWithoutExtensionData() throws Exception {
        Field field = com.brilano.book.core.book.ModuleBookRepository.class.getDeclaredField("mBookApi");
        field.setAccessible(true);
        Object net = field.get(com.brilano.book.core.book.ModuleBookRepository.INSTANCE);
        // the catalogue's book request (the one naming szAddInfo) is answered without objBookExtData
        field.set(com.brilano.book.core.book.ModuleBookRepository.INSTANCE, java.lang.reflect.Proxy.newProxyInstance(
                net.getClass().getClassLoader(), new Class<?>[]{com.brilano.book.core.book.ModuleBookNetApi.class}, (proxy, method, args) -> {
                    Object answer = method.invoke(net, args);
                    if (!method.getName().equals("getBookInfo") || !String.valueOf(args[3]).contains("szAddInfo")) {
                        return answer;
                    }
                    return ((io.reactivex.Observable<com.brilano.book.repository.ApiResponse<List<com.brilano.book.core.book.Book>>>) answer).map(response -> {
                        for (com.brilano.book.core.book.Book book : response.getData()) {
                            book.objBookExtData = null;
                        }
                        return response;
                    });
                }));
        try {
            View drawer = openCatalogue();
            TextView bookName = drawer.findViewById(R.id.book_name);
            waitFor(() -> "雾港灯塔".equals(bookName.getText().toString()));
            assertEquals("雾港灯塔", bookName.getText().toString());
        } finally {
            field.set(com.brilano.book.core.book.ModuleBookRepository.INSTANCE, net);
        }
    }

    /** Opens the first book and its catalogue drawer from the foot bar. */
    private View openCatalogue() throws Exception {
        open("10001", "10001001");
        activity.findViewById(R.id.show_chapter_list).performClick();
        View drawer = activity.findViewById(R.id.leftChapterList);
        // the drawer slides in over the frames a device draws (each frame's draw runs computeScroll); its first slide
        // loads the catalogue
        for (int i = 0; i < 60 && drawer.getLeft() < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ((View) drawer.getParent()).computeScroll();
        }
        return drawer;
    }
}
