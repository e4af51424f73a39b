/*
 * Saves 10001 as the account, opens the IM, posts official notices through the server's send
 * endpoint, and follows them from the conversation list into SysNotificationActivity and then to a
 * web page. notice() builds the notice JSON, Base64-encodes it as the message content, and sends
 * it from official sender 900 to 10001. The steps must keep this order: the IM must be open before
 * sending, the policy choice must be saved before the conversation screen opens, and routes must
 * be registered before the link is clicked.
 */
package com.brilano.book.liveroom.im.activity;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.brilano.book.RouteRegistry;
import com.brilano.book.StartApp;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.im.api.model.IChatMessage;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.base.web.WebActivity;
import com.brilano.book.ui.personal.im.ConversationActivity;
import com.syroren.im.HMR;
import com.yy.platform.baseservice.YYServiceCore;
import com.zennelio.api.IIM;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import base.union.yy.com.liveroom.R;
import tv.belreria.auth.SocialServerRule;
import tv.athena.auth.api.AccountInfo;
import tv.athena.core.axis.Axis;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.service.AuthService;

/**
 * An official notice's conversation opens the system notifications screen, which lists the notices
 * received and those arriving while it is open. The IM SDK
 * keeps its session in static state, so this test runs in a sandbox of its own ({@link Config}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zennelio.api")
public class SysNotificationActivityTest {
    /**
     * Serves the send endpoint and the IM session this test talks to.
     */
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /** An official notice to 10001; a link is a web page's. */
    private static void notice(String uuid, String title, String link) throws Exception {
        // nJumpType follows the link: "" gives 0 and the web URL gives 1. Title and link are
        // spliced in as they are, so callers pass plain text with no quotes.
        String json = "{\"szTitle\":\"" + title + "\",\"szJumpLink\":\"" + link + "\",\"nJumpType\":" + (link.isEmpty() ? 0 : 1) + ","
                + "\"anyData\":{\"szText\":\"text of " + title + "\",\"szImg\":\"\"}}";
        // Every Map.of value is non-null, since Map.of rejects nulls; the content is the Base64 of
        // the UTF-8 JSON.
        YYServiceCore.call("POST", "/hummer/im/send", Map.of("uid", 900, "fromType", "official", "to", 10001,
                "uuid", uuid, "contentType", 10003, "appExtra", "",
                "content", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void aNoticesConversationOpensTheScreenWhichShowsTheNoticesArrivingWhileOpen() throws Exception {
        // Saved before the IM starts; the notices below are addressed to this uid.
        AuthService.INSTANCE.saveAccount(new AccountInfo(10001L, "reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        IIM im = Axis.INSTANCE.getService(IIM.class);
        im.init();
        waitUntil(() -> HMR.getState() == HMR.State.Opened);
        notice("n1", "Welcome", "");
        // An unread count of 1 shows that the first notice has reached the chat list.
        waitUntil(() -> im.chatListService().getNoReadNum() == 1);

        // The agreement is stored before the conversation screen is built, the order this test
        // depends on.
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        ConversationActivity conversations = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        // The list should hold the single conversation with the official sender.
        waitUntil(() -> conversations.adapter.getItemCount() == 1);
        RecyclerView rows = conversations.findViewById(com.brilano.book.R.id.recview);
        // Measuring and laying out at 480x800 creates the row views; until then getChildAt(0) has
        // nothing to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        // Returns the intent that the click started; its component must be
        // SysNotificationActivity.
        Intent intent = StartApp.nextStarted(RuntimeEnvironment.getApplication(), conversations);
        assertEquals(SysNotificationActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from that same intent, so the extras set by the click are the ones
        // it reads.
        SysNotificationActivity activity = Robolectric.buildActivity(SysNotificationActivity.class, intent).setup().get();
        waitUntil(() -> activity.mAdapter.getData().size() == 1);
        assertEquals("Welcome", ((IChatMessage) activity.mAdapter.getData().get(0)).getTitle());
        // This notice arrives while the screen is open and must be appended at index 1, after
        // "Welcome".
        notice("n2", "Second", "https://web.h5host.example/notice.html");
        waitUntil(() -> activity.mAdapter.getData().size() == 2);
        assertEquals("Second", ((IChatMessage) activity.mAdapter.getData().get(1)).getTitle());
        RecyclerView list = activity.findViewById(R.id.sys_recycle_view);
        // The RecyclerView's own adapter must also report both notices.
        assertEquals(2, list.getAdapter().getItemCount());

        // a notice with a link opens it as its type says
        RouteRegistry.getInstance().registerComponents();
        // Route handling is set up before the click so that the started web screen can be looked
        // up afterwards.
        BrowseScreens.routeFromThisApplication();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Row 1 is the notice with nJumpType 1, which should start WebActivity with the link in
        // extra_web_url.
        list.getChildAt(1).performClick();
        assertEquals("https://web.h5host.example/notice.html", BrowseScreens.startedActivity(WebActivity.class).getStringExtra("extra_web_url"));
    }
}
