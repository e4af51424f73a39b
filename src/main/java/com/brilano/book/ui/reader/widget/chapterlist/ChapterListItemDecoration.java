/*
 * Gives every chapter row in the RecyclerView a 3-pixel top offset and no left, right or bottom
 * offset, so consecutive rows are separated by a thin gap.
 */
package com.brilano.book.ui.reader.widget.chapterlist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChapterListItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = 0;
        outRect.top = 3;
    }
}
