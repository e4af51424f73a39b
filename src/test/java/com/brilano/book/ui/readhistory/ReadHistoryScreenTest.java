/*
 * Records a read of book 10002 through BrowseScreens.readBefore, then opens the reading record
 * screen. It waits for the book's title and a second text, and checks that the empty-record text
 * is absent. Tapping the title must start the reader with bookId "10002". Setup starts the server
 * and saves the policy choice as agreed.
 */
package com.brilano.book.ui.readhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.book.BookReaderActivity;
import com.brilano.book.ui.personal.component.MyReadRecordActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reading record lists a book read before; tapping it opens the reader on that book. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class ReadHistoryScreenTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    @Test
    public void aBookReadBeforeIsListedAndReopens() throws Exception {
        // The read is recorded before the screen is built, and it is the entry the list is
        // expected to show.
        BrowseScreens.readBefore("10002", "10002001");

        Activity record = Robolectric.buildActivity(MyReadRecordActivity.class).setup().get();
        View root = record.getWindow().getDecorView();
        List<String> texts = BrowseScreens.textsOnceShown(root, "山居笔记", "陶以宁");
        // Both texts must be present and the empty-state text absent, so a screen showing both the
        // entry and the empty state fails.
        assertTrue(texts.toString(), texts.contains("山居笔记") && texts.contains("陶以宁") && !texts.contains("暂无阅读记录"));

        BrowseScreens.clickText(root, "山居笔记");
        // bookId is read as a string extra, so it must equal "10002" as text.
        assertEquals("10002", BrowseScreens.startedActivity(BookReaderActivity.class).getStringExtra("bookId"));
    }
}
