/*
 * Fills an arc-shaped region along the bottom edge of the view with a solid color, bulging either
 * up or down. The constructor sets the defaults (zero height, so the shape is flat; white fill;
 * upward direction). The setters only store their values, and onDraw rebuilds the one shared Path
 * from those fields on every pass. The setters do not call invalidate, so the caller must trigger
 * a redraw before new values show.
 */
package com.brilano.book.ui.banner2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制圆弧形
 */
public class ArcShapeView extends View {

    /**
     * Reused across draws and reset at the start of each onDraw, so no Path is allocated per
     * frame.
     */
    private Paint paint;
    private Path path;
    private int background;
    private int direction;
    private int arcHeight;

    public ArcShapeView(Context context) {
        this(context, null);
    }

    public ArcShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcHeight = 0;//弧度为0 相当于画个平面直线
        background = Color.WHITE;//背景默认白色
        direction = 0;//弧形方向 0向上  1向下
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(background);
        path.reset();
        // Any direction other than 0 takes the downward branch.
        if (direction == 0) {
            // 向上弧
            path.moveTo(0, getHeight());
            // A quadratic curve's midpoint lies halfway between its ends and its control point, so
            // a control point at twice arcHeight puts the apex exactly arcHeight above the bottom;
            // e.g. height 100 and arcHeight 20 give a control point at y 60 and an apex at y 80.
            path.quadTo(getWidth() / 2, getHeight() - arcHeight * 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else {
            // 向下弧
            path.moveTo(0, getHeight());
            // The sides rise to arcHeight and the curve dips toward the bottom center; the
            // midpoint works out to height minus arcHeight/2, e.g. height 100 and arcHeight 20
            // give corners at y 80 and a center at y 90.
            path.lineTo(0, getHeight() - arcHeight);
            path.quadTo(getWidth() / 2, getHeight(), getWidth(), getHeight() - arcHeight);
            path.lineTo(getWidth(), getHeight());
            canvas.drawPath(path, paint);
        }


    }

    /**
     * the arc height
     *
     * @param arcHeight 弧度
     */
    public void setArcHeight(int arcHeight) {
        this.arcHeight = arcHeight;
    }

    /**
     * the view background
     *
     * @param background 背景色
     */
    public void setBackground(int background) {
        this.background = background;
    }

    /**
     * the arc direction
     *
     * @param direction 0 向上弧 1向下弧
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }
}
