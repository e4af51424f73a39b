/*
 * Axis.getService maps the image-loader interface to ImageloaderService and gives the static
 * caller and INSTANCE the same object. It returns null for an interface that has no registered
 * implementation.
 */
package tv.athena.core.axis;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.imageloader.ImageloaderService;
import tv.athena.imageloader.api.IImageloaderService;

@RunWith(RobolectricTestRunner.class)
public class AxisTest {

    @Test
    public void serviceIsTheProjectsImplementerSharedByEveryCaller() {
        IImageloaderService first = Axis.getService(IImageloaderService.class);
        assertTrue(first instanceof ImageloaderService);
        assertSame(first, Axis.INSTANCE.getService(IImageloaderService.class));

        // Runnable has no implementation registered, so the lookup returns null instead of
        // throwing.
        assertNull(Axis.getService(Runnable.class));
    }
}
