package com.brilano.book.ui.widget;

import android.app.Activity;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class ContentHeightAdjuster$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    FrameLayout contentView;
    Activity activity;
    ContentHeightAdjuster adjuster;

    @Override
    public void onGlobalLayout() {
        contentView.getRootView().getHeight();
        int contentViewHeight = contentView.getHeight();

        int visibleHeight = adjuster.getVisibleHeight();
        // Passes where the visible height has not changed are skipped.
        if (visibleHeight != adjuster.lastVisibleHeight) {
            adjuster.lastVisibleHeight = visibleHeight;
            int heightDiff = contentViewHeight - visibleHeight;
            // In multi-window mode any shortfall shrinks the content, with no quarter threshold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                if (heightDiff > 0) {
                    int newHeight = contentViewHeight - heightDiff;
                    adjuster.setContentHeight(newHeight);
                } else {
                    adjuster.setContentHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                }
            } else if (heightDiff > contentViewHeight / 4) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On KitKat and later, statusBarOffset is added to the visible height. For
                    // example, 900 plus the offset.
                    int newHeight = contentViewHeight - heightDiff + adjuster.statusBarOffset;
                    adjuster.setContentHeight(newHeight);
                } else {
                    int newHeight = contentViewHeight - heightDiff;
                    adjuster.setContentHeight(newHeight);
                }
            } else {
                adjuster.setContentHeight(FrameLayout.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
