/*
 * Checks the friends, fans and follows lists and the friend search against the server rule, with
 * an account for user 10001 saved before each test. listOf builds the given screen with uid 10001,
 * waits until its recycler view holds at least one row and returns the list. The counts asserted
 * on it are therefore read only after loading has begun to fill it.
 */
package com.brilano.book.ui.personal.im;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brilano.book.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.auth.api.AccountInfo;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/** The friends, fans and follows lists of a user, and the friend search. */
@RunWith(RobolectricTestRunner.class)
public class RelationScreensTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Before
    public void signIn() {
        // The account for 10001 is saved before any screen is built, and each screen is then
        // opened for that same uid.
        AuthService.INSTANCE.saveAccount(new AccountInfo(10001L, "reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
    }

    private static RecyclerView listOf(Class<? extends Activity> screen) throws InterruptedException {
        Intent intent = new Intent().putExtra("uid", 10001L);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The wait only requires a non-empty list; the exact count is asserted by the caller.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void fansFollowsAndFriendsListTheUsersRelatedThatWay() throws Exception {
        // The expected counts, 2 fans, 2 follows and 1 friend, are what the server rule answers
        // for user 10001.
        assertEquals(2, listOf(FansActivity.class).getAdapter().getItemCount());
        assertEquals(2, listOf(FellowsActivity.class).getAdapter().getItemCount());
        assertEquals(1, listOf(FriendsActivity.class).getAdapter().getItemCount());
    }

    @Test
    public void friendSearchMatchesTheUidTyped() throws Exception {
        FriendsSearchActivity activity = Robolectric.buildActivity(FriendsSearchActivity.class).setup().get();
        TextView input = activity.findViewById(R.id.tvSearch);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        input.setText("10003");
        // The search action is fired again on every poll, so a search sent before the screen is
        // ready is retried until one result for 10003 is listed.
        waitUntil(() -> {
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return list.getAdapter().getItemCount() == 1;
        });
    }
}
