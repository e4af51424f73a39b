/*
 * Opens BookReaderActivity for book "10001" with the test server up, consent agreed and the skin
 * library set up against the application. The first opening shows the guide's button_ok, and
 * clicking it takes the guide out of the view tree. A second reader built in the same test finds
 * no guide, so the shown state outlives the first screen.
 */
package com.brilano.book.ui.widget.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.book.BookReaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import skin.support.SkinCompatManager;

/** The first-run guide the area gives the reader shows over the first book opened, once. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderGuideTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        // The skin manager is set up on the application before any reader screen is built and
        // inflates its views.
        SkinCompatManager.withoutActivity(RuntimeEnvironment.getApplication());
    }

    private static Activity openReader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra("bookId", "10001");
        // setup() runs create, start and resume, so the guide's views are already attached when
        // the caller searches for them.
        return Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
    }

    @Test
    public void theGuideShowsOnceAndItsButtonClosesIt() {
        Activity reader = openReader();
        assertNotNull(reader.findViewById(R.id.button_ok));
        reader.findViewById(R.id.button_ok).performClick();
        // findViewById returning null means the guide is removed from the hierarchy, not only
        // hidden.
        assertNull(reader.findViewById(R.id.button_ok));

        // The same process and stored state carry over to this new instance, which must not show
        // the guide again.
        assertNull(openReader().findViewById(R.id.button_ok));
    }
}
