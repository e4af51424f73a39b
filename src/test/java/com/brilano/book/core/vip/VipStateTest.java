/*
 * Logs test accounts in through the social server rule and watches PersonalInfoManager. The first
 * test follows the VIP flag and the expiry across two logins. The second initialises the policy,
 * the database and KindsInitTask, opens HomeActivity and steps the main looper until the VIP tip
 * fragment shows on the shelf, then closes it. Both tests share the manager singleton, which the
 * after-hook resets.
 */
package com.brilano.book.core.vip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brilano.book.core.home.HomeTabId;
import com.brilano.book.core.init.KindsInitTask;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.ReaderApplication;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.ui.home.HomeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belreria.auth.SocialServerRule;

/** The VIP state follows the login from the server's base info; a VIP ending in two days shows the reminder on the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class VipStateTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @After
    public void stop() {
        // Stopped first, so that no query still running can set the info again after it is cleared
        // below.
        PersonalInfoManager.INSTANCE.stopQueries();
        // the manager is the process's: the VIP's info goes, as a logout drops it, or later tests read as a VIP
        PersonalInfoManager.INSTANCE.setPersonInfo(null);
        PersonalInfoManager.INSTANCE.setVipState(null);
    }

    @Test
    public void aVipUsersLoginIsVipUntilItsExpiryAndOthersAreNot() throws Exception {
        // The listener is started before the login so that the manager reacts to the login change;
        // the second test calls queryPersonInfo directly instead.
        PersonalInfoManager.INSTANCE.startLoginStateListener();
        SocialServerRule.login("13800000006");
        waitUntil(PersonalInfoManager.INSTANCE::isVip);
        // The expiry is compared with seconds since the epoch, so it is in seconds. Dividing by
        // 86400 truncates to whole days, so an expiry two days and a few hours away still gives 2.
        long daysLeft = (PersonalInfoManager.INSTANCE.getVipExpireTime() - System.currentTimeMillis() / 1000) / 86400;
        assertTrue(daysLeft == 2);

        SocialServerRule.login("13800000002");
        // The non-null check makes the wait cover the second account's info arriving, not the gap
        // between logins when no info is held.
        waitUntil(() -> PersonalInfoManager.INSTANCE.getPersonInfo() != null && !PersonalInfoManager.INSTANCE.isVip());
    }

    @Test
    public void aVipEndingInTwoDaysShowsTheReminderOnTheBookshelf() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        DbService.init(RuntimeEnvironment.getApplication());
        // The cast relies on Robolectric's application being the app's ReaderApplication.
        new KindsInitTask((ReaderApplication) RuntimeEnvironment.getApplication()).init();
        SocialServerRule.login("13800000006");
        PersonalInfoManager.queryPersonInfo();
        waitUntil(PersonalInfoManager.INSTANCE::isVip);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.selectTabById(HomeTabId.BOOKRACK.getTabId());
        // One second of main-looper time lets the shelf settle before the tab switch below brings
        // it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.selectTabById(HomeTabId.CATEGORY.getTabId());
        home.selectTabById(HomeTabId.BOOKRACK.getTabId()); // coming back to the shelf asks for its pops
        // they come 1 s after the shelf shows
        for (int i = 0; i < 300 && !shows(tip(home)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(shows(tip(home)));
        // Clicking the close icon must remove the fragment while the home activity stays open.
        tip(home).getView().findViewById(com.brilano.book.R.id.vip_close_iv).performClick();
        waitUntil(() -> tip(home) == null);
        assertFalse(home.isFinishing());
    }

    /**
     * True only when the fragment exists and its dialog exists and is showing; a dismissed dialog
     * counts as not shown.
     */
    private static boolean shows(VipTipComponent tip) {
        return tip != null && tip.getDialog() != null && tip.getDialog().isShowing();
    }

    /**
     * Returns the first VipTipComponent among the activity's top-level fragments, or null when
     * none is attached.
     */
    private static VipTipComponent tip(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VipTipComponent) {
                return (VipTipComponent) f;
            }
        }
        return null;
    }
}
