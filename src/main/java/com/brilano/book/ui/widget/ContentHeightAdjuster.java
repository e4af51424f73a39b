package com.brilano.book.ui.widget;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class ContentHeightAdjuster {
    private View contentView;
    private FrameLayout.LayoutParams layoutParams;
    int statusBarOffset;
    int lastVisibleHeight;


    /**
     * Layout is requested only on a real change, which keeps the global-layout listener from
     * looping.
     */
    final void setContentHeight(int height) {
        if(layoutParams.height != height){
            layoutParams.height = height;
            contentView.requestLayout();
        }
    }

    /**
     * Returns the height of the window frame that system bars and the keyboard leave visible.
     */
    final int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
