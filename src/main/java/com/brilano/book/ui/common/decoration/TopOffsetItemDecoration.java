/*
 * Puts the pixel gap given to the constructor above every item except the one at layout position
 * 0, which gets no top gap.
 */
package com.brilano.book.ui.common.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;

    public TopOffsetItemDecoration(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no layout position yields -1, which also gets no top gap.
        if (parent.getChildLayoutPosition(view) > 0) {
            outRect.top = topSpacing;
        } else {
            outRect.top = 0;
        }
    }
}
