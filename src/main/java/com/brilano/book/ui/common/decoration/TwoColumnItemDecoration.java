/*
 * Spaces a two-column grid. A 15dp column gap goes on the left of odd positions, and a 26dp row
 * gap goes below every row except the last.
 */
package com.brilano.book.ui.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilano.book.utils.ScreenUtils;

/**
 * 2列
 */
public class TwoColumnItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int rowSpacing;
    private int columnSpacing;

    public TwoColumnItemDecoration(Context context) {
        this.context = context;

        // Both gaps are converted to pixels once, at construction.
        rowSpacing = ScreenUtils.dpToPx(this.context, 26f);
        columnSpacing = ScreenUtils.dpToPx(this.context, 15f);

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int itemPosition = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();

        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {

            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

            computeOffsets(spanCount, outRect, itemPosition, totalCount);

        }


    }


    private void computeOffsets(int spanCount, Rect outRect, int itemPosition, int totalCount) {
        int row = itemPosition / spanCount;
        float top = 0;
        float bottom = rowSpacing;
        // Column parity uses a literal 2, not spanCount. Right is always 0, so with two spans the
        // whole 15dp sits between the columns.
        float left = itemPosition % 2 == 0 ? 0 : columnSpacing;
        float right = 0;

        // With 5 items and 2 spans, 5 / 2 = 2 matches row 2, so only item 4 loses its gap. With 4
        // items, the second test matches row 1, so items 2 and 3 lose theirs.
        if (totalCount <= spanCount || (totalCount / spanCount) == row || ((totalCount / spanCount) == (row+1) && totalCount % spanCount == 0)) {
            bottom = top;
        }

        outRect.set((int)left, (int) top, (int)right, (int) bottom);
    }

}
