/*
 * Serves as a base for effects that draw a pair of views through clips. The owner supplies the
 * size, the views and touch events; touchPoint.y follows the finger and touchPoint.x is taken from
 * the first view's right edge. drawViews draws the two views in an order set by reversed. drawView
 * gives the subclass two hooks for each view: onDrawViewEffect runs before the view is drawn
 * inside the canvas save, and onDrawView runs after that save is restored.
 */
package com.brilano.book.readerengine.scroller.effector.subscreen;

import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class ScreenEffector {
    //是否启动效果
    protected boolean enabled = true;
    //是否需要反向绘制
    protected boolean reversed = false;
    //拉力点
    protected PointF touchPoint = new PointF();
    protected int scrollOffset;
    protected float overshootRatio;
    protected int maxOvershoot;
    protected int viewWidth;
    protected int viewHeight;
    //view绑定在该效果
    protected View firstView, secondView;

    protected abstract boolean onDrawViewEffect(Canvas canvas,
                                                View view, int which, boolean drawAdjacent, float master, float overshoot,
                                                int effectType);

    protected abstract boolean onDrawView(Canvas canvas, View view, int which, boolean drawAdjacent, float master,
                                          float overshoot);

    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void dispatchTouchEvent(@NonNull MotionEvent ev) {
        Log.i("ScreenEffector", "dispatchTouchEvent:" + ev);
        touchPoint.y = ev.getY();
    }

    public void setViews(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
        if (firstView != null) {
            // The x value is read only here, so it changes when the views are assigned and not
            // when the finger moves.
            touchPoint.x = Math.abs(firstView.getRight());
        }
    }

    public void drawViews(Canvas canvas) {
        // Nothing is drawn until both views are set.
        if (this.firstView == null || this.secondView == null) {
            return;
        }
        if (isReversed()) {
            drawView(canvas, secondView, scrollOffset, false);
            drawView(canvas, firstView, scrollOffset, true);
        } else {
            drawView(canvas, firstView, scrollOffset, true);
            drawView(canvas, secondView, scrollOffset, false);
        }
    }

    protected void drawView(Canvas canvas, View view, int scroller, boolean isFirst) {
        DrawFilter temp = canvas.getDrawFilter();
        int n = canvas.save();
        //绘制效果，都是使用clip的方式来绘制页内容
        if (onDrawViewEffect(canvas, view, scroller, isFirst, overshootRatio, touchPoint.y, maxOvershoot)) {
            // The view is drawn only when the hook returns true, and it is limited to the view
            // rectangle on top of any clip the hook set.
            canvas.clipRect(0, 0, viewWidth, viewHeight);
            view.draw(canvas);
        }
        canvas.restoreToCount(n);
        // This runs after restoreToCount, so clips from the first hook do not apply here.
        onDrawView(canvas, view, scroller, isFirst, overshootRatio, touchPoint.y);
        canvas.setDrawFilter(temp);
    }

    protected boolean isReversed() {
        return reversed;
    }

    protected void onPrepare() {

    }
}
