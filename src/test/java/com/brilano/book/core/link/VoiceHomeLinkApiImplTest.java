/*
 * Drives the app's routing end to end in Robolectric. It registers the components, stores the
 * policy choice and sets up BrowseScreens routing, then builds AccountSafeActivity and clicks its
 * real-name menu entry. It then feeds four link types into the registered LiveRoomBaseTask and
 * checks each started activity and its extra. All of these steps go through process-wide
 * singletons, so the setup runs before any screen is built.
 */
package com.brilano.book.core.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import com.brilano.book.RouteRegistry;
import com.brilano.book.component.ComponentManager;
import com.brilano.book.liveroom.core.module.base.LinkCmdType;
import com.brilano.book.liveroom.core.base.LiveRoomBaseTask;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.aggregate.AggregateMainActivity;
import com.brilano.book.ui.base.web.WebActivity;
import com.brilano.book.ui.bookintro.BookIntroduceActivity;
import com.brilano.book.ui.home.HomeActivity;
import com.brilano.book.ui.model.Menu;
import com.brilano.book.ui.model.PersonalMenuData;
import com.brilano.book.ui.personal.component.AccountMenuAdapter;
import com.brilano.book.ui.personal.component.AccountSafeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.ui.component.ReaderFaceCertifyActivity;

/** The registered link task starts face certification from the account page's real-name entry, and opens the links of notices and popups by their type. */
@RunWith(RobolectricTestRunner.class)
public class VoiceHomeLinkApiImplTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void theLinkTaskOpensFaceCertificationAndWebLinks() throws Exception {
        SocialServerRule.login("13800000002");
        // as the app's pre-load task does
        RouteRegistry.getInstance().registerComponents();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);  // agreed at start
        BrowseScreens.routeFromThisApplication();
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        AccountMenuAdapter menu = safe.getMenuAdapter();
        PersonalMenuData certify = menu.findMenuByKey(Menu.VERIFIED.getKey());
        // The certification entry's description is filled in asynchronously, so the test polls
        // until it shows the expected text before clicking.
        waitUntil(() -> "未认证".equals(certify.getDesc()));
        // Clicks the entry by its index in the adapter's data, with a null view.
        menu.getOnItemClickListener().onItemClick(menu, null, menu.getData().indexOf(certify));
        assertNotNull(BrowseScreens.startedActivity(ReaderFaceCertifyActivity.class));

        // as a system notice or a popup hands on its link: a web page, a book, an aggregate page, a command
        LiveRoomBaseTask links = ComponentManager.getInstance().get(LiveRoomBaseTask.class);
        // Each onFailure call passes a link type and its payload; the next assertion reads the
        // payload back from an extra on the started intent.
        links.onFailure(safe, LinkCmdType.WEBURL.getType(), "https://web.h5host.example/notice.html");
        assertEquals("https://web.h5host.example/notice.html", BrowseScreens.startedActivity(WebActivity.class).getStringExtra("extra_web_url"));
        links.onFailure(safe, LinkCmdType.BOOK_INTRO.getType(), "10003");
        assertEquals("10003", BrowseScreens.startedActivity(BookIntroduceActivity.class).getStringExtra("extra_book_id"));
        links.onFailure(safe, LinkCmdType.AGGREGATEPAGE.getType(), "7");
        // The aggregate id arrives as the string 7 and is read back as an int extra, so the
        // handler converts it; the default 0 would mean the extra was missing.
        assertEquals(7, BrowseScreens.startedActivity(AggregateMainActivity.class).getIntExtra("extra_aggregate_page_id", 0));
        // The same bookstore command that JumpManagerTest dispatches; here too it ends in
        // HomeActivity.
        links.onFailure(safe, LinkCmdType.COMMAND.getType(), "brilano://jump/{\"cmdtype\":\"bookstore\",\"params\":{\"topTypeId\":2,\"firstTypeId\":5}}");
        assertNotNull(BrowseScreens.startedActivity(HomeActivity.class));
    }
}
