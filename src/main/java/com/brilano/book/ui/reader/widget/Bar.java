/*
 * Draws a horizontal seek track with evenly spaced ticks and maps a SeekThumb position to its
 * nearest tick. The constructor fixes the track's ends and height. The tick count becomes a gap
 * count one smaller, and the spacing is the length divided by that gap count; setTickCount
 * recomputes the spacing for the same length. draw paints the line and the ordinary ticks as
 * lines, as circles, or not at all. drawSpecialTick paints one highlighted tick and records its
 * index and x, which getSpecialTickX and isIndexNearSpecialTick read afterwards.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.brilano.book.ui.utils.DontProguardClass;

/**
 * 指示进度条
 */
@DontProguardClass
class Bar {
    public static final int TICKS_LINE = 0;

    public static final int TICKS_CIRCLE = 1;

    public static final int TICKS_GONE = 2;

    private final float mY;
    private final float mLeftX;
    private final float mRightX;
    private int mNumSegments;
    private float mTickDistance;
    private float mSpecialTickX;
    private int mSpecialTickIndex;

    private final Paint mPaint;
    private final Paint mSpacialTickPaint;
    private final float mTickHeight;
    private final float mTickStartY;
    private final float mTickEndY;
    private int mTicksMode = TICKS_CIRCLE;

    Bar(Context context, float xStartOffset, float y, float length, int numSegments, float tickHeightDP,
        float barWeight, int barColor) {

        mLeftX = xStartOffset;
        mRightX = xStartOffset + length;
        mY = y;
        // The field holds gaps, not ticks: 5 ticks over 400px give 4 gaps of 100px.
        mNumSegments = numSegments - 1;
        mTickDistance = length / mNumSegments;
        // The height is given in dp and converted to pixels. It is the line length in TICKS_LINE
        // and the circle diameter otherwise.
        mTickHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tickHeightDP,
            context.getResources().getDisplayMetrics());
        mTickStartY = mY - mTickHeight / 2;
        mTickEndY = mY + mTickHeight / 2;

        mPaint = new Paint();
        mPaint.setColor(barColor);
        mPaint.setStrokeWidth(barWeight);
        mPaint.setAntiAlias(true);

        mSpacialTickPaint = new Paint();
        mSpacialTickPaint.setAntiAlias(true);

        // -1 means no special tick has been drawn yet, and isIndexNearSpecialTick returns false
        // until one is.
        mSpecialTickX = -1f;
        mSpecialTickIndex = -1;
    }

    void draw(Canvas canvas) {
        // 画线
        canvas.drawLine(mLeftX, mY, mRightX, mY, mPaint);
        // 画默认弹性刻度
        drawTicks(canvas);
    }

    float getLeftX() {
        return mLeftX;
    }

    float getRightX() {
        return mRightX;
    }

    float getNearestTickCoordinate(SeekThumb thumb) {
        final int nearestTickIndex = getNearestTickIndex(thumb);
        return mLeftX + nearestTickIndex * mTickDistance;
    }

    int getNearestTickIndex(SeekThumb thumb) {
        // Adding half a gap before truncating rounds to the nearest tick. With left 0 and gap 100,
        // x 149 gives (149+50)/100 = 1 and x 150 gives 2. The result is not clamped, so a thumb
        // beyond the right end yields an index above the gap count.
        return (int) ((thumb.getCurrentX() - mLeftX + mTickDistance / 2f) / mTickDistance);
    }

    void setTickCount(int tickCount) {
        final float barLength = mRightX - mLeftX;
        mNumSegments = tickCount - 1;
        // The bar length is unchanged and only the spacing moves. For example, length 400 with
        // tickCount 3 gives 2 gaps of 200px.
        mTickDistance = barLength / mNumSegments;
    }

    float getSpecialTickX() {
        return mSpecialTickX;
    }

    boolean isIndexNearSpecialTick(int index, float extraDistance) {
        if (mSpecialTickIndex < 0) {
            return false;
        }
        // The distance is in pixels. With a gap of 100, tick height 20 and extra 30, neighbouring
        // indices give 100 < 40, which is false, while the same index gives 0 < 40, which is true.
        return Math.abs(mSpecialTickIndex - index) * mTickDistance < (mTickHeight / 2f + extraDistance);
    }

    private void drawTicks(Canvas canvas) {
        if (mTicksMode == TICKS_GONE) {
            return;
        }
        // The loop covers the left end and the interior ticks. The right end is drawn separately,
        // exactly at mRightX.
        for (int i = 0; i < mNumSegments; i++) {
            drawTick(canvas, mLeftX + i * mTickDistance, mPaint);
        }
        // 画最右边
        drawTick(canvas, mRightX, mPaint);
    }

    public void setTicksMode(int mTicksMode) {
        this.mTicksMode = mTicksMode;
    }

    /**
     * 画滑块，index = 0~mNumSegments
     */
    public void drawSpecialTick(Canvas canvas, int index, int tickColor) {
        drawSpecialTick(canvas, index, tickColor, mTickHeight);

    }

    /**
     * @param canvas     画布，
     * @param index      index = 0~mNumSegments
     * @param tickColor  滑块颜色
     * @param tickHeight 滑块高度px
     */
    public void drawSpecialTick(Canvas canvas, int index, int tickColor, float tickHeight) {
        // The index is stored even when it is out of range and nothing is drawn.
        // isIndexNearSpecialTick still compares against it, while mSpecialTickX keeps its previous
        // value.
        mSpecialTickIndex = index;
        mSpacialTickPaint.setColor(tickColor);
        // A negative height falls back to the converted default tick height.
        if (tickHeight < 0)
            tickHeight = mTickHeight;
        if (index < mNumSegments && index >= 0) {
            mSpecialTickX = mLeftX + index * mTickDistance;
            drawTick(canvas, mSpecialTickX, mSpacialTickPaint, tickHeight);
        } else if (index == mNumSegments) {
            // The last index is placed at mRightX rather than computed from the spacing.
            mSpecialTickX = mRightX;
            drawTick(canvas, mRightX, mSpacialTickPaint, tickHeight);
        }
    }

    private void drawTick(Canvas canvas, float x, Paint paint) {
        if (mTicksMode == TICKS_LINE) {
            canvas.drawLine(x, mTickStartY, x, mTickEndY, paint);
        } else {
            canvas.drawCircle(x, mY, mTickHeight / 2, paint);
        }
    }

    /**
     * Half the given height becomes the line's half-length or the circle's radius. Any mode other
     * than TICKS_LINE, including TICKS_GONE, draws a circle here.
     */
    private void drawTick(Canvas canvas, float x, Paint paint, float tickHeight) {
        float _tickStartY;
        float _tickEndY;
        float _tickHeight;
        _tickHeight = tickHeight / 2;
        if (mTicksMode == TICKS_LINE) {
            _tickStartY = mY - _tickHeight;
            _tickEndY = mY + _tickHeight;
            canvas.drawLine(x, _tickStartY, x, _tickEndY, paint);
        } else {
            canvas.drawCircle(x, mY, _tickHeight, paint);
        }
    }

}
