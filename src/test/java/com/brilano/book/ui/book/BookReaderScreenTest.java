package com.brilano.book.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brilano.book.R;
import com.brilano.book.ReaderApplication;
import com.brilano.book.core.init.KindsInitTask;
import com.brilano.book.readerengine.domain.IPageInfo;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.ui.BrowseScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import skin.support.SkinCompatManager;

/** The reader screen as the app opens it (route /Home/ReaderEngine with a book id). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderScreenTest {

    private BookReaderFragment reader;

    @Before
    public void openBook() throws Exception {
        BrowseScreens.serverUp();
        // as the app's pre-load task does at start
        new KindsInitTask((ReaderApplication) RuntimeEnvironment.getApplication()).init();
        SkinCompatManager.withoutActivity(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra("bookId", "10002");
        BookReaderActivity activity = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        reader = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);
        for (int i = 0; i < 100 && !(reader.getCurrentPage() instanceof CompositePage); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** J1: the first chapter is fetched, laid out into pages and shown; a turn shows the next page. */
    @Test
    public void theBookOpensAtItsFirstChapterAndTurnsAPage() throws Exception {
        IPageInfo first = reader.getCurrentPage();
        assertTrue("shown: " + first, first instanceof CompositePage);
        assertEquals("10002001", first.getChapterId());

        reader.turnPageForward(false);
        shadowOf(Looper.getMainLooper()).idle();

        IPageInfo next = reader.getPages().get(reader.getPages().indexOf(first) + 1);
        assertTrue(next instanceof CompositePage);
        assertNotEquals(first, reader.getCurrentPage());
    }
}
