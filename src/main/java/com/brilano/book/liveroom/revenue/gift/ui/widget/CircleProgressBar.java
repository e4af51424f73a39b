/*
 * Draws a square ring progress indicator: a full circle in firstColor with an arc in secondColor
 * laid over it, starting at startAngle and running clockwise or counter-clockwise. Colors and
 * stroke width come from the circleProgressBar XML attributes and can be changed by setters, each
 * of which redraws. setProgress clamps the value to 0 to 100 and onDraw turns it into the arc's
 * sweep, while ProgressAnimatorListener lets a ValueAnimator drive progress frame by frame.
 */
package com.brilano.book.liveroom.revenue.gift.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import base.union.yy.com.liveroom.R;

public class CircleProgressBar extends View {
    private Paint paint;
    private Paint fillPaint;

    private float sweepAngle;// 扫描角度

    private int[] colorArray = new int[]{Color.parseColor("#27B197"), Color.parseColor("#00A6D5")};

    private int firstColor;
    private int secondColor;
    private int circleWidth;
    private boolean clockwise = true;

    /**
     * 开始的角度 (-90代表 12点整的位置为起始位置)
     */
    private int startAngle = -90;

    private int maxValue = 100;
    /**
     * Package-private so ProgressAnimatorListener can write it directly.
     */
    float progress = 0;
    public CircleProgressBar (Context context) {
        this(context, null);
    }

    public void setIsClockWise(boolean clockwise){
        this.clockwise = clockwise;
    }

    public void setStartAngel(int angel){
        this.startAngle = angel;
    }

    public CircleProgressBar (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only attributes actually given in XML appear in the index loop, so a missing circleWidth
        // stays 0 and a missing color stays 0 rather than taking the defaults below.
        TypedArray a =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.circleProgressBar, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.circleProgressBar_firstColor) {
                firstColor = a.getColor(attr, 0xffffff00);
            } else if (attr == R.styleable.circleProgressBar_secondColor) {
                secondColor = a.getColor(attr, 0xffffffff);
            } else if (attr == R.styleable.circleProgressBar_circleWidth) {
                circleWidth =
                        a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                6, getResources().getDisplayMetrics()));
            }
        }

        a.recycle();
        // The paint is built after the attributes are read so its stroke width uses the parsed
        // circleWidth.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true); // 设置递色
        paint.setStrokeWidth(circleWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides take the smaller spec size, so a 200 by 120 offer measures as 120 by 120
        // whatever the spec modes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw (Canvas canvas) {
        // The radius is pulled in by half the stroke so the ring stays inside the view; width 120
        // and stroke 12 give center 60 and radius 54, reaching exactly to pixel 120.
        int center = getWidth() / 2;
        int radius = center - circleWidth / 2;
        drawRing(canvas, center, radius);

    }

    private void drawRing (Canvas canvas, int center, int radius) {
        paint.setColor(firstColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        canvas.drawCircle(center, center, radius, paint); // 画出圆环

        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius); // 用于定义的圆弧的形状和大小的界限

        paint.setColor(secondColor); // 设置圆环的颜色
        // 描边处理
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 根据进度画圆弧
        sweepAngle = progress * 360 / maxValue * 1;

        float temp = clockwise ? sweepAngle : -sweepAngle;

        canvas.drawArc(oval, startAngle, temp, false, paint); // 根据进度画圆弧
    }

    /**
     * Takes dp and converts to pixels, e.g. 6 becomes 18 on a display with density 3.
     */
    public void setCircleWidth(int circleWidth) {
        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                circleWidth, getResources().getDisplayMetrics());
        paint.setStrokeWidth(this.circleWidth);
        invalidate();
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        paint.setColor(firstColor);
        invalidate();
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        paint.setColor(secondColor);
        invalidate();
    }

    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
        invalidate();
    }

    /**
     * Scales by maxValue over 100, which is 1 with the default maxValue, then clamps, so 130
     * stores 100 and -5 stores 0.
     */
    public void setProgress (float progress) {

        progress = progress * maxValue / 100;

        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }

        this.progress = progress;
        invalidate();
    }

    public float getProgress(){
        return this.progress;
    }

    /**
     * Holds the bar strongly and, on each frame, casts the animated value to Integer, so the
     * animator must produce ints; the value goes straight into progress without the clamping in
     * setProgress.
     */
    private static class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener{
        final CircleProgressBar progressBar;

        ProgressAnimatorListener(CircleProgressBar circleProgressBar) {
            this.progressBar = circleProgressBar;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator){
            this.progressBar.progress = ((Integer)valueAnimator.getAnimatedValue()).intValue();
            this.progressBar.invalidate();
        }
    }
}
