/*
 * Exercises the reader's use cases end to end under Robolectric, with a local AppServer answering
 * ReaderNetServices and DbService opened on the application. setUp starts the server once per run
 * on the port the net services' base URL already names, then initialises net services and the
 * database before every test. Use cases run through execute, which collects their items while
 * pumping the main looper until an item, an error or completion arrives. Room calls go through
 * offMain. Tests that log in use their own uid (7, 9, 11, 13), and the record tests use their own
 * book ids.
 */
package com.brilano.book.ui.book.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.usecase.AddBookRackUseCase;
import com.brilano.book.core.book.usecase.CheckBookRackUseCase;
import com.brilano.book.core.db.entity.TbReadRecord;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.core.db.proxy.IReaderDbDao;
import com.brilano.book.core.readset.GetReaderSettingUseCase;
import com.brilano.book.core.readset.MenuData;
import com.brilano.book.core.readset.api.ReadSetApi;
import com.brilano.book.core.progress.ReadProgressUseCase;
import com.brilano.book.core.readset.api.ReaderSettingRepo;
import com.brilano.book.core.readset.usecase.WhiteListUseCase;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.ui.book.progress.BookReadHistoryNetApi;
import com.brilano.book.ui.book.progress.BookReadHistoryNetInfo;
import com.brilano.book.ui.book.progress.BookReadHistoryRepository;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.featureconfig.FeatureInitializer;
import com.google.common.base.Optional;

import android.net.Uri;
import android.os.Looper;

import com.brilano.book.repository.observer.UseCase;

import io.reactivex.observers.DisposableObserver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;
import tv.athena.auth.api.LoginInfo;
import tv.belreria.auth.repos.LoginRepos;
import tv.belreria.auth.service.AuthService;

/**
 * The reader's state kept per user, through its use cases against the replacement server: the local
 * database per device or user, the reading position, the reading settings, the reading history, the
 * shelf calls, the catalogue and the AI-read white list.
 */
