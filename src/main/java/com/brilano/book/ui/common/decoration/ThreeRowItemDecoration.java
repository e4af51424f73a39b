/*
 * Insets a three-column grid of book covers. The constructor fixes the column gap from the screen
 * width, the cover width dimension and the content margins, and it sets the row gap at 30dp.
 * getItemOffsets splits the column gap into left and right insets by column and removes the bottom
 * gap on the last row.
 */
package com.brilano.book.ui.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilano.book.R;
import com.brilano.book.utils.ScreenUtils;

import tv.athena.klog.api.KLog;

public class ThreeRowItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    /**
     * Used only for the gap computation; computeOffsets takes its own spanCount parameter, which
     * shadows this field.
     */
    private int spanCount = 3;

    private int space;
    private int rowSpacing;

    public ThreeRowItemDecoration(Context context) {
        this.context = context;

        int screenW = ScreenUtils.getScreenWidth(this.context);
        int spanWidth = (int)this.context.getResources().getDimension(R.dimen.book_item_three_row_cover_width);
        // For example, screen 1080, cover 270 and margin 45 give (1080 - 810 - 90) / 2 = 90 px
        // between columns.
        space = (screenW - spanCount * spanWidth - (int) this.context.getResources()
                .getDimension(R.dimen.common_content_margin)*2)/(spanCount - 1);
        rowSpacing = ScreenUtils.dpToPx(this.context, 30f);

        KLog.info("ThreeRowItemDecoration", "constructor, screenW=" + screenW +", spanWidth=" + spanWidth
        +", mSpace = " + space);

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
        // With space 90 and 3 spans, column is 60, so left runs 0, 30, 60 and right runs 60, 30,
        // 0, and each neighbouring pair adds up to 90.
        float column = (float)(space * (spanCount - 1)) / spanCount;
        float left = itemPosition % spanCount * column / (spanCount - 1);
        float right = column - left;
        int row = itemPosition / spanCount;
        float top = 0;
        float bottom = rowSpacing;

        // With 7 items and 3 spans, 7 / 3 = 2 matches only row 2, so item 6 loses its bottom gap.
        // With 6 items, the second test matches row 1 (2 == 1 + 1 and 6 % 3 == 0), so items 3 to 5
        // lose theirs. A list of 3 or fewer items gets no bottom gap at all.
        if (totalCount <= spanCount || (totalCount / spanCount) == row || ((totalCount / spanCount) == (row+1) && totalCount % spanCount == 0)) {
            bottom = top;
        }

        outRect.set((int) left, (int) top, (int) right, (int) bottom);

    }




}
