/*
 * Lays children out as a grid of equal cells, rows by columns, with gaps of divider pixels between
 * them. onMeasure computes itemWidth and itemHeight from the group's own measured size, and
 * onLayout and dispatchDraw reuse those values. Children beyond rows*columns are neither measured
 * nor laid out. After the children are drawn, divider lines are painted into the gaps between
 * cells.
 */
package com.brilano.book.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.read.base.R;
import com.brilano.book.utils.ScreenUtils;

public class BagLayout extends ViewGroup {



    public BagLayout(Context context) {
        this(context, null);
    }

    public BagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Missing XML attributes default to 2 rows and 5 columns; values read here are not clamped
        // the way the setters clamp them.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.channel_BagLayout);

            rows = typedArray.getInteger(R.styleable.channel_BagLayout_channel_row, 2);
            columns = typedArray.getInteger(R.styleable.channel_BagLayout_channel_column, 5);

            typedArray.recycle();
        }

        // Replaces the field initializer of 2 with 0.5dp converted to pixels.
        divider = ScreenUtils.dpToPx(getContext(), 0.5f);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        dividerColor = getResources().getColor(R.color.color_e8e8e8);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(divider);
        dividerPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * Clamping to at least 1 keeps updateItemSize from dividing by zero.
     */
    public void setColumns(int columns) {
        this.columns = columns <= 1 ? 1 : columns;
        requestLayout();
    }

    public void setRow(int row){
        this.rows = row <= 1 ? 1 : row;
        requestLayout();
    }

    /**
     * Stored and applied to the paint; the new size takes effect at the next measure and draw.
     */
    public void setDivider(int dividerSize) {
        this.divider = dividerSize;
        dividerPaint.setStrokeWidth(dividerSize);
    }


    /**
     * Only the colour changes, so a redraw is enough and no new layout is requested.
     */
    public void setDividerColor(int color) {
        this.dividerColor = color;
        dividerPaint.setColor(color);
        invalidate();
    }

    int columns = 5;
    int rows = 2;

    /**
     * 左右上下divider等大.
     */
    int divider = 2;

    int itemWidth = 0;
    int itemHeight = 0;

    Paint dividerPaint;
    int dividerColor;


    // 按行列数均分可用空间，子view按精确尺寸测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // super.onMeasure sets this group's measured size from the specs, which updateItemSize
        // then reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, a width of 1000 px, 5 columns and a divider of 2 px give (1000 - 4*2) / 5 =
        // 198 px per cell.
        updateItemSize();

        int childWM = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int childHM = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);

        int childCount = getChildCount();

        // Children past the grid capacity keep their previous measurement and are skipped in
        // onLayout too.
        if (childCount > rows * columns) {
            childCount = rows * columns;
        }

        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            childView.measure(childWM, childHM);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // With a zero divider there are no gaps, so no lines are drawn.
        if (divider == 0) {
            return;
        }

        for (int i = 0; i < rows - 1; i++) {
            // h is the top of the i-th gap. For example, with itemHeight 100 and divider 2, the
            // first line is drawn at y = 101, centred in the gap from 100 to 102.
            int h = itemHeight * (i + 1) + i * divider;
            canvas.drawLine(0, h + divider / 2f, getMeasuredWidth(), h + divider / 2f, dividerPaint);
        }

        for (int i = 0; i < columns - 1; i++) {
            int h = itemWidth * (i + 1) + i * divider;
            canvas.drawLine(h + divider / 2f, 0, h + divider / 2f, getBottom(), dividerPaint);
        }

    }

    private void updateItemSize() {

        // Integer division drops leftover pixels, which end up as unused space at the right and
        // bottom edges.
        itemWidth = (getMeasuredWidth() - (columns - 1) * divider) / columns;

        itemHeight = (getMeasuredHeight() - (rows - 1) * divider) / rows;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();

        if (childCount > rows * columns) {
            childCount = rows * columns;
        }

        int right;
        int bottom;

        for (int row = 0; row < rows; row++) {
            // Cells are filled row by row; the child at index row*columns+column goes to that
            // cell.
            int y = (itemHeight + divider) * row;
            for (int column = 0; column < columns; column++) {
                int location = row * columns + column;
                if (location < childCount) {
                    View childView = getChildAt(location);
                    int x = (itemWidth + divider) * column;

                    right = x + itemWidth;
                    bottom = y + itemHeight;
                    childView.layout(x, y, right, bottom);
                }
            }
        }
    }


}
