/*
 * Caches display metrics in static fields so pixel conversions need no Context. resetDensity fills
 * density, font scale, reported screen size and touch slop, then calls updateRealSize, which reads
 * the physical size through Display.getRealSize and derives from it the gap to the reported size
 * and navigationMode. Until resetDensity runs, dpToPx uses density 1.0, spToPx uses scaledDensity
 * 0 and so returns 0, and isLandscape is false.
 */
package com.brilano.book.ui.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DrawUtils {
    public static float density = 1.0f;
    public static int densityDpi;
    public static int screenWidth;
    public static int screenHeight;
    public static float scaledDensity;
    public static int touchSlop = 15;

    // 1 when the real width exceeds the reported width, otherwise 2
    public static int navigationMode = 0;

    public static float primaryReserve = -1;
    public static float secondaryReserve = -1;

    private static int realWidth;
    private static int realHeight;
    private static int navBarWidth;
    private static int navBarHeight;
    private static Class displayClass = null;
    private static Method getRealSizeMethod = null;
    private static Method unusedMethod = null;

    /**
     * Adding 0.5 before the cast rounds positive results to nearest: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * With a null context or resources nothing changes and the fields keep earlier values. The
     * reported size must be stored before updateRealSize, which subtracts it from the real size.
     */
    public static void resetDensity(Context context) {
        if (context != null && context.getResources() != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
            scaledDensity = metrics.scaledDensity;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            densityDpi = metrics.densityDpi;
            try {
                ViewConfiguration configuration = ViewConfiguration.get(context);
                if (configuration != null) {
                    touchSlop = configuration.getScaledTouchSlop();
                }
            } catch (Throwable e) {
                Log.i("DrawUtils", "resetDensity has error" + e.getMessage());
            }
            updateRealSize(context);
        }
    }

    private static void updateRealSize(Context context) {
        try {
            if (context != null) {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                if (displayClass == null) {
                    displayClass = Class.forName("android.view.Display");
                }
                Point point = new Point();
                displayClass.getMethod("getRealSize", Point.class).invoke(display, point);
                realWidth = point.x;
                realHeight = point.y;
                // Example: real 1080x2340 against reported 1080x2210 gives navBarWidth 0 and
                // navBarHeight 130.
                navBarWidth = point.x - screenWidth;
                navBarHeight = point.y - screenHeight;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a null WindowManager, makes the real size equal the reported
            // size, so the navigationMode computed below becomes 2.
            realWidth = screenWidth;
            realHeight = screenHeight;
            navBarHeight = 0;
        }
        navigationMode = getNavigationMode();
    }

    public static int getNavigationMode() {
        // Example: real width 2340 against reported 2210 gives 1; before any update both widths
        // are 0, giving 2.
        if (realWidth > screenWidth) {
            return 1;
        } else {
            return 2;
        }
    }

    public static boolean isLandscape() {
        return realWidth > realHeight;
    }
}
