package com.brilano.book.ui.splash;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void routeResolvesToItsScreen() {
        Postcard postcard = ARouter.getInstance().build("/App/Launcher");
        LogisticsCenter.completion(postcard);
        assertEquals(SplashActivity.class, postcard.getDestination());
    }
}
