package com.brilano.book.im.hide.relation;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.ui.personal.im.BlackListActivity;
import com.brilano.book.ui.personal.im.ChatActivity;
import com.syroren.im.HMR;
import com.zennelio.api.IIM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.core.axis.Axis;
import tv.belreria.auth.SocialServerRule;

/**
 * The IM opens for the visitor at start; after a login the chat shows the account's follow
 * state and the black list its blocked user on the first open. The IM keeps its session and these caches in
 * static state, so this test runs in a sandbox of its own ({@link Config}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brilano.book.im.hide.relation")
public class AccountChangeTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void aLoginReloadsTheFollowsAndTheBlackList() throws Exception {
        IIM im = Axis.INSTANCE.getService(IIM.class);
        im.init();
        waitUntil(() -> HMR.getState() == HMR.State.Opened);
        assertEquals(0, HMR.myUid());
        // the caches are filled for the visitor, as at start
        im.fellowService();
        im.blackService();

        // 10001 follows 10003 and has blocked 10005
        SocialServerRule.login("13800000001");
        waitUntil(() -> im.fellowService().isFellow(10003L) && im.blackService().isBlack(10005L));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("uid", 10003L)).setup().get();
        TextView name = chat.findViewById(R.id.tv_name);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals(View.GONE, chat.findViewById(R.id.tv_attent).getVisibility());
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        assertEquals("1", ((TextView) blacklist.findViewById(R.id.tv_count)).getText().toString());
    }
}
