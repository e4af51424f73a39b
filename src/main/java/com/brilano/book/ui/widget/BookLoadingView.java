/*
 * Draws a drawable and six horizontal bars, three on the left half and three on the right, whose
 * widths grow and shrink as progress moves from 0 to 1. progress is set either by an infinite,
 * linear ValueAnimator set up in readAttributes or directly through setProgress. onDraw turns
 * progress into a width and x position for each bar through computeOffset and computePosition.
 * Visibility changes and detaching stop the animator; only setVisibility(VISIBLE) starts it.
 */
package com.brilano.book.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.read.base.R;
import com.brilano.book.ui.util.UIUtil;

/**
 * 阅读器loading动画：左右各三条横线随进度伸缩
 */

public class BookLoadingView extends View {

    /**
     * Length of one animation cycle, in milliseconds.
     */
    private long duration = 1500;

    private Paint paint;

    /**
     * Timing tables indexed by bar, as fractions of the cycle: a bar grows from fadeInStart to
     * fadeInEnd, stays full until fadeOutStart, then shrinks until fadeOutEnd.
     */
    float[] fadeInStarts;
    float[] fadeInEnds;
    float[] fadeOutStarts;
    float[] fadeOutEnds;

    private int dotHeight;
    private int dotMarginX;
    private int dotSpacing;

    private int drawableWidth;
    private int drawableHeight;
    private int size;

    private int color;
    private Drawable drawable;
    private ValueAnimator animator;
    private float progress;

    public BookLoadingView(Context context) {
        this(context, null);
    }

    public BookLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public void readAttributes(AttributeSet attrs){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BookLoadingView);
        // A size of 1 selects the smaller margins, spacing and bar height; any other value uses
        // the larger set.
        size = a.getInteger(R.styleable.BookLoadingView_size,0);
        a.recycle();
        if(size ==1 ){ //Small
            dotMarginX = UIUtil.dpToPx(7);
            dotSpacing = UIUtil.dpToPx(6);
        }else{
            dotMarginX = UIUtil.dpToPx(9);
            dotSpacing = UIUtil.dpToPx(8);
        }

        if(size ==1 ){ //Small
            // The cast truncates, so at a density of 3 the small bar is 4 px high (from 4.5) and
            // the large bar is 5 px (from 5.25).
            dotHeight = (int) (1.5f * UIUtil.DeviceInfo.density);
        }else{
            dotHeight = (int) (1.75f * UIUtil.DeviceInfo.density);
        }


