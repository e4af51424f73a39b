package com.brilano.book.core.appupdate;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Dialog;
import android.content.Intent;

import com.brilano.book.R;
import com.brilano.book.ui.personal.component.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.belreria.auth.SocialServerRule;

/**
 * The settings screen's update check offers the server's newer version;
 * OK downloads its APK and hands it to the installer. A sandbox of its own ({@link Config}): the
 * update service keeps the application it was first set up with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brilano.book.core.appupdate")
public class AppUpdateSettingsTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void settingsOfferTheNewVersionAndInstallItsDownloadedApk() throws Exception {
        Robolectric.buildActivity(SettingActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog update = ShadowDialog.getLatestDialog();

        update.findViewById(R.id.btn_ok).performClick();

        Intent install = SocialServerRule.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