@RunWith(RobolectricTestRunner.class)
// The reader's sandbox (as the page layout test's): its singletons, the database service with its
// login interceptors among them, stay apart from the other areas' logins.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingStateTest {

    /** A server kept for the run at the base URL the app's net services took when first loaded. */
    private static AppServer server;

    @Before
    public void setUp() throws Exception {
        // As the app's pre-load task does at start.
        FeatureInitializer.init();
        // The static server outlives each test, so it is started only in the first setUp of the
        // run and reused afterwards.
        if (server == null) {
            // The first start passes port 0, and the HTTP environment property is then set to that
            // server's base URL.
            server = AppServer.start(0);
            System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
            // The base URL is read once per run, possibly for another test's server, now gone.
            Field base = ReaderNetServices.class.getDeclaredField("BASE_URL");
            // setAccessible lets the reflective read through whatever access the field declares,
            // and get(null) works because the field is static.
            base.setAccessible(true);
            int port = Uri.parse((String) base.get(null)).getPort();
            // If the loaded URL names another port, for example 41000 from an earlier class while
            // this server got 41321, this server is stopped and a new one started on 41000 so
            // requests reach it.
            if (port != server.port()) {
                server.stop();
                server = AppServer.start(port);
            }
        }
        // Net services and the database are initialised before every test, after the server's port
        // is settled.
        ReaderNetServices.init(null);
        DbService.init(RuntimeEnvironment.getApplication());
    }

    /** Room refuses the main thread, which is the test's thread here. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        // Each call makes a fresh single-thread executor and blocks on get, so the work leaves the
        // test thread while the caller still waits. An exception thrown by the work comes back
        // wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Runs a use case as the screens do (work on IO, result on the main thread) and gives its last item. */
    private static <T, P> T execute(UseCase<T, P> useCase, P params) throws Exception {
        List<T> items = new ArrayList<>();
        // One-element arrays hold the failure and the done flag because the anonymous observer can
        // only capture effectively final locals.
        Throwable[] failure = {null};
        boolean[] done = {false};
        useCase.execute(new DisposableObserver<T>() {
            @Override
            public void onNext(T item) {
                // Every emitted item is kept in order, so the last one can be returned after the
                // loop.
                items.add(item);
            }

            @Override
            public void onError(Throwable e) {
                // An error also ends the wait, with the cause kept for the check after the loop.
                failure[0] = e;
                done[0] = true;
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        }, params);
        // Some repository sources emit their answer and never complete.
        for (int i = 0; i < 250 && !done[0] && items.isEmpty(); i++) {
            // Polls at most 250 times, 20 ms apart (about 5 seconds), stopping at the first item,
            // an error or completion. Each round idles the main looper so results posted there
            // reach the observer.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The use case's exception fails the test as the cause of an AssertionError.
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        // Fails when the wait timed out, or when the use case completed without emitting anything.
        assertTrue("the use case answered", !items.isEmpty());
        // Only the last item counts: for items [a, b] the result is b.
        return items.get(items.size() - 1);
    }

    @Test
    public void aLoginCarriesTheDevicesReadRecordsIntoTheUsersDatabase() throws Exception {
        // The watcher passed in does nothing, and this test sets no login before the record is
        // written.
        IReaderDbDao dao = DbService.getInstance().getReaderDbDao(() -> { });
        TbReadRecord record = new TbReadRecord();
        record.bookId = "10002";
        record.readChapterId = "10002003";
        offMain(() -> dao.getDbReadRecordDao().insertReadRecord(record));

        // Login as uid 42; the copy into that user's database is awaited below rather than assumed
        // to have happened on return.
        LoginRepos.INSTANCE.interceptLogin(42, false);

        TbReadRecord copied = null;
        // Polls up to 100 times, 50 ms apart (about 5 seconds), until a record for book 10002 is
        // found.
        for (int i = 0; i < 100 && copied == null; i++) {
            Thread.sleep(50);
            copied = offMain(() -> dao.getDbReadRecordDao().queryRecordRecord("10002"));
        }
        assertNotNull("the user's database holds the record read before the login", copied);
        assertEquals("10002003", copied.readChapterId);
    }

    @Test
    public void theSavedPositionReachesTheServerAndComesBackFromTheDatabase() throws Exception {
        // Logged in as uid 7, whose history is read back from the server below.
        AuthService.setLoginInfo(new LoginInfo(7, true, null));
        BookReadProgress progress = new BookReadProgress("10001", "10001002", 120, 0.3f);

        // The use case's last item must be true.
        assertTrue(execute(new SaveReadProgress(),
                new SaveReadProgress.SaveReadProgressParams(progress, true)));

        // Read straight from the server's API with blockingFirst, apart from the use cases; the
        // first entry of the reading list is checked.
        BookReadHistoryNetInfo.Data kept = ReaderNetServices.getService(BookReadHistoryNetApi.class)
                .getReadingHistory(7, "10001").blockingFirst().getData().aryReadingList.get(0);
        assertEquals("10001002", kept.szChapterId);
        assertEquals(120, kept.nReadWords);
        // Chapter id 10001002 is expected to be sent as chapter number 2 and, as a first save, as
        // version 1.
        assertEquals(2, kept.nChapter);
        assertEquals(1, kept.nVersion);

        // With the local progress cache cleared, the read below cannot be answered from it.
        BookReadHistoryRepository.INSTANCE.clearLocalProgressCache();
        Optional<BookReadProgress> restored = execute(new GetReadProgress(), "10001");
        assertEquals("10001002", restored.get().chapterId);
        assertEquals(120, restored.get().charProgress);
        assertTrue(restored.get().isNeedRecoverProgress());
    }

    @Test
    public void settingsKeptOnTheServerAreLoadedWhenNoneAreStoredHere() throws Exception {
        AuthService.setLoginInfo(new LoginInfo(9, true, null));
        MenuData other = new MenuData();
        other.uid = 9;
        other.arySetting.nFontsize = 24;
        other.arySetting.nDayMode = 0;
        // The settings reach the server directly as Gson JSON for uid 9, so nothing is stored on
        // the device by this step.
        ReaderNetServices.getService(ReadSetApi.class)
                .setMenuData(9, new com.google.gson.Gson().toJson(other)).blockingFirst();
        // Precondition: no settings are stored locally for uid 9, so the use case must take them
        // from the server.
        assertNull(ReaderSettingRepo.INSTANCE.getMenuDataFromMmkv(9));

        MenuData loaded = execute(new GetReaderSettingUseCase(), null);

        assertEquals(24, loaded.arySetting.nFontsize);
        assertEquals(0, loaded.arySetting.nDayMode);
        // The fetched settings must also have been written to the local store for uid 9.
        assertEquals(24, ReaderSettingRepo.INSTANCE.getMenuDataFromMmkv(9).arySetting.nFontsize);
    }

    @Test
    public void theHistoryMergesTheServersNewerPositionsIntoTheDatabase() throws Exception {
        AuthService.setLoginInfo(new LoginInfo(11, true, null));
        IReaderDbDao dao = DbService.getInstance().getReaderDbDao(() -> { });
        TbReadRecord older = new TbReadRecord();
        older.bookId = "10003";
        older.readChapterId = "10003001";
        // The local record is version 3 at chapter 10003001, while the server entry below is
        // version 5 at chapter 10003004; the test expects the server's entry to win.
        older.readVersion = 3;
        offMain(() -> dao.getDbReadRecordDao().insertReadRecord(older));
        ReaderNetServices.getService(BookReadHistoryNetApi.class).saveReadingHistory("{\"uid\":11,\"szBookId\":\"10003\","
                + "\"szChapterId\":\"10003004\",\"nReadWords\":9,\"nChapter\":4,\"nVersion\":5,\"nTimestamp\":1}").blockingFirst();

        // The whole history is fetched and then searched for book 10003.
        List<BookReadProgress> history = execute(new ReadProgressUseCase(), null);

        BookReadProgress merged = null;
        // Keeps the last progress for book 10003 when the list holds more than one.
        for (BookReadProgress progress : history) {
            merged = "10003".equals(progress.bookid) ? progress : merged;
        }
        assertEquals("10003004", merged.chapterId);
        // The merged chapter must also be written back into the database row.
        assertEquals("10003004", offMain(() -> dao.getDbReadRecordDao().queryRecordRecord("10003")).readChapterId);
    }

    @Test
    public void theHistoryKeepsTheDatabasesPositionsWhileTheServerIsDown() throws Exception {
        AuthService.setLoginInfo(new LoginInfo(13, true, null));
        IReaderDbDao dao = DbService.getInstance().getReaderDbDao(() -> { });
        TbReadRecord record = new TbReadRecord();
        record.bookId = "10001";
        record.readChapterId = "10001005";
        offMain(() -> dao.getDbReadRecordDao().insertReadRecord(record));
        // The port is kept so the server can be restarted where the net services' base URL still
        // points.
        int port = server.port();
        server.stop();
        try {
            // With the server stopped, the history must still include the chapter recorded in the
            // database.
            List<BookReadProgress> history = execute(new ReadProgressUseCase(), null);
            assertTrue(history.stream().anyMatch(progress -> "10001005".equals(progress.chapterId)));
        } finally {
            // Restarted in finally so later tests find a server on the same port even when the
            // assertion fails.
            server = AppServer.start(port);
        }
    }

    @Test
    public void aBookAddedFromTheReaderIsOnTheShelf() throws Exception {
        AddBookRackUseCase.AddBookRackParams add = new AddBookRackUseCase.AddBookRackParams();
        add.action = ActionType.ADD.getAction();
        add.bookIds = Collections.singletonList("10002");
        // The add's own result is not checked; only the shelf check below is.
        execute(new AddBookRackUseCase(), add);

        CheckBookRackUseCase.CheckBookRackParams check = new CheckBookRackUseCase.CheckBookRackParams();
        check.bookId = "10002";
        assertTrue(execute(new CheckBookRackUseCase(), check));
        // The same params object is reused for book 10003, which this test does not add.
        check.bookId = "10003";
        assertFalse(execute(new CheckBookRackUseCase(), check));
    }

    @Test
    public void theCatalogueAroundAChapterAndTheAiReadWhiteList() throws Exception {
        // Around chapter 10001003 of book 10001, the expected list is 10001002, 10001003 and
        // 10001004, one chapter either side.
        List<ChapterInfo> around = execute(new GetChapterList(), new GetChapterList.GetChapterListParams("10001", "10001003", 1, 1));
        assertEquals(Arrays.asList("10001002", "10001003", "10001004"),
                Arrays.asList(around.get(0).getChapterId(), around.get(1).getChapterId(), around.get(2).getChapterId()));

        // Book 10001 is expected on the white list and book 10002 off it.
        assertTrue(execute(new WhiteListUseCase(), new WhiteListUseCase.WhiteListParams("10001")));
        assertFalse(execute(new WhiteListUseCase(), new WhiteListUseCase.WhiteListParams("10002")));
    }

    /** A screen made again registers a new watcher of the same class; the reset reaches that one, not the destroyed one. */
    @Test
    public void theResetReachesTheRecreatedWatcherNotTheDestroyedOne() {
        List<String> reset = new ArrayList<>();
        // Both watchers come from the same lambda expression and so share a class; the first
        // stands for the destroyed screen, the second for the recreated one.
        for (String screen : Arrays.asList("destroyed", "recreated")) {
            DbService.getInstance().getReaderDbDao(() -> reset.add(screen));
        }
        // The list records which watcher the forced reset reached, and only the second may appear.
        DbService.getInstance().notifyWatcherForceResetDao();
        assertEquals(Collections.singletonList("recreated"), reset);
    }
}
