/*
 * Insets book covers in a grid so that covers of a fixed width spread evenly between the content
 * margins, with a 20dp gap below each row except the last. The gap between columns is fixed in the
 * constructor from the screen width, the cover width dimension, the margin and four columns.
 * getItemOffsets reads the live span count from the GridLayoutManager and splits that gap into
 * left and right insets.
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

/**
 * @description : 推荐页顶部书籍封面网格的间距
 */
public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private int topOffset;
    /**
     * Used only to compute spaceWidth; the insets use the span count of the layout manager.
     */
    private int columnCount = 4;
    private int spaceWidth;
    private int rowSpacing;


    public RecommendItemDecoration(Context context) {
        this.context = context;
        // topOffset stays 0, so it adds nothing to the column width in computeOffsets.
        topOffset = 0;
        spaceWidth = (ScreenUtils.getScreenWidth(this.context) - (int)this.context.getResources().getDimension(
                R.dimen.book_item_recommend_top_cover_width) * columnCount
                - (int)this.context.getResources().getDimension(R.dimen.common_content_margin)*2)/(columnCount - 1);
        // Converted once here; a later change in density is not picked up.
        rowSpacing = ScreenUtils.dpToPx(this.context, 20f);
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
        // With spaceWidth 30 and 4 spans, column is 22.5. The left insets are 0, 7.5, 15 and 22.5,
        // and the right insets are 22.5, 15, 7.5 and 0, so each pair of neighbours sums to 30.
        float column = (float) (spaceWidth * (spanCount - 1) + topOffset * 2) / spanCount;
        float left = itemPosition % spanCount * column / (spanCount - 1);
        float right = column - left;
        int row = itemPosition / spanCount;
        float top = 0;
        float bottom = rowSpacing;

        // Only single-row lists and the last row, index (totalCount - 1) / spanCount, drop the
        // bottom gap.
        if (totalCount > spanCount && (totalCount - 1) / spanCount != row) {
            bottom = rowSpacing;
        } else {
            bottom = top;

        }

        // The casts truncate, so 7.5 becomes 7 on both sides of a gap.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);

    }
}
