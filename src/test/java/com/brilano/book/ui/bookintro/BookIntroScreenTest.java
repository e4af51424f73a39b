/*
 * Opens BookIntroduceActivity for a book id against the test server and checks what it shows,
 * waiting through BrowseScreens until the expected texts appear. The tests cover the details with
 * the shelf button, the bottom share button opening a dialog fragment tagged ReaderShareDialog,
 * and the category label starting ThirdTypeActivity. Each call to open builds a new activity, so
 * opening the same book twice shows what was kept between visits.
 */
package com.brilano.book.ui.bookintro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.category.ThirdTypeActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The book introduction page: the book's details, and "add to shelf" kept for the next visit. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class BookIntroScreenTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each activity built below loads from a running server.
        BrowseScreens.serverUp();
    }

    private static BookIntroduceActivity open(String bookId) {
        // The id travels in the extra_book_id extra, and setup takes the activity through create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookIntroduceActivity.class)
                .putExtra("extra_book_id", bookId);
        return Robolectric.buildActivity(BookIntroduceActivity.class, intent).setup().get();
    }

    @Test
    public void detailsAndAddingToTheShelf() throws Exception {
        Activity intro = open("10001");
        View root = intro.getWindow().getDecorView();
        // The texts' toString is the failure message, so a failed check prints what was on screen.
        List<String> texts = BrowseScreens.textsOnceShown(root, "雾港灯塔", "沈青禾", "加入书架");
        assertTrue(texts.toString(), texts.contains("雾港灯塔") && texts.contains("沈青禾") && texts.contains("加入书架"));

        // Adding to the shelf must change the same page's button text.
        intro.findViewById(R.id.add_book_rack_tv).performClick();
        assertTrue(BrowseScreens.textsOnceShown(root, "已加入").contains("已加入"));

        // A second activity for the same book must show the added label, so the choice outlives
        // the first activity.
        Activity again = open("10001");
        texts = BrowseScreens.textsOnceShown(again.getWindow().getDecorView(), "雾港灯塔", "已加入");
        assertTrue(texts.toString(), texts.contains("已加入"));
    }

    /** The bottom bar's share opens the share sheet, as the title bar's does. */
    @Test
    public void theBottomShareOpensTheShareSheet() throws Exception {
        BookIntroduceActivity intro = open("10001");
        BrowseScreens.textsOnceShown(intro.getWindow().getDecorView(), "雾港灯塔");
        // The share dialog is shown asynchronously, so its tag is waited for before the assertion.
        intro.findViewById(R.id.share_tv).performClick();
        BrowseScreens.waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog") != null);
        assertNotNull(intro.getSupportFragmentManager().findFragmentByTag("ReaderShareDialog"));
    }

    /** The category label shows the book's third type; a tap opens that category's page. */
    @Test
    public void theCategoryLabelShowsAndOpensItsCategory() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        BookIntroduceActivity intro = open("10003");
        BrowseScreens.textsOnceShown(intro.getWindow().getDecorView(), "星河邮差", "星际");
        TextView label = intro.findViewById(R.id.book_category_tv);
        // The label must be visible and hold the third type's text for book 10003.
        assertTrue(label.isShown());
        assertEquals("星际", label.getText().toString());

        label.performClick();
        // getIntExtra falls back to 0, so a missing type id fails its equality check rather than
        // throwing.
        Intent category = BrowseScreens.startedActivity(ThirdTypeActivity.class);
        assertNotNull(category);
        assertEquals(102, category.getIntExtra("KEY_EXTRA_SECOND_TYPE_ID", 0));
        assertEquals(1021, category.getIntExtra("KEY_EXTRA_DEFAULT_SELECTED_3RD_TYPE_ID", 0));
    }
}
