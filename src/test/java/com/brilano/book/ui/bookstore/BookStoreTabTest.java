package com.brilano.book.ui.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.home.HomeActivity;
import com.brilano.book.ui.rank.RankActivity;
import com.brilano.book.ui.search.SearchActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bookstore tab and a channel's module page. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class BookStoreTabTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    /** The home screen opens on the bookstore: its channels as tabs, the default word in the search box, which opens search. */
    @Test
    public void channelsAsTabsAndTheSearchBoxOpensSearch() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> texts = BrowseScreens.textsOnceShown(home.getWindow().getDecorView(), "精选", "男生", "女生");
        assertTrue(texts.toString(), texts.contains("精选") && texts.contains("男生") && texts.contains("女生"));
        TextView search = home.findViewById(R.id.search_entry);
        BrowseScreens.waitFor(() -> "星河邮差".contentEquals(search.getText()));
        assertEquals("星河邮差", search.getText().toString());

        search.performClick();
        assertNotNull(BrowseScreens.startedActivity(SearchActivity.class));
    }

    /** A channel page (as the bookstore routes it) shows its modules' books; a link module opens its target. */
    @Test
    public void aChannelPageShowsItsModulesAndFollowsItsLink() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = (Fragment) ARouter.getInstance().build("/AggregateMianPage/AggregateContent")
                .withInt("extra_aggregate_page_id", 3)
                .withInt("extra_page_module_position", 1)
                .withBoolean("extra_book_store_section", true)
                .navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        View root = activity.getWindow().getDecorView();
        List<String> texts = BrowseScreens.textsOnceShown(root, "男生热门", "雾港灯塔", "星河邮差", "去排行榜");
        assertTrue(texts.toString(), texts.contains("男生热门") && texts.contains("雾港灯塔")
                && texts.contains("星河邮差") && texts.contains("去排行榜") && !texts.contains("山居笔记"));

        BrowseScreens.clickText(root, "去排行榜");
        assertNotNull(BrowseScreens.startedActivity(RankActivity.class));
    }
}
