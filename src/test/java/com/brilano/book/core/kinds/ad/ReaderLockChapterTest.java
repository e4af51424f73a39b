/*
 * Starts the app server, records a launch and reads a temporary chapter path through
 * ReaderLockChapterAImpl. The first read must fail with ChapterAuthFail and carry the expected
 * lock message. After the chapter-unlock request completes on the server, the same path must pass
 * through unchanged.
 */
package com.brilano.book.core.kinds.ad;

import static org.junit.Assert.assertEquals;

import com.brilano.book.env.LaunchRecord;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.readerengine.domain.exception.ChapterAuthFail;
import com.brilano.book.ui.book.chapter.ChapterNetApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import server.AppServer;
import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class ReaderLockChapterTest {

    /**
     * Wraps one path in Observable.just and runs it through the lock, waiting up to 10 seconds for
     * a value or an error so the returned observer can be asserted on directly.
     */
    private static TestObserver<String> read(File chapter) {
        TestObserver<String> read = new ReaderLockChapterAImpl().applyChapterLock(Observable.just(chapter.getPath())).test();
        read.awaitTerminalEvent(10, TimeUnit.SECONDS);
        return read;
    }

    @Test
    public void aNewUsersChapterStaysLockedUntilItIsUnlocked() throws Exception {
        AppServer server = AppServers.startForTheApp();
        try {
            LaunchRecord.recordLaunch(false);
            File chapter = File.createTempFile("chapter", ".txt");

            TestObserver<String> locked = read(chapter);
            locked.assertError(ChapterAuthFail.class);
            assertEquals("观看一段视频即可解锁本章", locked.errors().get(0).getMessage());

            // blockingGet waits for the unlock request to finish, so the second read only passes
            // if the lock sees the changed state.
            ReaderNetServices.getService(ChapterNetApi.class).unLockChapter().blockingGet();
            read(chapter).assertValue(chapter.getPath());
        } finally {
            // Stopping in finally frees the server even when an assertion above fails.
            AppServers.stop(server);
        }
    }
}
