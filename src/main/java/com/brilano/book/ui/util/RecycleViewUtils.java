/*
 * Removes every item decoration from a RecyclerView, doing nothing for null and logging any
 * failure instead of throwing; a failure midway leaves the decorations at lower indices attached.
 */
package com.brilano.book.ui.util;

import android.support.v7.widget.RecyclerView;

import tv.athena.klog.api.KLog;

public class RecycleViewUtils {
    public static void removeAllItemDecorations(RecyclerView recyclerView) {
        try {
            if (recyclerView != null) {
                int count = recyclerView.getItemDecorationCount();
                // remove from the end so remaining indices stay valid
                for (int i = count - 1; i >= 0; i--) {
                    recyclerView.removeItemDecorationAt(i);
                }
            }
        } catch (Throwable throwable) {
            KLog.error("RecycleViewUtils", "error msg: " + throwable.getMessage(), throwable);
        }
    }
}
