/*
 * Static helpers for converting dp to pixels and reading the navigation bar height; the private
 * constructor keeps the class from being instantiated.
 */
package com.brilano.book.ui.utils;

import android.app.Activity;
import android.content.Context;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Screen size helpers for the reader and IM screens.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getNavigationBarHeight(Activity activity) {
        return ImmersionBar.getNavigationBarHeight(activity);
    }
}
