/*
 * Drives a chat screen, then the peer's profile page, then that peer's album, against the server
 * that SocialServerRule supplies. Before any click, the test agrees to the policy, routes screens
 * from the application, saves an account and waits for the IM connection to open. Each screen
 * change is read from SocialServerRule.nextStarted(), and the next activity is built by hand from
 * that intent. The chat is torn down before the profile page is built, and the page is then
 * checked for its profile text, its reviewed-photo count and the uid it hands to the album.
 */
package com.brilano.book.ui.personal;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.personal.im.ChatActivity;
import com.syroren.im.HMR;
import com.zennelio.api.IIM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.athena.auth.api.AccountInfo;
import tv.athena.core.axis.Axis;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/** A chat's peer avatar opens the peer's profile page, which shows the profile, gift figures and reviewed photos and opens the album. */
@RunWith(RobolectricTestRunner.class)
public class NewPersonalPageTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void theChatPeersAvatarOpensTheirProfilePageAndAlbum() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE); // routes wait for it
        BrowseScreens.routeFromThisApplication();
        // The account is saved before the IM is started, so the IM runs as uid 10001, while the
        // chat below is opened with uid 10002.
        AuthService.INSTANCE.saveAccount(new AccountInfo(10001L, "reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        Axis.INSTANCE.getService(IIM.class).init();
        waitUntil(() -> HMR.getState() == HMR.State.Opened);
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("uid", 10002L)).setup();
        ChatActivity chat = chatScreen.get();
        TextView name = chat.findViewById(R.id.tv_name);
        // The avatar is clicked only after the peer's name has shown, that is, once the chat has
        // loaded its peer.
        waitUntil(() -> name.getText().length() > 0);
        chat.findViewById(R.id.iv_head).performClick();

        // The started intent is taken before the chat is torn down; it is the one the avatar click
        // produced.
        Intent toProfile = SocialServerRule.nextStarted();
        chat.onBackPressed(); // leaving the chat takes its listener off the IM's messages
        chatScreen.pause().stop().destroy();
        assertEquals(NewPersonalPageActivity.class.getName(), toProfile.getComponent().getClassName());
        // The page is built from the captured intent, so it gets the extras the chat put in it,
        // and the album check below shows the peer's uid came through.
        NewPersonalPageActivity page = Robolectric.buildActivity(NewPersonalPageActivity.class, toProfile).setup().get();
        TextView nick = page.findViewById(R.id.tv_nick_name);
        TextView charm = page.findViewById(R.id.tv_charm);
        TextView gifts = page.findViewById(R.id.tv_gift_num);
        LinearLayout photos = page.findViewById(R.id.ll_photos);
        // The four views fill from the server's answers, so the wait covers each of them before
        // any assertion. The photo row only needs one child here; the exact count is asserted
        // below.
        waitUntil(() -> nick.getText().length() > 0 && charm.getText().length() > 0 && gifts.getText().length() > 0
                && photos.getChildCount() > 0);
        assertEquals("夜读人", nick.getText().toString());
        assertEquals("魅力 1", charm.getText().toString());
        assertEquals(1, photos.getChildCount()); // the unreviewed photo is not shown to others

        page.findViewById(R.id.tv_album).performClick();
        Intent toAlbum = SocialServerRule.nextStarted();
        assertEquals(NewPersonalAlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
        // The album is opened for the peer, 10002, and not for the logged-in reader, 10001; the
        // default of 0 would mean the extra was never put in.
        assertEquals(10002L, toAlbum.getLongExtra("extra_personal_uid", 0));
    }
}
