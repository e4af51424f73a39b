/*
 * Display helpers built on system-wide metrics, plus a shared RenderScript and a drawable tint.
 * Calling UIUtil.dpToPx initializes UIUtil, which creates the RenderScript from BasicConfig's
 * context, and DeviceInfo, whose density is read once from Resources.getSystem() and never
 * updated.
 */
package com.brilano.book.ui.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.renderscript.RenderScript;
import android.util.DisplayMetrics;

import com.brilano.book.config.BasicConfig;

public class UIUtil {

    public static final RenderScript renderScript = RenderScript.create(BasicConfig.getInstance().getContext());

    public static int dpToPx(int dp) {
        // Rounds positive values to nearest: 3 dp at density 2.625 gives 7.875 + 0.5, cast to 8.
        return (int) (dp * DeviceInfo.density + 0.5f);
    }

    public static class Marker {
    }

    public static class Placeholder {
    }

    /**
     * 设备信息
     */
    public static class DeviceInfo {

        public static final float density;

        static {
            Resources res = Resources.getSystem();
            DisplayMetrics dm = res.getDisplayMetrics();
            float currentDensity = dm.density;
            density = currentDensity;

        }

        public static int getScreenWidth() {
            Resources res = Resources.getSystem();
            DisplayMetrics dm = res.getDisplayMetrics();
            return dm.widthPixels;
        }

        public static int getScreenHeight() {
            Resources res = Resources.getSystem();
            DisplayMetrics dm = res.getDisplayMetrics();
            return dm.heightPixels;
        }

        private static int minSidePixels = -1;

        public static int getMinScreenSide() {
            // Computed on the first call and cached; the shorter side is the same in either
            // orientation, e.g. 1080x2340 gives 1080.
            if (minSidePixels < 0) {
                int w = getScreenWidth();
                int h = getScreenHeight();
                minSidePixels = w < h ? w : h;
            }
            return minSidePixels;
        }

        private static int spareCache = -1;

        public enum DeviceScreenType {
            DEVICE_SCREEN_TYPE_NORMAL,
            DEVICE_SCREEN_TYPE_WIDE,
        }
    }

    public static class DrawableTint {

        public static void applyColorFilter(Drawable drawable, int color) {
            if (drawable == null) {
                return;
            }
            // The black multiplier zeroes each RGB channel and the added color replaces it, so
            // every pixel takes color's RGB while the drawable's own alpha keeps its shape.
            drawable.setColorFilter(new LightingColorFilter(Color.argb(255, 0, 0, 0), color));
        }
    }

}
