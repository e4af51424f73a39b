package com.brilano.book.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import com.brilano.book.R;
import com.brilano.book.StartApp;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.ui.home.HomeActivity;
import com.brilano.book.ui.splash.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AppServer;

/**
 * Start-up: the application starts ReaderAppInitTask; consent on the launcher runs the
 * init tasks, and the home screen they set up opens with its tabs. A sandbox of its own
 * ({@link Config}), so that this application is the first of its process to start the task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"server", "com.brilano.book.core.init"})
public class ReaderAppInitTaskTest {

    @Test
    public void consentRunsTheInitTasksAndHomeOpens() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        try {
            List<Boolean> agreed = new ArrayList<>();
            PolicyPermission.INSTANCE.getAgreeSubject().subscribe(agreed::add);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            StartApp.consentDialog(splash).findViewById(R.id.agreen_tv).performClick();
            Intent next = StartApp.nextStarted(splash.getApplication(), splash);

            assertEquals(Arrays.asList(true), agreed);
            // consent starts the ad SDKs
            assertNotNull(ADMobGenSDK.instance().getAdMobSdkContext());
            assertNotNull(TTAdSdk.getAdManager());
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            List<String> texts = new ArrayList<>();
            StartApp.visibleTexts(home.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("书城", "书架", "分类", "我的")));
        } finally {
            server.stop();
        }
    }
}
