package com.brilano.book.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.StartApp;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.belreria.auth.SocialServerRule;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The consent runs the app's start-up, which fixes its net services' base URL once per process from the
     * server setting: it names the replacement server, as the start command does, or later tests' calls go to
     * the production host.
     */
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /** Answers the consent dialog and waits (bounded) for the screen the splash goes on to. */
    private Intent answerConsent(int button) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartApp.consentDialog(splash).findViewById(button).performClick();
        Intent next = StartApp.nextStarted(splash.getApplication(), splash);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void consentAcceptedLeadsHome() throws Exception {
        Intent next = answerConsent(R.id.agreen_tv);
        assertFalse(PolicyPermission.INSTANCE.shouldShowPolicy());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void consentRefusedGoesHomeInBrowseMode() throws Exception {
        Intent next = answerConsent(R.id.disagreen_tv);
        assertTrue(PolicyPermission.INSTANCE.shouldShowPolicy());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The dialog comes back with the recreated screen; only the answer given there leads on. */
    @Test
    public void consentGivenAfterTheScreenIsRecreatedLeadsHomeOnce() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SplashActivity splash = controller.get();
        StartApp.consentDialog(splash).findViewById(R.id.agreen_tv).performClick();
        Intent next = StartApp.nextStarted(splash.getApplication(), splash);
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(StartApp.nextStarted(splash.getApplication(), splash));
    }

    @Test
    public void routeResolvesToItsScreen() {
        Postcard postcard = ARouter.getInstance().build("/App/Launcher");
        LogisticsCenter.completion(postcard);
        assertEquals(SplashActivity.class, postcard.getDestination());
    }
}
