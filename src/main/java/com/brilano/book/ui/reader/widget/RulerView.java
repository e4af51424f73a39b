/*
 * Draws a horizontal ruler that the user drags to pick a whole number from minNum to maxNum; the
 * number under the centre line is shown above it as current/max. All position state is one
 * scrollOffset in pixels. setDeltaX moves it during a drag, getCurrNum turns it into the number
 * under the centre, and setCurrNum turns a number back into an offset, which snaps it to a tick on
 * release. onDraw lays out the ticks from the current number, so its tick sits on the centre
 * indicator.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brilano.book.ui.util.UIUtil;

public class RulerView extends View {
    private static final String TAG = "RulerView";
    /**
     * -1 means no finger is down. During a move it briefly holds the delta before being set to the
     * new x.
     */
    private float touchLastX = -1;

    public RulerView(Context context) {
        super(context);
        init();
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface OnRulerScrollListener {
        void onScroll();

        void onScrollEnd(int currentNumInput);
    }

    private OnRulerScrollListener rulerScrollListener;

    public void setOnRulerScrollListener(OnRulerScrollListener rulerScrollListener) {
        this.rulerScrollListener = rulerScrollListener;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only an explicit pixel width is taken; MATCH_PARENT and WRAP_CONTENT are negative and
        // leave the current width.
        if (params.width > 0) {
            viewWidth = params.width;
        }
        super.setLayoutParams(params);
    }

    private int lineWidth; //线条宽度
    private int lineColor;
    private int highlightColor;
    private int textColor;
    private float pixelsPerUnit; // number of pixels per unit in the ruler
    private int minorTickHeight; //小刻度高度
    private int majorTickHeight; //大刻度高度
    private int labelAreaHeight; //标注文本区域
    private int textSize; // text size for labels
    private int maxNum; // max num of ruler
    private int minNum; // min num of ruler
    private int tickCount; // number of major ticks


    // The number of sub-divisions between 2 major ticks
    private int subdivisions;
    /**
     * The number of units from one major tick to the next: the subdivisions plus one, so 5 with
     * the default of 4.
     */
    private int tickPeriod;
    private int cornerRadius;
    // Scrolling offset
    private int scrollOffset;


    private int viewWidth;
    private int viewHeight;
    private float scale;
    private RectF rulerRect;
    private int topPadding;


    private void init() {
        textSize = UIUtil.dpToPx(15);
        textColor = Color.WHITE;
        lineWidth = UIUtil.dpToPx(1);
        lineColor = 0xff878787;
        scale = 1;
        highlightColor = 0xff218eed;
        cornerRadius = UIUtil.dpToPx(6);
        minorTickHeight = UIUtil.dpToPx(10);
        majorTickHeight = UIUtil.dpToPx(16);
        labelAreaHeight = UIUtil.dpToPx(28);
        minNum = 1;
        subdivisions = 4;
        maxNum = 500;
        tickCount = 21;
        tickPeriod = subdivisions + 1;
        // -1 lets updateLayoutMetrics compute the unit width once, just below, from the default
        // width of 1000.
        pixelsPerUnit = -1;
        // A sentinel that tells onDraw to place the starting number on the first draw.
        scrollOffset = Integer.MIN_VALUE;
        viewWidth = 1000;
        topPadding = UIUtil.dpToPx(5);
        viewHeight = topPadding + textSize + topPadding + labelAreaHeight;
        updateLayoutMetrics();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A second finger makes the view ignore the event entirely.
        if (event.getPointerCount() == 1) { //只支持单次触摸，多次触摸无效，同时也无效果
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchLastX = event.getX();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchLastX = -1;
                // Snaps to the nearest whole number, so a release always leaves a tick under the
                // centre line.
                setCurrNum(getCurrNum());
                if (rulerScrollListener != null) {
                    rulerScrollListener.onScrollEnd(getCurrNum());
                }
                invalidate();
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The difference from the last x is the step for this move. The last x is then
                // updated so the next move measures from here.
                touchLastX = event.getX() - touchLastX;
                setDeltaX(touchLastX);
                touchLastX = event.getX();
                if (rulerScrollListener != null) {
                    rulerScrollListener.onScroll();
                }
                invalidate();
            }
            return true;
        } else {

            return super.onTouchEvent(event);
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = topPadding + textSize + topPadding + labelAreaHeight;
        // Height is capped at the fixed content height, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
        updateLayoutMetrics();
    }


    private void updateLayoutMetrics() {
        if (pixelsPerUnit == -1) {
            // This is integer arithmetic. With width 1000, 21 major ticks and 4 subdivisions it
            // gives 1000 / 20 / 5 = 10 pixels per unit. Because init already runs this, the value
            // stays the same when the measured width changes later.
            pixelsPerUnit = viewWidth / (tickCount - 1) / (subdivisions + 1);
        }
        rulerRect = new RectF(0, 0, viewWidth, viewHeight);
    }

    private Paint bgPaint;

    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the View's own background stays as it is; onDraw fills a rounded
        // rectangle with this paint instead.
        bgPaint = new Paint();
        bgPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long start = System.currentTimeMillis();
        canvas.save();
        if (scrollOffset == Integer.MIN_VALUE) {
            // On the first draw, offset 0 yields a number through getCurrNum, and setCurrNum then
            // aligns the offset exactly to it.
            scrollOffset = 0;
            setCurrNum(getCurrNum());//初始化默认居中
        }
        if (bgPaint != null) {
            canvas.drawRoundRect(rulerRect, cornerRadius, cornerRadius, bgPaint);
        }

        String text = getCurrNum() + "/" + maxNum;
        drawLabel(canvas, text, viewWidth / 2, topPadding);
        // startNum is the number at the left edge and startX is where its tick falls. With width
        // 1000, 10 px per unit and current number 51, that is number 1 at x 0, which puts 51 at x
        // 500, under the centre indicator.
        int startNum = getCurrNum() - (int) ((viewWidth / 2 / pixelsPerUnit));
        int startX = (int) (viewWidth / 2 % pixelsPerUnit);
        int startTickDrawX = -1;
        int endTickDrawX = -1;
        // Walks at most tickCount * tickPeriod units, 105 by default. It skips numbers outside the
        // range and ticks off the view, and it stops once past the right edge.
        for (int i = startNum; i < tickCount * tickPeriod + startNum; i++) {
            if (i < minNum || i > maxNum) {
                startX += pixelsPerUnit;
                continue;
            }
            if ((i - startNum - subdivisions / 2) * pixelsPerUnit > viewWidth) {
                break;
            }
            if (startX < 0 || startX > viewWidth) {
                startX += pixelsPerUnit;
                continue;
            }
            // Major ticks fall every tickPeriod units counting from minNum, so at 1, 6, 11 and so
            // on with the defaults.
            if ((i - minNum) % (tickPeriod) == 0) {
                drawMajorTick(canvas, startX);
            } else {
                drawMinorTick(canvas, startX);
            }
            if (startTickDrawX < 0) {
                startTickDrawX = startX;
            }
            endTickDrawX = startX;
            startX += pixelsPerUnit;
        }

        // The baseline spans only the ticks that were drawn, so it ends at minNum and maxNum
        // instead of running to the edges.
        drawBaseline(canvas, startTickDrawX - lineWidth / 2, endTickDrawX + lineWidth / 2);
        drawCenterIndicator(canvas, viewWidth / 2);

        // The timing counters are static, so the logged average covers every instance.
        drawCostTotal += (System.currentTimeMillis() - start);
        drawCount++;
        Log.v(TAG, "刻度尺绘制平均耗时：" + (float) drawCostTotal / drawCount + "绘制次数：" + drawCount);
        canvas.restore();
    }


    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setDeltaX(float deltaX) {
        // scale multiplies finger travel. A drag to the right lowers the offset and so raises the
        // number.
        scrollOffset -= Math.round(deltaX * scale);
        // Clamps so the centre stays in range. With width 1000, 10 px per unit, min 1 and max 500,
        // the offset stays between 500 - 4990 = -4490, which is number 500, and 500, which is
        // number 1.
        scrollOffset = Math.min(Math.max(viewWidth / 2 - (int) (pixelsPerUnit * (maxNum - 1)), scrollOffset),
                (int) (pixelsPerUnit * (-minNum + 1) + viewWidth / 2));
    }


    public void setCurrNum(int currNumInput) {
        int currNum = Math.min(Math.max(currNumInput, minNum), maxNum);
        int tickPos = 0;
        float halfOffset = (viewWidth / 2);
        int currentPos = (int) (halfOffset / pixelsPerUnit);
        tickPos += (int) (halfOffset % pixelsPerUnit);
        // The inverse of getCurrNum. With width 1000 and 10 px per unit, number 51 gives 0 + (-51
        // + 50 + 1) * 10 = 0 and number 1 gives 500, and getCurrNum maps both back.
        tickPos += (int) ((-currNum + currentPos + 1) * pixelsPerUnit);
        scrollOffset = tickPos;
    }


    public int getCurrNum() {
        int halWidth = viewWidth / 2;
        // Rounds to the nearest unit, so a partial drag picks the closer tick. For example, with
        // offset 0, 500 / 10 gives 50, plus 1 gives 51.
        int currNum = Math.round((halWidth - scrollOffset) / pixelsPerUnit) + 1;
        return Math.min(Math.max(currNum, minNum), maxNum);
    }


    // Draws a major tick
    private void drawMajorTick(Canvas canvas, int x) {
        Paint paint = new Paint();
        paint.setColor(this.lineColor);
        paint.setStrokeWidth(this.lineWidth);
        // Ticks rise upward from the baseline at viewHeight - cornerRadius, so the rounded bottom
        // corners stay clear.
        canvas.drawLine(x, viewHeight - cornerRadius - majorTickHeight, x, viewHeight - cornerRadius, paint);
    }

    // Draws a minor tick
    private void drawMinorTick(Canvas canvas, int x) {
        Paint p = new Paint();
        p.setColor(this.lineColor);
        p.setStrokeWidth(this.lineWidth / 2);
        canvas.drawLine(x, viewHeight - cornerRadius - minorTickHeight, x, viewHeight - cornerRadius, p);
    }

    // Draws the baseline
    private void drawBaseline(Canvas canvas, int sx, int ex) {
        Paint p = new Paint();
        p.setColor(this.lineColor);
        p.setStrokeWidth(this.lineWidth);
        canvas.drawLine(sx, viewHeight - cornerRadius, ex, viewHeight - cornerRadius, p);
    }

    private void drawCenterIndicator(Canvas canvas, int x) {
        Paint paint = new Paint();
        paint.setStrokeWidth(this.lineWidth * 2);
        paint.setColor(this.highlightColor);
        // The indicator runs from the top of the label area to the bottom edge, across both the
        // ticks and the baseline.
        canvas.drawLine(x, viewHeight - labelAreaHeight, x, viewHeight, paint);
    }

    private void drawLabel(Canvas canvas, String text, int x, int y) {
        if (textSize == 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        // y arrives as the top of a box textSize high. This centres the font's top-to-bottom
        // height in that box and converts the top to a baseline, since fontMetrics.top is
        // negative.
        y += (textSize - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top; // 定位文本的baseline，否则文本将无法垂直居中。
        paint.setTextAlign(Paint.Align.CENTER); // 在x,y = tx(X坐标)，ty(Y坐标)处绘制文本
        canvas.drawText(text, x, y, paint);
    }


    private static long drawCostTotal;
    private static long drawCount;

}
