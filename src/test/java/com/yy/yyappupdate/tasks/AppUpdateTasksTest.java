/*
 * Checks the update client end to end against a local server. Each test points the server-address
 * system property at that server, then initialises the update service with an app id and a user
 * version. It then waits for callbacks that append their results to one shared list. A query adds
 * its result code and then its update text, and a download adds formatted status strings, so the
 * assertions read fixed positions in that list. The property is set before any request and cleared
 * afterwards, and the server is stopped, so no test reaches another test's server.
 */
package com.yy.yyappupdate.tasks;

import com.brilano.book.features.HttpEnvSetting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.yy.yyappupdate.AppUpdateConfig;
import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.callback.IDownloadApkCallback;
import com.yy.yyappupdate.callback.IUpdateQueryCallback;
import com.yy.yyappupdate.callback.model.DownloadResult;
import com.yy.yyappupdate.callback.model.QueryResult;
import com.yy.yyappupdate.http.HttpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTasksTest {

    private AppServer server;
    /**
     * Holds callback output in arrival order. The assertions read fixed indexes, so an extra or
     * reordered callback shifts every later entry.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and baseUrl carries that port into the
        // property the client reads.
        server = AppServer.start(0);
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpEnvSetting.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * The server's answer depends on the user version given here: in these tests "3.7.1" gets an
     * update (code 200) and "3.8.0" gets 204.
     */
    private void init(String appVersion) {
        Application app = RuntimeEnvironment.getApplication();
        AppUpdateService.init(new AppUpdateConfig.Builder(app).appId("1122112089").userVersion(appVersion).build());
    }

    private IUpdateQueryCallback queryCallback() {
        return new IUpdateQueryCallback() {
            @Override
            public void onQueryResult(int resultCode, QueryResult result) {
                events.add(resultCode);
                events.add(result.getUpdateInfo());
            }
        };
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper each
     * round so that posted callbacks run. A final check after the loop fails with the events
     * recorded so far.
     */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out: " + events, done.call());
    }

    @Test
    public void queryFindsUpdateThenDownloadsCheckedApk() throws Exception {
        init("3.7.1");
        AppUpdateService.appUpdateQuery(42L, 0L, queryCallback());
        // The query callback adds exactly two entries, the code and the update text, so a size of
        // 2 means it has run once.
        await(() -> events.size() == 2);
        assertEquals(200, events.get(0));
        assertEquals("New reading themes and faster chapter loading.", events.get(1));

        // Clears the list so the download callbacks start again at index 0.
        events.clear();
        assertTrue(AppUpdateService.downloadApk(new IDownloadApkCallback() {
            @Override
            public void onDownloadApkStatus(boolean success, int resultCode, DownloadResult result) {
                events.add("apk " + success + " " + resultCode);
            }

            @Override
            public void onDownloadApkProgress(long nowSize, long totalSize) {
            }

            @Override
            public void onDownloadUpdateConfigStatus(int resultCode, String resultText) {
                events.add("config " + resultCode + " " + resultText);
            }
        }));
        await(() -> events.size() == 2);
        // The config status arrives first with code 901 and the apk's path, then the apk status
        // with success and 902.
        assertEquals("config 901 /update/app.apk", events.get(0));
        assertEquals("apk true 902", events.get(1));
    }

    @Test
    public void currentVersionGetsNoUpdateAndDownloadIsRefused() throws Exception {
        init("3.8.0");
        AppUpdateService.appUpdateQuery(42L, 0L, queryCallback());
        await(() -> events.size() == 2);
        assertEquals(204, events.get(0));
        // After a 204 query, downloadApk returns false even with a null callback, so this refusal
        // does not need a callback.
        assertFalse(AppUpdateService.downloadApk(null));
    }

    /** A request to an address without a scheme tells its caller it failed. */
    @Test
    public void aRequestToAnAddressWithoutSchemeReportsItsFailure() {
        // This address has no scheme. The assertion runs straight after get with no waiting, so
        // the failure has to be reported before get returns.
        HttpService.INSTANCE.get(new String[] {"update.example/check4update"}, new HttpService.onHttpConnectListener() {
            @Override
            public void onHttpConnectedSuccess(int httpStatus, HttpResponse httpResponse) {
                events.add("success " + httpStatus);
            }

            @Override
            public void onHttpConnectedFailed(String errorMessage) {
                events.add("failed");
            }
        });
        assertEquals(List.of("failed"), events);
    }
}
