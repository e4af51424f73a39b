/*
 * Takes a screenshot and passes its file path to one pending callback, with all state static and
 * guarded by the class lock. capture stores the callback and a fresh timestamped path under
 * KCache's capture directory. If onGlFrame has ever run, capture only flags a pending capture, and
 * the next onGlFrame writes the GL frame at screen size through GlFrameSaver. Otherwise it passes
 * the activity and the file to Falcon.a and, if that returns normally, delivers the path at once.
 * The callback is cleared after delivery, and a later capture replaces any callback not yet
 * called.
 */
package com.duowan.qa.ybug.bugInterface;

import android.app.Activity;

import com.duowan.qa.ybug.util.Falcon;
import com.duowan.qa.ybug.util.GlFrameSaver;
import com.duowan.qa.ybug.util.KCache;
import com.duowan.qa.ybug.util.ScreenMetrics;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public class ScreenShooter {
    /**
     * Set true by the first onGlFrame call and never reset, so from then on every capture waits
     * for a GL frame.
     */
    private static boolean rendererReady = false;
    private static boolean pendingCapture = false;
    private static ScreenShooterCallback callback;
    private static String imagePath;

    public interface ScreenShooterCallback{
        public void doImageFile(String imagePath);
    }

    public static synchronized void capture(Activity activity, ScreenShooterCallback callback) {
        ScreenShooter.callback = callback;
        imagePath = createImageFile(KCache.getCapturePath());
        ensureParentDir(imagePath);
        if (rendererReady) {
            scheduleCapture();
        } else {
            try {
                Falcon.a(activity, new File(imagePath));
                if (ScreenShooter.callback != null) {
                    ScreenShooter.callback.doImageFile(imagePath);
                    ScreenShooter.callback = null;
                }
            } catch (Exception e) {
                // If the capture fails, the callback is not called and is cleared.
                ScreenShooter.callback = null;
                e.printStackTrace();
            }
        }
    }

    private static void ensureParentDir(String path) {
        File imgFile = new File(path);
        File parent = imgFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Creates the directory if needed and names the file by the current millisecond time, e.g.
     * <path>/1234567890123.jpeg; two calls in the same millisecond give the same name.
     */
    private static String createImageFile(final String path) {
        File localPath = new File(path);
        if (!localPath.exists()) {
            localPath.mkdirs();
        }
        return String.format("%s/%s.jpeg", path, System.currentTimeMillis());
    }

    /**
     * Synchronized with capture so the pending flag and the callback are read and cleared
     * together. A failed save is only logged, and because the flag was already cleared the next
     * frame does not retry.
     */
    public static synchronized void onGlFrame(GL10 gl) throws Throwable {
        rendererReady = true;
        if (pendingCapture) {
            pendingCapture = false;
            try {
                saveFrame(gl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void scheduleCapture() {
        pendingCapture = true; // to schedule capture
    }

    /**
     * Builds its own timestamped path instead of reusing imagePath, so the callback gets the file
     * that GlFrameSaver actually wrote.
     */
    private static void saveFrame(GL10 gl) throws Throwable {
        String path = createImageFile(KCache.getCapturePath());
        GlFrameSaver.save(gl, path, ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
        if (ScreenShooter.callback != null) {
            ScreenShooter.callback.doImageFile(path);
            ScreenShooter.callback = null;
        }
    }
}
