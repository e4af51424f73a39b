/*
 * Draws a tab indicator made of a gradient line followed, after a small gap, by a short solid
 * segment in the end color, and slides both between tabs as the pager scrolls. Tab geometry
 * arrives through onPositionDataProvide. Each onPageScrolled interpolates the edges between the
 * current and next tab, rebuilds both rectangles and the gradient bounds, and invalidates, and
 * onDraw paints them. setColors must run before the first scroll or draw, because only it creates
 * the gradient.
 */
package com.brilano.book.ui.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * 断线指示器
 */
public class BrokenLinePagerIndicator extends View implements IPagerIndicator {

    /**
     * 0 follows the tab bounds, 1 follows the content bounds, and 2 centres a fixed lineWidth;
     * setMode rejects any other value.
     */
    private int mode;

    /**
     * Distance in pixels from the view's bottom to the bottom of the line.
     */
    private float yOffset;

    private float lineHeight,//线高度
            lineWidth, //线宽度
            roundRadius,
            xOffset;
    private Paint paint, fillPaint;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float gapWidth;

    private List<PositionData> positionData;

    private RectF lineRect = new RectF(), indicatorRect = new RectF();
    private Integer startColor, endColor;
    private GradientDrawable gradient;

    public BrokenLinePagerIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Defaults are converted here from dp to pixels; the plain setters later take pixels,
        // while setGapWidth takes dp.
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
        gapWidth = UIUtil.dip2px(context, 2);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient covers the line rectangle; the solid segment is drawn after it in
        // fillPaint, with roundRadius corners.
        gradient.draw(canvas);
        canvas.drawRoundRect(indicatorRect, roundRadius, roundRadius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionData == null || positionData.isEmpty()) {
            return;
        }
        // 计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionData, position);
        // The same helper is used for position + 1, so the last tab also has a next entry to move
        // toward.
        PositionData next = FragmentContainerHelper.getImitativePositionData(positionData, position + 1);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        if (mode == 0) { // 跟随title边缘
            leftX = current.mLeft + xOffset;
            nextLeftX = next.mLeft + xOffset;
            rightX = current.mRight - xOffset;
            nextRightX = next.mRight - xOffset;
        } else if (mode == 1) { // 跟随内容边缘
            leftX = current.mContentLeft + xOffset;
            nextLeftX = next.mContentLeft + xOffset;
            rightX = current.mContentRight - xOffset;
            nextRightX = next.mContentRight - xOffset;
        } else { // 固定线宽度, 居中
            // Fixed width, centred, and xOffset is not used: a tab with mLeft 100, width 80 and
            // lineWidth 30 gives leftX 125 and rightX 155.
            leftX = current.mLeft + (current.width() - lineWidth) / 2;
            nextLeftX = next.mLeft + (next.width() - lineWidth) / 2;
            rightX = current.mLeft + (current.width() + lineWidth) / 2;
            nextRightX = next.mLeft + (next.width() + lineWidth) / 2;
        }

        // The left and right edges use separate interpolators, so unequal curves stretch the line
        // during a scroll; with linear curves at positionOffset 0.5, leftX 125 and nextLeftX 225
        // give 175.
        lineRect.left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset);
        // The line's right edge is pulled in by three gaps, and the segment then runs from one gap
        // to three gaps past it, ending at the interpolated edge: with edge 155 and gap 4, the
        // line ends at 143 and the segment covers 147 to 155.
        lineRect.right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset)
                - gapWidth * 3;
        // The line is lineHeight tall and sits yOffset above the view's bottom edge; the segment
        // uses the same rows.
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;

        //indicator 矩形
        indicatorRect.left = lineRect.right + gapWidth;
        indicatorRect.right = lineRect.right + gapWidth * 3;
        indicatorRect.top = lineRect.top;
        indicatorRect.bottom = lineRect.bottom;
        // 渐变背景设置坐标
        gradient.setBounds((int) lineRect.left, (int) lineRect.top, (int) lineRect.right, (int) lineRect.bottom);

        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionData = dataList;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }


    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        if (mode == 2 || mode == 0 || mode == 1) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public void setColors(Integer startColor, Integer endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        fillPaint.setColor(this.endColor);
        gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{this.startColor, this.endColor});
        gradient.setShape(GradientDrawable.RECTANGLE);
        // roundRadius is read now, so it must be set before setColors for the gradient's corners
        // to use it; the segment reads it on every draw.
        gradient.setCornerRadius(roundRadius);

    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        // null falls back to linear, so onPageScrolled can always call it.
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }

    public void setGapWidth(int width) {
        // Nothing here invalidates, so the change shows from the next onPageScrolled, as with the
        // other setters.
        gapWidth = UIUtil.dip2px(getContext(), width);
    }
}
