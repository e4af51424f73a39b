/*
 * Exercises the voice tab against the test server, with consent agreed before each test. The first
 * test opens home, waits for the tab texts, clicks "语音" and polls until the pager sits on the
 * voice index with a shown VoiceHomeFragment. The second test builds the voice home through its
 * "/Voice/Home" route inside a bare FragmentActivity, waits for the page, group and room texts,
 * then climbs from the "Night Stories" text to its clickable row. Clicking that row must start
 * LiveRoomActivity with room id 10001.
 */
package com.brilano.book.ui.voicehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.home.HomeTabId;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The voice home tab: listed on the home screen; built through its route, its page tabs and the rooms of the first one. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class VoiceHomeTabTest {

    /**
     * Runs before each test, so every screen built afterwards finds the server up and the agreed
     * choice stored.
     */
    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    @Test
    public void homeListsTheServersVoiceTabWhichShowsTheVoiceHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        List<String> texts = BrowseScreens.textsOnceShown(root, "语音", "我的");
        // Passing the gathered texts as the message shows what was actually on screen if the tab
        // is missing.
        assertTrue(texts.toString(), texts.contains("语音"));
        BrowseScreens.clickText(root, "语音");
        ViewPager tabs = home.findViewById(R.id.home_content_viewpager);
        // the page the pager shows (home builds its pages again when the server's tabs come)
        BooleanSupplier shown = () -> {
            Fragment page = LiveServer.find(home.getSupportFragmentManager(), VoiceHomeFragment.class);
            // The fragment is looked up again on every poll, because home rebuilds its pages when
            // the server's tabs arrive, and a reference kept from an earlier poll could point at a
            // discarded page.
            return tabs.getCurrentItem() == HomeTabId.VOICE.getTabShowIndex() && page != null
                    && page.getView() != null && page.getView().isShown();
        };
        BrowseScreens.waitFor(shown);
        // The condition is checked once more after the wait, so the outcome rests on this
        // assertion rather than on how the wait ended.
        assertTrue(shown.getAsBoolean());
    }

    @Test
    public void tabsAndTheFirstTabsRoomModules() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // navigation() returns an Object; the route resolves to a fragment, hence the cast.
        Fragment tab = (Fragment) ARouter.getInstance().build("/Voice/Home").navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // No pager hosts this fragment, so nothing else sets its visible hint. It is set by hand,
        // as a pager would do for its current page.
        tab.setUserVisibleHint(true);
        // the top page's icon, the group page's tabs, the first tab's first room module with its rooms
        List<String> expected = Arrays.asList("排行", "推荐", "全部", "热门房间", "Night Stories", "Listen to a Book");
        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), expected.toArray(new String[0]));
        assertTrue(texts.toString(), texts.containsAll(expected));

        // a room's row enters it, through the room's route
        ArrayList<View> titles = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(titles, "Night Stories", View.FIND_VIEWS_WITH_TEXT);
        View row = titles.get(0);
        // This walks up from the text view to the first ancestor with a click listener, which is
        // the row. It needs such an ancestor below the window's root view; otherwise getParent
        // eventually returns a non-View parent and the cast throws.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent entered = BrowseScreens.startedActivity(LiveRoomActivity.class);
        // 0 is the default returned when the extra is missing, so a route that drops the room id
        // fails here rather than passing.
        assertEquals(10001L, entered.getLongExtra("KEY_INTENT_EXTRA_ROOM_ID", 0));
    }
}
