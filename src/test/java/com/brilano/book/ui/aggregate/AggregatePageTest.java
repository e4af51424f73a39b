/*
 * Opens the aggregate screen for a page id against the local test server and checks which texts it
 * shows. Each test goes through open, which starts the activity with the id as an extra and waits
 * through BrowseScreens.textsOnceShown for the expected texts. The assertions then check
 * membership in the returned list, so a failure prints every text that was found.
 */
package com.brilano.book.ui.aggregate;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brilano.book.ui.BrowseScreens;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An aggregate page opened by its id shows the fragment of its type. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class AggregatePageTest {

    @Before
    public void server() throws Exception {
        // Every test reads its page from this server, so the server must be up before open builds
        // the activity.
        BrowseScreens.serverUp();
    }

    private static List<String> open(int pageId, String... expected) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AggregateMainActivity.class)
                .putExtra("extra_aggregate_page_id", pageId);
        Activity page = Robolectric.buildActivity(AggregateMainActivity.class, intent).setup().get();
        // The expected texts only set what to wait for; callers assert on the returned list
        // themselves.
        return BrowseScreens.textsOnceShown(page.getWindow().getDecorView(), expected);
    }

    @Test
    public void aDataSourcePageListsItsBooks() throws Exception {
        List<String> texts = open(5, "全部作品", "星河邮差", "雾港灯塔", "山居笔记");
        assertTrue(texts.toString(), texts.contains("全部作品") && texts.contains("星河邮差") && texts.contains("雾港灯塔") && texts.contains("山居笔记"));
    }

    /** A group of pages shows its pages as tabs; a page of modules shows its modules' books. */
    @Test
    public void aGroupShowsItsPagesAsTabsAndAModulePageItsModules() throws Exception {
        List<String> texts = open(1, "精选", "男生", "女生");
        assertTrue(texts.toString(), texts.contains("精选") && texts.contains("男生") && texts.contains("女生"));

        texts = open(3, "男生热门", "雾港灯塔", "星河邮差");
        // Page 3 must list 雾港灯塔 but not 山居笔记, which page 5 does list, because a module page holds
        // only its modules' books.
        assertTrue(texts.toString(), texts.contains("男生热门") && texts.contains("雾港灯塔") && !texts.contains("山居笔记"));
    }

    @Test
    public void aPageTheServerDoesNotHaveShowsTheLoadError() throws Exception {
        List<String> texts = open(404, "数据加载失败，请稍后重试");
        assertTrue(texts.toString(), texts.contains("数据加载失败，请稍后重试"));
    }
}
