/*
 * Sizes a FrameLayout child to the window's visible display frame when more than a quarter of the
 * usable root height is covered, and to the full usable root height otherwise. adjust does the
 * work and is driven by the nested listener on each global layout. It subtracts the navigation bar
 * height from the root height when a bar is detected. contentView and layoutParams must be set
 * before adjust runs.
 */
package com.brilano.book.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class SoftInputAdjuster {
    private View contentView;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Starts at 0, so the first adjust with a non-zero visible height always applies a height.
     */
    private int lastVisibleHeight;


    final void adjust(Activity act) {
        int visibleHeight = getVisibleHeight(act);
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight;
            // Example: a root of 2000 with a 120 navigation bar gives 1880; a visible 1000 leaves
            // 880, above 1880/4 = 470, so the height becomes 1000.
            if (hasNavigationBar(act.getWindowManager())) {
                rootViewHeight = contentView.getRootView().getHeight() - getNavigationBarHeight(act);
            } else {
                rootViewHeight = contentView.getRootView().getHeight();
            }
            int heightDiff = rootViewHeight - visibleHeight;
            if (heightDiff > rootViewHeight / 4) {
                layoutParams.height = rootViewHeight - heightDiff;
            } else {
                layoutParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight(Activity act) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity.getWindowManager())) {
            return 0;
        }
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when no such dimen exists, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(id);
        return height;
    }

    private static class AdjustOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        Activity activity;
        SoftInputAdjuster adjuster;

        @Override
        public void onGlobalLayout() {
            adjuster.adjust(activity);
        }
    }
}
