/*
 * Loads images through the service that Axis provides, with results delivered to a callback on the
 * main looper. Success adds the Bitmap to results and failure adds "failed". The loader is bound
 * to the activity passed to with, so a finished activity gets no callback at all.
 */
package tv.athena.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageCallBack;
import tv.athena.imageloader.api.IImageloaderService;

@RunWith(RobolectricTestRunner.class)
public class ImageloaderServiceTest {

    private final List<Object> results = new ArrayList<>();

    private IImageCallBack<Bitmap> callback() {
        return new IImageCallBack<Bitmap>() {
            @Override
            public void onLoadSucceeded(Bitmap resource) {
                results.add(resource);
            }

            @Override
            public void onLoadFailed() {
                results.add("failed");
            }
        };
    }

    /**
     * Stops at the first result or after about five seconds. It asserts nothing itself, and the
     * caller checks the size afterwards.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsAFileAsBitmapThroughTheRegisteredService() throws Exception {
        // The activity is set up and alive, because the load is tied to its state, as the second
        // test shows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a real 8 by 6 PNG to the cache directory so the loader has a decodable file.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Axis.getService(IImageloaderService.class).with(activity).asBitmap().load(png).into(callback());
        awaitResult();
        assertEquals(1, results.size());
        // The message shows what arrived instead, such as "failed".
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof Bitmap);
    }

    @Test
    public void finishingActivityGetsNoLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finished before the request, and the expected outcome is no callback,
        // neither success nor failure.
        activity.finish();
        Axis.getService(IImageloaderService.class).with(activity).asBitmap().load("file:///none.png").into(callback());
        // A short fixed wait plus one idle is used, since awaitResult would spend its full five
        // seconds when nothing arrives.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
