package com.brilano.book.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.brilano.book.R;
import com.brilano.book.ReaderApplication;
import com.brilano.book.StartApp;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.init.KindsInitTask;
import com.brilano.book.core.init.PolicyPermission;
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
import org.robolectric.shadows.ShadowDialog;

import skin.support.SkinCompatManager;

/** The reader screen as the app opens it (route /Home/ReaderEngine with a book id). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderScreenTest {

    /** Each request the app's net services made, as "path body -> answer". */
    private static final List<String> EXCHANGES = new CopyOnWriteArrayList<>();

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra("bookId", bookId).putExtra("chapterId", chapterId);
        activity = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        reader = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);
        waitFor(() -> reader.getCurrentPage() instanceof CompositePage);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** J1: the chapter asked for is fetched, laid out into pages and shown from its start; a turn shows the next page. */
    @Test
    public void theBookOpensAtItsFirstChapterAndTurnsAPage() throws Exception {
        // the other tests' reading of this book is kept in the sandbox: the chapter is named
        open("10002", "10002001");
        IPageInfo first = reader.getCurrentPage();
        assertTrue("shown: " + first, first instanceof CompositePage);
        assertEquals("10002001", first.getChapterId());

        reader.turnPageForward(false);
        shadowOf(Looper.getMainLooper()).idle();

        IPageInfo next = reader.getPages().get(reader.getPages().indexOf(first) + 1);
        assertTrue(next instanceof CompositePage);
        assertNotEquals(first, reader.getCurrentPage());
    }

    /** J12, J14: the last chapter ends in the end-of-book page, and reaching it follows the book's updates. */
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
        String follow = EXCHANGES.stream().filter(e -> e.startsWith("/follow/report")).findFirst().orElse("none");
        assertTrue(follow, follow.contains("10001") && follow.contains("\"anyData\":true"));
    }

    /** J7: leaving with the book off the shelf asks to add it; yes puts it on the shelf and closes the reader. */
    @Test
    public void leavingOffersToPutTheBookOnTheShelf() throws Exception {
        open("10003", null);
        activity.onBackPressed();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sure).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // Room refuses the main thread, which is the test's thread here
        assertTrue(Executors.newSingleThreadExecutor().submit(
                () -> ModuleBookApi.ModuleBookApiProvider.get().checkBookRack("10003").blockingFirst()).get());
    }

    /** J13: the top bar's share opens the share sheet for the book. */
    @Test
    public void theTopBarSharesTheBook() throws Exception {
        open("10002", null);
        activity.findViewById(R.id.reader_top_share).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog"));
    }

    /** J15: the top bar's title opens the book's introduction. */
    @Test
    public void theTopBarTitleOpensTheBooksIntroduction() throws Exception {
        open("10002", null);
        activity.findViewById(R.id.reader_top_title).performClick();
        Intent started = StartApp.nextStarted(RuntimeEnvironment.getApplication(), activity);
        assertEquals("com.brilano.book.ui.bookintro.BookIntroduceActivity", started.getComponent().getClassName());
        assertEquals("10002", started.getStringExtra("extra_book_id"));
    }

    /** J5: listening marks the sentence being spoken on the shown page. */
    @Test
    public void listeningMarksTheSentenceBeingSpoken() throws Exception {
        open("10002", null);
        activity.findViewById(R.id.reader_top_tts).performClick();
        waitFor(() -> ((CompositePage) reader.getCurrentPage()).getVisibleRange() != null);
        assertNotNull(((CompositePage) reader.getCurrentPage()).getVisibleRange());
        assertTrue(!((BookReaderPresenter) reader.getPresenter()).getTts().isStopped());
    }

    /** J11: with the lock-chapter group 1, a chapter the server locks for a new user shows the unlock page. */
    @Test
    public void aChapterLockedForANewUserShowsTheUnlockPage() throws Exception {
        // first launch today, so a new user; the group chosen on the kinds settings screen
        LaunchRecord.recordLaunch(false);
        SettingCache.putInt("brilano_andr_32_read_locked_by_video", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra("bookId", "10002");
        activity = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        reader = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);

        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "观看视频解锁本章");
        assertTrue(texts.toString(), texts.contains("观看视频解锁本章"));
        PlaceHolderPage locked = (PlaceHolderPage) reader.getCurrentPage();
        assertEquals("观看一段视频即可解锁本章", locked.getError().getMessage());
        assertTrue(locked.getError() instanceof ChapterAuthFail);
    }
}
