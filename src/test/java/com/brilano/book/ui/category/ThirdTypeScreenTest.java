/*
 * Opens the third-type screen the way the category grid does for a tapped second type, then checks
 * its tabs, its first tab's books and the intro page a tapped book starts. Before each test the
 * local server is started and an agreed policy choice is stored, so the screen loads its lists
 * from that server.
 */
package com.brilano.book.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.bookintro.BookIntroduceActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A second type's page: its third types as tabs, the first one's books; a book opens its intro. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class ThirdTypeScreenTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    @Test
    public void thirdTypesAsTabsAndTheFirstOnesBooks() throws Exception {
        // as the category grid opens it for a tapped second type
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdTypeActivity.class)
                .putExtra("KEY_EXTRA_SECOND_TYPE_ID", 101)
                .putExtra("KEY_EXTRA_SECOND_TYPE_NAME", "悬疑");
        // setup() carries the activity through create, start and resume, so its requests to the
        // server are made before the texts are read.
        Activity page = Robolectric.buildActivity(ThirdTypeActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // The strings passed are the ones the check expects: the second type's name, two of its
        // third types and a book of the first third type.
        List<String> texts = BrowseScreens.textsOnceShown(root, "悬疑", "推理", "灵异", "雾港灯塔");
        // A title from the category tab's own lists must be absent, so the books shown come from
        // this second type alone.
        assertTrue(texts.toString(), texts.contains("推理") && texts.contains("灵异") && texts.contains("雾港灯塔")
                && !texts.contains("星河邮差"));

        // Tapping the title has to start BookIntroduceActivity with that book's id as a string
        // extra.
        BrowseScreens.clickText(root, "雾港灯塔");
        assertEquals("10001", BrowseScreens.startedActivity(BookIntroduceActivity.class).getStringExtra("extra_book_id"));
    }
}
