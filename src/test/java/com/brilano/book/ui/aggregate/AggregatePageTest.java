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

/** J9: an aggregate page opened by its id shows the fragment of its type, here a data source's book list. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class AggregatePageTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
    }

    @Test
    public void aDataSourcePageListsItsBooks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AggregateMainActivity.class)
                .putExtra("extra_aggregate_page_id", 5);
        Activity page = Robolectric.buildActivity(AggregateMainActivity.class, intent).setup().get();
        List<String> texts = BrowseScreens.textsOnceShown(page.getWindow().getDecorView(), "全部作品", "星河邮差", "雾港灯塔", "山居笔记");
        assertTrue(texts.toString(), texts.contains("全部作品") && texts.contains("星河邮差") && texts.contains("雾港灯塔") && texts.contains("山居笔记"));
    }
}
