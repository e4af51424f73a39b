package com.brilano.book.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.StartApp;
import com.brilano.book.core.init.PolicyPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Activity answerConsent(int button) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartApp.consentDialog(splash).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void consentAcceptedGoesOn() {
        Activity splash = answerConsent(R.id.agreen_tv);
        assertFalse(PolicyPermission.INSTANCE.shouldShowPolicy());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentRefusedGoesOnInBrowseMode() {
        Activity splash = answerConsent(R.id.disagreen_tv);
        assertTrue(PolicyPermission.INSTANCE.shouldShowPolicy());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void routeResolvesToItsScreen() {
        Postcard postcard = ARouter.getInstance().build("/App/Launcher");
        LogisticsCenter.completion(postcard);
        assertEquals(SplashActivity.class, postcard.getDestination());
    }
}
