/*
 * Opens the intro page for book 10002, taps the catalogue entry and reads the dialog fragment
 * tagged BottomContentsDialog. It then clicks a chapter row and checks the extras of the
 * BookReaderActivity intent that was started. The dialog is a framework DialogFragment, so it is
 * found through getFragmentManager, not the support manager.
 */
package com.brilano.book.ui.bookintro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.book.BookReaderActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The intro page's catalogue lists the book's chapters; a chapter opens the reader there. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class ChapterListDialogTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        // The policy choice is saved before each test, ahead of any activity being built.
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    @Test
    public void theCatalogueListsTheChaptersAndOpensTheOneTapped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookIntroduceActivity.class)
                .putExtra("extra_book_id", "10002");
        Activity intro = Robolectric.buildActivity(BookIntroduceActivity.class, intent).setup().get();
        BrowseScreens.textsOnceShown(intro.getWindow().getDecorView(), "山居笔记");
        intro.findViewById(R.id.catalog_lly).performClick();
        // Idling the main looper runs the dialog's pending fragment transaction, so the lookup
        // below finds it.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment catalogue = (DialogFragment) intro.getFragmentManager().findFragmentByTag("BottomContentsDialog");
        // Texts are searched in the dialog's own window, not in the activity's.
        View root = catalogue.getDialog().getWindow().getDecorView();
        List<String> texts = BrowseScreens.textsOnceShown(root, "共4章", "第一章 春", "第二章 夏");
        assertTrue(texts.toString(), texts.contains("共4章") && texts.contains("第一章 春") && texts.contains("第二章 夏"));

        RecyclerView chapters = root.findViewById(R.id.recycler_view);
        // The second child row is expected to open chapter 10002002 of book 10002.
        chapters.getChildAt(1).performClick();
        Intent reader = BrowseScreens.startedActivity(BookReaderActivity.class);
        assertEquals("10002", reader.getStringExtra("bookId"));
        assertEquals("10002002", reader.getStringExtra("chapterId"));
    }
}
