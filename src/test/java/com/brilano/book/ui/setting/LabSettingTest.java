package com.brilano.book.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.setting.ad.GDTAdUnionDebugActivity;
import com.brilano.book.ui.setting.ad.GDTBannerActivity;
import com.brilano.book.ui.setting.ad.NativeBannerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belreria.auth.SocialServerRule;

/** The lab (its route; no screen of the app offers it): its URL box opens the page under its bizPageKey, and the native banner demo and the GDT ad debug screen open. */
@RunWith(RobolectricTestRunner.class)
public class LabSettingTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void theLabOpensPagesAndDemos() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE); // routes wait for it
        BrowseScreens.routeFromThisApplication();
        ARouter.getInstance().build("/Home/EnvSetting").navigation();

        Intent toLab = SocialServerRule.nextStarted();
        assertEquals(LabSettingActivity.class.getName(), toLab.getComponent().getClassName());
        LabSettingActivity lab = Robolectric.buildActivity(LabSettingActivity.class, toLab).setup().get();
        ((EditText) lab.findViewById(R.id.edit_url)).setText("http://127.0.0.1/page?from=lab&bizPageKey=book");
        lab.findViewById(R.id.btn_open_web).performClick();
        Intent toPage = SocialServerRule.nextStarted();
        assertEquals("book", toPage.getStringExtra("extra_biz_page_key"));

        lab.findViewById(R.id.btn_ttwmad_entrance).performClick();
        Intent toBanner = SocialServerRule.nextStarted();
        assertEquals(NativeBannerActivity.class.getName(), toBanner.getComponent().getClassName());
        Robolectric.buildActivity(NativeBannerActivity.class, toBanner).setup(); // the ad stand-in fills nothing

        lab.findViewById(R.id.btn_adunion_entrance).performClick();
        Intent toAdDebug = SocialServerRule.nextStarted();
        assertEquals(GDTAdUnionDebugActivity.class.getName(), toAdDebug.getComponent().getClassName());
        Robolectric.buildActivity(GDTAdUnionDebugActivity.class, toAdDebug).setup();
    }

    /** The GDT banner demo (nothing starts it): a refresh keeps the banner of the same pos id, a new pos id replaces it, close empties the slot. */
    @Test
    public void theBannerDemoReplacesItsBannerOnlyForANewPosId() {
        GDTBannerActivity demo = Robolectric.buildActivity(GDTBannerActivity.class).setup().get();
        ViewGroup slot = demo.findViewById(R.id.bannerContainer);
        View first = slot.getChildAt(0);
        demo.findViewById(R.id.refreshBanner).performClick();
        assertSame(first, slot.getChildAt(0));
        ((EditText) demo.findViewById(R.id.posId)).setText("4090000000000001");
        demo.findViewById(R.id.refreshBanner).performClick();
        assertEquals(1, slot.getChildCount());
        assertNotSame(first, slot.getChildAt(0));
        demo.findViewById(R.id.closeBanner).performClick();
        assertEquals(0, slot.getChildCount());
    }

    /** A progress bar given its rest colour in the layout still shows its thumb and takes a press on it. */
    @Test
    public void aProgressBarWithALayoutColourTakesAPressOnItsThumb() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.touchProgressNormalColor, "@color/transparent").build();
        TouchProgressView bar = new TouchProgressView(RuntimeEnvironment.getApplication(), attrs);
        bar.measure(View.MeasureSpec.makeMeasureSpec(42, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 42, 1200);
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 1, 0)));
    }

    /** A new thumb image set on a progress bar replaces the old one: the square thumb takes no press below its own height. */
    @Test
    public void aNewThumbImageReplacesTheOldThumb() {
        TouchProgressView bar = new TouchProgressView(RuntimeEnvironment.getApplication());
        bar.setThumbDrawableResource(R.drawable.icon_thumb_enable);
        bar.measure(View.MeasureSpec.makeMeasureSpec(42, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 42, 1200);
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 30, 0)));
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 60, 0)));
    }
}
