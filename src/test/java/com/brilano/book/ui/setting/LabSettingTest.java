package com.brilano.book.ui.setting;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.config.BasicConfig;
import com.brilano.book.core.home.HomeTabId;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.setting.ad.GDTAdUnionDebugActivity;
import com.brilano.book.ui.setting.ad.NativeBannerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.belreria.auth.SocialServerRule;

/** J43, J47, J45: a debuggable build's personal menu opens the lab; its URL box opens the page under its bizPageKey, and the native banner demo and the GDT ad debug screen open. */
@RunWith(RobolectricTestRunner.class)
public class LabSettingTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @After
    public void release() {
        BasicConfig.getInstance().setDebuggable(false);
    }

    @Test
    public void theLabOpensFromTheMenuAndOpensPagesAndDemos() throws Exception {
        BasicConfig.getInstance().setDebuggable(true);
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE); // routes wait for it
        BrowseScreens.routeFromThisApplication();
        Fragment tab = (Fragment) ARouter.getInstance().build(HomeTabId.PERSONAL.getPagePath()).navigation();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity home = host.get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView menu = home.findViewById(R.id.rv_personal_menu);
        waitUntil(() -> menu.getAdapter().getItemCount() == 6);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 4000);
        menu.findViewHolderForAdapterPosition(5).itemView.performClick();
        host.pause().stop().destroy(); // the tab's presenter lets go of the app-wide personal info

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
}
