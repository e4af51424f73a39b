/*
 * Checks that the popup manager fetches popup configs from the social server rule and then shows
 * the dialog fragment tagged "CommonComponent" only for the type it fetched, and only once.
 * queryFirstOpenPopConfig has to finish, as signalled by its callback, before showCommonDialog is
 * asked for anything. Removing the MMKV key first stops a shown-before record for popup 1 from
 * hiding the popup.
 */
package com.brilano.book.liveroom.commonpop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brilano.book.liveroom.commonpop.entity.PopupType;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.belreria.auth.SocialServerRule;

/** The bookstore's operation popup is fetched from the server and shown over the page, once a day. */
@RunWith(RobolectricTestRunner.class)
public class CommonPopManagerTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void fetchesThePopupsAndShowsTheBookstoreOne() throws Exception {
        // Without this removal, a record left by an earlier run could stop the first show from
        // happening.
        MMKV.defaultMMKV().remove("popupId_1");  // never shown before
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicBoolean fetched = new AtomicBoolean();
        CommonPopManager.INSTANCE.queryFirstOpenPopConfig(PopupType.TYPE_BOOK_STORE, () -> fetched.set(true));
        waitUntil(fetched::get);

        // Asks for a type that was not fetched; idling the main looper first lets any pending
        // fragment commit land before the null check.
        CommonPopManager.INSTANCE.showCommonDialog(activity, PopupType.TYPE_BOOK_RACK);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommonComponent"));
        CommonPopManager.INSTANCE.showCommonDialog(activity, PopupType.TYPE_BOOK_STORE);
        // Showing can finish later, so this polls until the tagged fragment appears.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CommonComponent") != null);
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("CommonComponent");
        assertNotNull(shown);

        // once a day (its frequency 2): closed, it is not shown again today
        activity.getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        // After the shown fragment is removed, a second request for the same type must add
        // nothing; idling again makes any commit visible first.
        CommonPopManager.INSTANCE.showCommonDialog(activity, PopupType.TYPE_BOOK_STORE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommonComponent"));
    }
}
