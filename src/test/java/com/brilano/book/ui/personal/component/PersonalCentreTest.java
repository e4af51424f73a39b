/*
 * Covers the personal-centre tab, account and security, and settings, each run against the server
 * of SocialServerRule after logging in one of its phone numbers. The tab is fetched by its ARouter
 * path from HomeTabId, added to a bare FragmentActivity and made visible by hand, and its host is
 * destroyed at the end. The other screens are built directly as activities. Tests poll what the
 * screens show, since profile and menu data arrive from the server after setup.
 */
package com.brilano.book.ui.personal.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.ui.model.Menu;
import com.brilano.book.ui.model.PersonalMenuData;
import com.brilano.book.core.home.HomeTabId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/** The personal-centre tab, account and security, and settings with logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void personalTabShowsTheUsersProfileAndMenu() throws Exception {
        SocialServerRule.login("13800000001");
        // the home tab's route, hosted on its own (the home pager is another part's)
        Fragment tab = (Fragment) ARouter.getInstance().build(HomeTabId.PERSONAL.getPagePath()).navigation();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity home = host.get();
        // commitNow adds the tab at once, so its views exist for the lookups and waits below.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The tab is marked visible by hand, since no pager does it here.
        tab.setUserVisibleHint(true);
        waitUntil(() -> home.findViewById(R.id.nick_name_tv) != null
                && "书友小林".contentEquals(((TextView) home.findViewById(R.id.nick_name_tv)).getText()));
        assertEquals(View.GONE, home.findViewById(R.id.un_login_tv).getVisibility());
        RecyclerView menu = home.findViewById(R.id.rv_personal_menu);
        // A logged-in user's menu settles at five rows.
        waitUntil(() -> menu.getAdapter().getItemCount() == 5);
        host.pause().stop().destroy(); // the tab's presenter lets go of the app-wide personal info
    }

    /** The logout button hidden while logged out shows again after a login in the same run. */
    @Test
    public void aLoginShowsTheLogoutButtonAgain() throws Exception {
        // The tab is built before this test logs in, so it starts logged out, with the logout
        // button gone.
        Fragment tab = (Fragment) ARouter.getInstance().build(HomeTabId.PERSONAL.getPagePath()).navigation();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The same view object is checked again after the login, so the tab must update it in
        // place.
        View logout = host.get().findViewById(R.id.btn_logout);
        assertEquals(View.GONE, logout.getVisibility());
        SocialServerRule.login("13800000001");
        // un_login_tv turning GONE is the sign that the login has reached the tab.
        waitUntil(() -> host.get().findViewById(R.id.un_login_tv).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, logout.getVisibility());
        host.pause().stop().destroy();
    }

    /** Account and security shows that the user's phone is bound and that they are not certified. */
    @Test
    public void accountSafetyShowsThePhoneBindingAndCertification() throws Exception {
        SocialServerRule.login("13800000002");
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // The menu entries are looked up by key once, and their descriptions are polled below,
        // since they fill in after setup.
        PersonalMenuData phone = safe.getMenuAdapter().findMenuByKey(Menu.MOBILE_BINDER.getKey());
        PersonalMenuData certified = safe.getMenuAdapter().findMenuByKey(Menu.VERIFIED.getKey());
        waitUntil(() -> "已绑定".equals(phone.getDesc()) && "未认证".equals(certified.getDesc()));
    }

    @Test
    public void settingsLogoutAsksThenLogsOut() throws Exception {
        SocialServerRule.login("13800000002");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = settings.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // The logout goes ahead only through the dialog's btn_sure.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitUntil(settings::isFinishing);
        assertFalse(AuthService.isUserLoggedIn());
        // The same logout view is hidden after the logout, so the screen updates it while it
        // closes.
        assertTrue(logout.getVisibility() == View.GONE);
    }
}
