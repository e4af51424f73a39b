/*
 * Loads a named reader skin through a skin manager created without an activity, and checks that
 * read_layout_bg resolves to the night colour. It then checks that restoring the default theme
 * brings back the plain colour.
 */
package skin.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brilano.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import skin.support.content.res.SkinCompatResources;

@RunWith(RobolectricTestRunner.class)
public class ReaderSkinTest {

    /**
     * Runs load, then polls up to 200 times at 10 ms, idling the main looper, until the colour
     * matches. It returns the last colour read, so a timeout shows up as a mismatch. If expected
     * is 0, the loop never runs and the method returns 0.
     */
    private static int readerBackgroundAfter(Runnable load, int expected) throws InterruptedException {
        load.run();
        int color = 0;
        for (int i = 0; i < 200 && color != expected; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            color = SkinCompatResources.getInstance().getColor(R.color.read_layout_bg);
        }
        return color;
    }

    @Test
    public void theReaderSkinRecoloursThePageAndTheDefaultComesBack() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SkinCompatManager manager = SkinCompatManager.withoutActivity(app);
        int night = app.getColor(R.color.read_layout_bg_night);
        int plain = app.getColor(R.color.read_layout_bg);

        assertEquals(night, readerBackgroundAfter(() -> manager.loadSkin("night", 1), night));
        // Reads the app's own plain colour first, so restoring the default can be compared against
        // the unskinned value.
        assertEquals(plain, readerBackgroundAfter(manager::restoreDefaultTheme, plain));
    }
}
