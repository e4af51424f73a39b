/*
 * These tests run the cloud-storage upload helper against a local API server rule and check four
 * things: that the link it returns serves the uploaded bytes, how a download job reports progress,
 * that an error record is reported, and that upload worker threads exit. The shared upload()
 * helper turns the uploader's callback into a CompletableFuture. It keeps idling the Robolectric
 * main looper because that is where the answer is delivered. Both upload tests set the server
 * system property before FeatureInitializer.init() and before uploading, and tearDown clears that
 * property afterwards.
 */
package com.brilano.book.im.hide.bs2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilano.book.core.ApiServerRule;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.ui.featureconfig.FeatureInitializer;
import com.yy.yycloud.bs2.downloader.IDownloader;
import com.yy.yycloud.bs2.downloader.core.DownloadJob;
import com.yy.yycloud.bs2.downloader.core.DownloadManager;
import com.yy.yycloud.bs2.report.StatReporter;
import com.yy.yycloud.bs2.report.model.ErrorRecord;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Uploading a picture to the cloud storage, with a token from the book server; what was stored comes back. */
@RunWith(RobolectricTestRunner.class)
public class BS2UploadTest {

    /**
     * Provides the base URL that uploads are pointed at and that the later fetch is sent to.
     */
    @Rule
    public final ApiServerRule server = new ApiServerRule();
    /**
     * Gives each test fresh files that are deleted once the test ends.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // System properties are process-wide, so clearing this keeps one test's server URL from
        // reaching later tests in the same JVM.
        System.clearProperty(HttpEnvSetting.SERVER_PROPERTY);
    }

    @Test
    public void anUploadedFileCanBeFetchedAgain() throws Exception {
        // Set ahead of FeatureInitializer.init(), the order both upload tests keep.
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        FeatureInitializer.init();
        File picture = folder.newFile("face.png");
        byte[] bytes = "a picture".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);

        // new URL throws MalformedURLException unless the returned link is absolute; its path must
        // keep the .png extension of the uploaded file.
        URL url = new URL(upload(picture));
        assertTrue(url.getPath().endsWith(".png"));

        // fetched from the server by the host the link names
        Request fetch = new Request.Builder().url(server.baseUrl() + url.getPath()).header("Host", url.getHost()).build();
        // Try-with-resources closes the response; the body must equal the bytes written above, "a
        // picture" in UTF-8.
        try (Response response = new OkHttpClient().newCall(fetch).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
    }

    /** A download that has 300 of 1000 bytes tells its listener 300 downloaded of 1000. */
    @Test
    public void downloadProgressNamesTheDownloadedBytesThenTheTotal() {
        // A double-brace anonymous subclass calls setRange in its initializer; with range 300 and
        // 1000 the listener is expected to receive 300 downloaded and 1000 total.
        DownloadJob job = new DownloadJob() {{
            setRange(300, 1000);
        }};
        // Records the values in callback order, downloaded first and then total, so swapped
        // arguments would show up as [1000, 300].
        List<Long> reported = new ArrayList<>();
        job.addEventListener(new IDownloader.IDownloaderEventListener() {
            @Override
            public void onStart(IDownloader downloader) {
            }

            @Override
            public void onProcess(IDownloader downloader, float progress, long downloadedBytes, long totalBytes) {
                reported.add(downloadedBytes);
                reported.add(totalBytes);
            }

            @Override
            public void onComplete(IDownloader downloader, String file) {
            }

            @Override
            public void onError(IDownloader downloader, int errorCode) {
            }
        });
        // The main looper is idled right after posting, so the posted message is expected to be
        // handled there before the assertion.
        DownloadManager.getInstance().postMessage(3, job);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one onProcess call is expected, which gives two entries.
        assertEquals(List.of(300L, 1000L), reported);
    }

    /** A transfer's error record goes to the statistics SDK. */
    @Test
    public void aTransferErrorRecordIsSentToTheStatistics() {
        // Only bucket and message are filled in; the other fields keep their defaults.
        ErrorRecord record = new ErrorRecord();
        record.bucket = "pictures";
        record.message = "timeout";
        StatReporter.report(record);
        // Checks only that something was logged under the tag HiidoSDK, not what was logged.
        assertFalse(ShadowLog.getLogsForTag("HiidoSDK").isEmpty());
    }

    /** Once an upload is done, the threads that ran it end instead of lingering for good. */
    @Test
    public void theUploadThreadsEndOnceTheUploadIsDone() throws Exception {
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        FeatureInitializer.init();
        File picture = folder.newFile("cover.png");
        Files.write(picture.toPath(), "a cover".getBytes(StandardCharsets.UTF_8));
        // Snapshot of the threads alive before the upload, so only threads the upload created are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        upload(picture);

        List<Thread> lingering = new ArrayList<>();
        // Polls every 100 ms until a 5 s deadline, because pool threads can take a moment to exit
        // after the callback; the loop stops early once none are left.
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(100);
            lingering.clear();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Counts only new threads that are not daemons and whose names start with "pool-",
                // the naming used by the default Executors thread factory; daemon threads are left
                // out.
                if (!before.contains(thread) && !thread.isDaemon() && thread.getName().startsWith("pool-")) {
                    lingering.add(thread);
                }
            }
        } while (!lingering.isEmpty() && System.currentTimeMillis() < end);
        // On failure, the message lists the threads that were still alive.
        assertTrue(lingering.toString(), lingering.isEmpty());
    }

    /** Uploads the file and waits for the uploader's answer, which comes on the main thread. */
    private static String upload(File picture) throws Exception {
        // The uploader's success or fail callback completes this future.
        CompletableFuture<String> result = new CompletableFuture<>();
        BS2Helper.INSTANCE.uploadFile(picture, new BS2Helper.UploadCallback() {
            @Override
            public void success(String url) {
                result.complete(url);
            }

            @Override
            public void fail(int code) {
                // Wrapping the failure code in an AssertionError makes result.get() throw an
                // ExecutionException that carries the code.
                result.completeExceptionally(new AssertionError("upload failed: " + code));
            }
        });
        // Waits at most 20 s; each pass idles the main looper so queued callbacks run, then sleeps
        // 20 ms to let background work progress.
        long end = System.currentTimeMillis() + 20000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A zero timeout makes get() throw TimeoutException at once if the deadline passed before
        // a callback arrived.
        return result.get(0, TimeUnit.SECONDS);
    }
}
