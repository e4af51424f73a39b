/*
 * Checks the rank screen against the in-process AppServer that BrowseScreens starts before each
 * test, with the server package instrumented for Robolectric. The first test reads the texts shown
 * once the listed ones appear and checks the rank names and the order of two books. The second
 * routes the rank-names path to an empty list and restores the original handler in finally, so
 * later tests get it back.
 */
package com.brilano.book.ui.rank;

import static org.junit.Assert.assertTrue;

import com.brilano.book.ui.BrowseScreens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Rankings: the rank names on the left, the first rank's books on the right. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class RankScreenTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
    }

    @Test
    public void ranksAndTheFirstRanksBooks() throws Exception {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "人气榜", "好评榜", "完结榜", "星河邮差");
        assertTrue(texts.toString(), texts.contains("好评榜") && texts.contains("完结榜"));
        // the first rank (by popularity): its books, most popular first
        assertTrue(texts.toString(), texts.indexOf("星河邮差") >= 0 && texts.indexOf("星河邮差") < texts.indexOf("雾港灯塔"));
    }

    @Test
    public void noRanksShowTheEmptyState() throws Exception {
        AppServer server = BrowseScreens.server();
        // The current handler is kept so it can be routed back after the test.
        AppServer.Handler ranks = server.handler("/toplist/tabnames");
        // Every request on this route now answers an empty list.
        server.route("/toplist/tabnames", r -> new ArrayList<>());
        try {
            RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
            List<String> texts = BrowseScreens.textsOnceShown(activity.getWindow().getDecorView(), "暂无数据");
            assertTrue(texts.toString(), texts.contains("暂无数据"));
        } finally {
            server.route("/toplist/tabnames", ranks);
        }
    }
}
