/*
 * Puts a book on the shelf through AddBookRackUseCase, then builds HomeActivity, switches to the
 * shelf tab and waits for the book's title among the screen's texts. The second test long-presses
 * the book, taps remove and confirms in the latest dialog, then waits for the title to disappear.
 * The shelf has to be filled before the tab opens, so shelve blocks until the use case emits.
 */
package com.brilano.book.ui.bookrack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brilano.book.R;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.usecase.AddBookRackUseCase;
import com.brilano.book.core.home.HomeTabId;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.home.HomeActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.observers.DisposableObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The bookshelf tab: a book put on the shelf is listed on the home screen's shelf tab. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class BookshelfTabTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
    }

    /** Puts the book on the signed-out device's shelf, as the intro page's "add to shelf" does. */
    private static void shelve(String bookId) throws InterruptedException {
        // The params ask for the add action on a one-book list.
        AddBookRackUseCase.AddBookRackParams params = new AddBookRackUseCase.AddBookRackParams();
        params.action = ActionType.ADD.getAction();
        params.bookIds = Collections.singletonList(bookId);
        AtomicBoolean added = new AtomicBoolean();
        // Only onNext marks the add as done. Errors and completion are ignored, so a failed add
        // shows only as the wait below never being met.
        new AddBookRackUseCase().execute(new DisposableObserver<String>() {
            public void onNext(String s) {
                added.set(true);
            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        }, params);
        BrowseScreens.waitFor(added::get);
    }

    private static HomeActivity shelfTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab is chosen by its id, then the main looper's clock is advanced 200 ms, past the
        // shelf's 100 ms delay.
        home.selectTabById(HomeTabId.BOOKRACK.getTabId());
        // the shelf loads 100 ms after the tab resumes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return home;
    }

    @Test
    public void aBookPutOnTheShelfIsListed() throws Exception {
        shelve("10002");
        View root = shelfTab().getWindow().getDecorView();
        List<String> texts = BrowseScreens.textsOnceShown(root, "山居笔记");
        // The title must be listed and the empty-shelf text absent.
        assertTrue(texts.toString(), texts.contains("山居笔记") && !texts.contains("书架空空如也"));
    }

    /** A long press starts edit mode with the book chosen; remove, once confirmed, takes it off the shelf. */
    @Test
    public void aBookRemovedInEditModeLeavesTheShelf() throws Exception {
        shelve("10002");
        HomeActivity home = shelfTab();
        View root = home.getWindow().getDecorView();
        BrowseScreens.textsOnceShown(root, "山居笔记");
        // This press, with true, is the long press that starts edit mode with the book chosen.
        BrowseScreens.clickText(root, "山居笔记", true);
        home.findViewById(R.id.remove_book_tv).performClick();
        // Confirms in the most recently shown dialog.
        BrowseScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");

        // The removal lands asynchronously, so the test waits until the title is gone before
        // asserting.
        BrowseScreens.waitFor(() -> !BrowseScreens.texts(root).contains("山居笔记"));
        assertFalse(BrowseScreens.texts(root).contains("山居笔记"));
    }
}
