/*
 * Keeps a FrameLayout child as tall as the window's visible display frame when much of the window
 * is covered, and returns it to MATCH_PARENT otherwise. The adjuster holds the view and its layout
 * params. On each layout pass the nested global-layout listener reads the content view's height
 * and compares the visible height with the last one seen. From these it picks a new height, which
 * setContentHeight applies. lastVisibleHeight and statusBarOffset are shared with the listener
 * through package access.
 */
package com.brilano.book.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ContentHeightAdjuster {
    private View contentView;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Added back to the shrunk height on KitKat and later; it stays 0 unless package code sets it.
     */
    int statusBarOffset;
    int lastVisibleHeight;

    public ContentHeightAdjuster(View contentView) {
        this.contentView = contentView;
        // The view must already carry FrameLayout.LayoutParams, or this cast throws
        // ClassCastException.
        this.layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * Requests layout only when the height really changes, since each request causes another
     * global layout pass that calls back into the listener.
     */
    final void setContentHeight(int height) {
        if(layoutParams.height != height){
            layoutParams.height = height;
            contentView.requestLayout();
        }
    }

    final int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private static class ResizeOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        FrameLayout contentView;
        Activity activity;
        ContentHeightAdjuster adjuster;

        @Override
        public void onGlobalLayout() {
            contentView.getRootView().getHeight();
            int contentViewHeight = contentView.getHeight();

            int visibleHeight = adjuster.getVisibleHeight();
            if (visibleHeight != adjuster.lastVisibleHeight) {
                adjuster.lastVisibleHeight = visibleHeight;
                // Example: content 1800 and visible 1000 give a diff of 800; 800 > 1800/4 = 450,
                // so outside multi-window mode the height becomes 1000 plus statusBarOffset.
                int heightDiff = contentViewHeight - visibleHeight;
                // In multi-window mode any positive diff shrinks the view; the quarter threshold
                // below is not applied there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                    if (heightDiff > 0) {
                        int newHeight = contentViewHeight - heightDiff;
                        adjuster.setContentHeight(newHeight);
                    } else {
                        adjuster.setContentHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                    }
                } else if (heightDiff > contentViewHeight / 4) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
}
