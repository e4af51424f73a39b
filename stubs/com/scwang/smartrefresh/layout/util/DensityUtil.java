/*
 * Replacement for SmartRefreshLayout's DensityUtil (com.scwang.smartrefresh, not served).
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    /** Pixels for dp on this device, rounded. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