        if (drawable != null) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        }

        paint = new Paint();
        color = getResources().getColor(R.color.config_color_separator);

        // Indices 0 to 2 are the left bars and 3 to 5 the right bars, listed top to bottom.
        fadeInStarts = new float[] { 1f/90.f, .06666667f, .12222222f, .12222222f, .17777778f, .23333333f };
        fadeInEnds = new float[] { .16666667f, .22222222f, .2777778f, .2777778f, .33333334f, .3888889f };
        fadeOutStarts = new float[] { .6111111f, .5555556f, .5f, .7222222f, .66666667f, .6111111f };
        fadeOutEnds = new float[] { .7777778f, .7222222f, .66666667f, .8888889f, .8333333f, .7777778f };

        // The animator is only configured here; it runs once startAnimation is called.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        drawable.draw(canvas);

        int viewWidth = getWidth();

        // The width each bar reaches when fully grown. For example, a 200 px view with a 27 px
        // margin and 24 px spacing gives 100 - 27 - 24 = 49 px.
        int fullWidth = getWidth() / 2 - dotMarginX - dotSpacing;
        float[] width = new float[6];
        width[0] = computeOffset(fadeInStarts[0], fadeInEnds[0], fadeOutStarts[0], fadeOutEnds[0], fullWidth);
        width[1] = computeOffset(fadeInStarts[1], fadeInEnds[1], fadeOutStarts[1], fadeOutEnds[1], fullWidth);
        width[2] = computeOffset(fadeInStarts[2], fadeInEnds[2], fadeOutStarts[2], fadeOutEnds[2], fullWidth);
        width[3] = computeOffset(fadeInStarts[3], fadeInEnds[3], fadeOutStarts[3], fadeOutEnds[3], fullWidth);
        width[4] = computeOffset(fadeInStarts[4], fadeInEnds[4], fadeOutStarts[4], fadeOutEnds[4], fullWidth);
        width[5] = computeOffset(fadeInStarts[5], fadeInEnds[5], fadeOutStarts[5], fadeOutEnds[5], fullWidth);

        float[] positionX = new float[6];
        // Before its fade-out starts, a bar is anchored at its left origin and grows to the right;
        // after that it is anchored at its right end, so it shrinks toward the right.
        positionX[0] = computePosition(dotMarginX, fullWidth, width[0], progress < fadeOutStarts[0]);
        positionX[1] = computePosition(dotMarginX, fullWidth, width[1], progress < fadeOutStarts[1]);
        positionX[2] = computePosition(dotMarginX, fullWidth, width[2], progress < fadeOutStarts[2]);
        // The right group's origin mirrors the left one: it begins fullWidth plus dotMarginX
        // before the right edge.
        positionX[3] = computePosition(viewWidth - dotMarginX - fullWidth, fullWidth, width[3], progress < fadeOutStarts[3]);
        positionX[4] = computePosition(viewWidth - dotMarginX - fullWidth, fullWidth, width[4], progress < fadeOutStarts[4]);
        positionX[5] = computePosition(viewWidth - dotMarginX - fullWidth, fullWidth, width[5], progress < fadeOutStarts[5]);

        // The local dotSpacing declared below shadows the field: the field sets the horizontal gap
        // used in fullWidth, and this value sets the vertical gap between bars.
        int dotSpacingNew = 8;
        if(size == 1){
            dotSpacingNew = 6;
        }

        int dotSpacing = UIUtil.dpToPx(dotSpacingNew);
        // centerY is the top edge of the middle bar; the other two bars sit one spacing above and
        // below it.
        int centerY = getHeight() / 2  - dotHeight /2;
        int[] positionY = new int[6];
        positionY[0] = centerY - dotSpacing;
        positionY[1] = centerY;
        positionY[2] = centerY + dotSpacing;
        positionY[3] = centerY - dotSpacing;
        positionY[4] = centerY;
        positionY[5] = centerY + dotSpacing;

        paint.setColor(color);

        for (int i = 0; i < positionX.length; i++) {
            canvas.drawRect(positionX[i], positionY[i], positionX[i] + width[i], positionY[i] + dotHeight, paint);
        }
    }

    /**
     * A piecewise-linear width. For example, with fade-in from 0.1 to 0.2, progress 0.15 and
     * fullWidth 50, the width is 25. Before fadeInStart and after fadeOutEnd it is 0.
     */
    private float computeOffset(float fadeInStart, float fadeInEnd, float fadeOutStart, float fadeOutEnd, int fullWidth) {
        float offset = 0f;
        if (progress < fadeInStart) {
            offset = 0f;
        } else if (progress < fadeInEnd) {
            offset = (progress - fadeInStart) / (fadeInEnd - fadeInStart) * fullWidth;
        } else if (progress < fadeOutStart) {
            offset = fullWidth;
        } else if (progress < fadeOutEnd) {
            offset = fullWidth - (progress - fadeOutStart) / (fadeOutEnd - fadeOutStart) * fullWidth;
        }
        return offset;
    }

    /**
     * isLeft is true while the bar has not started fading out; it selects a left-anchored or a
     * right-anchored x position.
     */
    private float computePosition(int originPosition, int fullWidth, float width, boolean isLeft) {
        return isLeft ? originPosition : originPosition + fullWidth - width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always exactly the drawable's intrinsic size.
        setMeasuredDimension(drawableWidth, drawableHeight);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == GONE || visibility == INVISIBLE){
            stopAnimation();
        }else if(visibility == VISIBLE){
            startAnimation();
        }
    }

    /**
     * mutate() keeps the tint from spreading to other users of the same drawable state; the
     * colour's alpha is applied separately, and the same colour is stored for the bars.
     */
    public void setColor(int color) {
        drawable.mutate();
        UIUtil.DrawableTint.applyColorFilter(drawable, color);
        drawable.setAlpha(Color.alpha(color));
        this.color = color;
    }

    /**
     * The isRunning guard prevents a second start, and clearing listeners first keeps only one
     * update listener attached.
     */
    public void startAnimation() {
        if (animator != null && !animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
    }

    public void stopAnimation(){
        if (animator != null) {
            animator.end();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * Values outside 0 to 1 are ignored; while the animator runs, the next frame overwrites
     * whatever is set here.
     */
    public void setProgress(float progress) {
        if (progress < 0f || progress > 1f) return;
        this.progress = progress;
        invalidate();
    }

    public float getCurrentProgress() {
        return progress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * This path only stops the animation; it restarts only through setVisibility(VISIBLE).
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility != VISIBLE){
            stopAnimation();
        }
    }

}
