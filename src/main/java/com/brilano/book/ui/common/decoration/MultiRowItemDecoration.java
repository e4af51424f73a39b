/*
 * Spaces GridLayoutManager items so that columns of a fixed width fill the screen between the two
 * content margins. The constructor works out the gap between columns from the screen width, the
 * subclass's span width and the margin, and it takes the row gap from the subclass. getItemOffsets
 * then splits that gap into left and right insets for each column. It adds a bottom inset below
 * every row except the last, and adds none when the list fits in one row.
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

public abstract class MultiRowItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    private int spanCount;
    private int space;
    private int verticalSpacing;


    public MultiRowItemDecoration(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;

        int screenW = ScreenUtils.getScreenWidth(this.context);
        // getSpanWidth and getVerticalSpacing run inside this constructor, before a subclass's own
        // fields are set, so overrides can rely only on getContext(), which is assigned above.
        int spanWidth = getSpanWidth();
        // For example, screen 1080, span 135, margin 45 and 5 spans give (1080 - 675 - 90) / 4 =
        // 78 px. The divisor falls back to 1 when spanCount is 1 or less.
        space = (screenW - this.spanCount * spanWidth - (int) this.context.getResources()
                .getDimension(R.dimen.common_content_margin) * 2) / ((spanCount - 1) <= 0 ? 1 : spanCount - 1);

        verticalSpacing = getVerticalSpacing();


        KLog.info("MultiRowItemDecoration", "constructor, screenW=" + screenW + ", spanWidth=" + spanWidth
                + ", mSpace = " + space);

    }

    public Context getContext() {
        return context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int itemPosition = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();

        // Only a GridLayoutManager gets offsets here; any other layout leaves outRect as it was
        // passed in.
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {

            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

            computeOffsets(spanCount, outRect, itemPosition, totalCount);

        }

    }

    private void computeOffsets(int spanCount, Rect outRect, int itemPosition, int totalCount) {
        // column is the inset each item gives up in total, and left grows by column / (spanCount -
        // 1) per column, so each right inset plus the next left inset equals space. With space 78
        // and 5 spans, column is 62.4; column 1 gets left 15.6 and right 46.8, and 46.8 + 31.2
        // (column 2's left) = 78. spanCount here comes from the layout manager, not from the field
        // used for space.
        float column = (float) (space * (spanCount - 1)) / spanCount;
        float left = itemPosition % spanCount * column / (spanCount - 1);
        float right = column - left;
        int row = itemPosition / spanCount;
        float top = 0;
        float bottom = verticalSpacing;

        // The bottom gap is dropped for single-row lists and for the row whose index equals
        // (totalCount - 1) / spanCount, the last row.
        if (totalCount > spanCount && (totalCount - 1) / spanCount != row) {
            bottom = verticalSpacing;
        } else {
            bottom = top;

        }


        KLog.info("MultiRowItemDecoration", "child  itemPosition  left: " + (int) left
                + ", top=" + (int) top + ", right=" + (int) right + ", bottom="
                + (int) bottom);


        // The int casts drop fractions, so 62.4 becomes 62 and a gap can come out a pixel short.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);

    }



    /**
     * A span width in pixels, used only in the constructor to derive the column gap.
     */
    public abstract int getSpanWidth();

    public abstract int getVerticalSpacing();


}
