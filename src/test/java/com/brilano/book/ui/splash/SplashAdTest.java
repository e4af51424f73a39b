/*
 * Starts the splash screen as a later start rather than a first one, with the test server up and a
 * consent answer already stored. The value 3 stored under the splash-ad experiment key picks group
 * C, which KindsTest shows turns the ad on. The test waits for the ad's skip view, clicks it and
 * expects the next started screen to be home.
 */
package com.brilano.book.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.brilano.book.R;
import com.brilano.book.StartApp;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.home.HomeActivity;
import com.duowan.kindsActivity.util.SettingCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** At a later start, with the splash ad group C chosen, the ad server's splash ad shows; skipping it opens home. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class SplashAdTest {

    @Test
    public void theSplashAdShowsAndSkippingItOpensHome() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        // Storing the agreed answer together with the current version is what makes this run count
        // as a later start.
        PolicyPermission.INSTANCE.saveCurrentVersion();
        SettingCache.putInt("brilano_andr_13_splash_ad", 3);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The skip view only exists once the ad has arrived from the server, so the test polls for
        // it instead of looking right after setup.
        BrowseScreens.waitFor(() -> splash.findViewById(R.id.tv_skip_ad_view) != null);

        splash.findViewById(R.id.tv_skip_ad_view).performClick();
        Intent next = StartApp.nextStarted(splash.getApplication(), splash);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
