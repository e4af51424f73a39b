/*
 * Drives three reader-screen pieces under Robolectric: a full BookReaderActivity started against
 * the test server, a ReaderLayoutScroller flung on its own, and a ReaderTop header assembled by
 * hand from two child views. The activity test needs its steps in order. The server comes up, the
 * policy choice is saved and the skin manager is set up before the activity is built. The page
 * must be composed before the listen button is clicked, and playback must be running before the
 * centre tap is dispatched to the page container.
 */
package com.brilano.book.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.reader.widget.ReaderLayoutScroller;
import com.brilano.book.ui.reader.widget.ReaderTop;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import skin.support.SkinCompatManager;

/** Listening from the reader's top bar on a fresh install: a tap on the centre shows the listening panel's guide. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderListenGuideTest {

    @Test
    public void tappingTheCentreWhileListeningShowsThePanelGuide() throws Exception {
        // Started first so the book requested below can be loaded while the activity sets up.
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        // The skin library is initialised against the application, without an activity, before the
        // reader's views are created.
        SkinCompatManager.withoutActivity(RuntimeEnvironment.getApplication());
        // The book id travels in the bookId extra; setup below takes the activity through create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra("bookId", "10002");
        BookReaderActivity activity = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        // The reader is the fragment held in the activity's reader_activity_fragment container,
        // and its current page and presenter are polled below.
        BookReaderFragment reader = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);
        // Pages are composed asynchronously, so the listen button is clicked only once the current
        // page is a CompositePage.
        BrowseScreens.waitFor(() -> reader.getCurrentPage() instanceof CompositePage);
        activity.findViewById(R.id.reader_top_tts).performClick();
        // Waits until the presenter's TTS no longer reports stopped, so the tap below happens
        // while listening.
        BrowseScreens.waitFor(() -> !((BookReaderPresenter) reader.getPresenter()).getTts().isStopped());

        View pages = activity.findViewById(R.id.reader_book_container);
        // Both events share one down time, as one gesture must, and the up comes 50 ms after the
        // down so the pair reads as a short tap.
        long now = SystemClock.uptimeMillis();
        // The tap lands at the container's centre, for example (540, 960) for a 1080 by 1920
        // container.
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pages.getWidth() / 2f, pages.getHeight() / 2f, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pages.getWidth() / 2f, pages.getHeight() / 2f, 0));
        // the panel's guide is posted 20 ms after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The guide counts as shown once a view with the id bottom is in the activity's hierarchy.
        assertNotNull(activity.findViewById(R.id.bottom));
    }

    /** A fling on the reader's layout scroller carries it past its start. */
    @Test
    public void theReaderLayoutScrollerFlings() {
        Scroller scroller = new ReaderLayoutScroller(RuntimeEnvironment.getApplication()) {};
        // Flings from x 0 at 2000 px/s along x, allowed an x range of 0 to 10000 and no vertical
        // range; a final x above 0 shows the fling carried the scroller forward.
        scroller.fling(0, 0, 2000, 0, 0, 10000, 0, 0);
        assertTrue(scroller.getFinalX() > 0);
    }

    /** The pull-down bookmark header, released over a page with a bookmark, offers to remove it. */
    @Test
    public void theBookmarkHeaderShowsTheReleaseTextOnceReleased() {
        Context context = RuntimeEnvironment.getApplication();
        TextView description = new TextView(context);
        description.setId(R.id.pull_description);
        ImageView icon = new ImageView(context);
        icon.setId(R.id.pull_bookmark);
        // The header is built in an instance initializer. The description and icon get the ids
        // pull_description and pull_bookmark and are added first, and only then is onFinishInflate
        // called, as inflation would do after adding the children.
        ReaderTop top = new ReaderTop(context) {{
            addView(description);
            addView(icon);
            onFinishInflate();
        }};
        // A page with a bookmark and a released pull together must make the description show the
        // remove-bookmark string.
        top.setHasBookmark(true);
        top.setReleased(true);
        assertEquals(context.getString(R.string.releass_to_remove_bookmark), description.getText().toString());
    }
}
