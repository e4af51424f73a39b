package tv.athena.util.common;

import android.util.DisplayMetrics;

import tv.athena.util.AppContext;

/** Stand-in for the maker's utilities (tv.athena.util.common.ScreenUtils): the screen's size in pixels. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
