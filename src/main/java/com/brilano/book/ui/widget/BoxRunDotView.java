/*
 * Draws three dots, at the left edge, the centre and the right edge. The dot at currentIndex is
 * yellow and the other two are translucent white. A Runnable redraws and advances currentIndex
 * modulo 3, reposting itself every 250 ms while the view is VISIBLE. Attaching and visibility
 * changes cancel any pending run before posting a new one; detaching cancels it.
 */
package com.brilano.book.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 *
 * 三个点循环变色
 */
public class BoxRunDotView extends View {

    private float dotRadius;
    private int currentIndex = 0;
    private int activeColor;
    private int inactiveColor;
    private Paint dotPaint;

    public BoxRunDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BoxRunDotView(Context context) {
        this(context, null);
    }

    public BoxRunDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // 初始化尺寸
        dotRadius = dpToPx(context, 3);

        // 设置颜色
        activeColor = Color.parseColor("#ffdd00");
        inactiveColor = Color.parseColor("#4dffffff"); // 半透明白色

        // 初始化画笔
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel; for example, 3dp at a density of
     * 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
     */
    public static int dpToPx(Context context, float value) {
        return (int) ((value * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerY = getHeight() / 2;

        // 左侧点
        dotPaint.setColor(currentIndex == 0 ? activeColor : inactiveColor);
        // Centring at x = radius makes the left dot touch the left edge; the right dot mirrors
        // this.
        canvas.drawCircle((int) dotRadius, centerY, dotRadius, dotPaint);

        // 中间点
        dotPaint.setColor(currentIndex == 1 ? activeColor : inactiveColor);
        canvas.drawCircle(getWidth() / 2, centerY, dotRadius, dotPaint);

        // 右侧点
        dotPaint.setColor(currentIndex == 2 ? activeColor : inactiveColor);
        canvas.drawCircle((int) (getWidth() - dotRadius), centerY, dotRadius, dotPaint);
    }

    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // 切换当前激活的点
            invalidate();
            // invalidate only schedules a redraw, so the next frame already sees the advanced
            // index.
            currentIndex = (currentIndex + 1) % 3;

            // Only this view's own visibility flag is checked, so the chain ends when the view is
            // hidden and restarts through the overrides below.
            if (getVisibility() == VISIBLE) {
                postDelayed(animationRunnable, 250); // 250ms间隔
            }
        }
    };


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Removing pending callbacks before posting keeps a single chain running; two chains would
        // advance the dots twice as fast.
        removeCallbacks(animationRunnable);
        if (visibility == VISIBLE) {
            post(animationRunnable);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        removeCallbacks(animationRunnable);
        if (visibility == VISIBLE) {
            post(animationRunnable);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(animationRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any run left over before attaching, so reattaching starts exactly one chain.
        removeCallbacks(animationRunnable);
        post(animationRunnable);
    }

}
