package com.brilano.book.ui.widget.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.ReaderApplication;
import com.brilano.book.core.init.LoginStateInitTask;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.featureconfig.FeatureInitializer;
import com.brilano.book.ui.setting.SettingContentFragment;
import com.duowan.mobile.main.feature.Features;
import com.tencent.mmkv.MMKV;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.auth.api.AccountInfo;
import tv.athena.auth.api.KickOutEvent;
import tv.athena.core.sly.Sly;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.service.AuthService;
import tv.belreria.auth.ui.component.ReaderLoginActivity;

/** The debug switch of the HTTP environment and the kicked-out notice: both end the signed-in session. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of their own (an instrumented package of no classes): the activity monitor and the
// logout interceptors that other tests' screens register are kept by the class loader
@Config(instrumentedPackages = "account.notices")
public class AccountDialogsTest {

    @Before
    public void signedIn() {
        AuthService.INSTANCE.saveAccount(new AccountInfo(42L, "reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        MMKV.mmkvWithID("LoginInfoService", MMKV.MULTI_PROCESS_MODE).putString("LOGIN_TOKEN_VALUE_KEY", "tok");
    }

    /** Flipping the environment row on the lab's feature list stores it and asks to restart, signing out. */
    @Test
    public void switchingTheEnvironmentAsksToRestartAndSignsOut() throws Exception {
        FeatureInitializer.init();
        assertTrue(Features.of(HttpEnvSetting.class).isProduction());
        FragmentActivity lab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        lab.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingContentFragment.newInstance()).commitNow();
        RecyclerView list = lab.findViewById(R.id.recycle_setting_content);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        String alias = Features.wrapper(HttpEnvSetting.class).alias();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.setting_item_title);
            if (title != null && alias.contentEquals(title.getText())) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Features.of(HttpEnvSetting.class).isProduction());
        Dialog restart = ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        assertNotNull(restart.findViewById(R.id.btn_ok));
        BrowseScreens.waitFor(() -> !AuthService.isUserLoggedIn());
        assertFalse(AuthService.isUserLoggedIn());
    }

    /** A kick-out of the signed-in user shows the notice over the top screen; "log in again" signs out and opens login. */
    @Test
    public void aKickOutShowsTheNoticeAndLogsInAgain() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        BrowseScreens.routeFromThisApplication();
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(ActivityStackMonitor.getInstance().getLifecycleCallbacks());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new LoginStateInitTask(app).init();
        shadowOf(Looper.getMainLooper()).idle();

        Sly.post(new KickOutEvent(42L, "kicked"));
        BrowseScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.btn_relogin).performClick();
        BrowseScreens.waitFor(() -> !AuthService.isUserLoggedIn());

        assertFalse(notice.isShowing());
        assertFalse(AuthService.isUserLoggedIn());
        assertNotNull(BrowseScreens.startedActivity(ReaderLoginActivity.class));
        // the monitor is kept by the process: the screen leaves it as it came
        screen.pause().stop().destroy();
    }
}
