/*
 * Provides a single-thumb slider over evenly spaced ticks. The bar, connecting line and thumbs are
 * rebuilt from the current size and style on every resize or style setter, and nothing is drawn or
 * touchable until the view has a size. While dragging, the thumb follows the finger freely and
 * reports each new index. On release it snaps to the tick it ended nearest.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.brilano.book.R;

/**
 * A tick slider: a bar of tickCount positions (attribute rangeBarTickCount) with a thumb the user drags
 * to one of them. The start of the range stays at index 0; the right thumb's index is the value.
 * Drawn with Bar (line and ticks), LinePainter (the part up to the thumb) and SeekThumb.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void beforeStartIndexChangeTouch(RangeBar rangeBar);

        void onStartIndexChangeTouch(RangeBar rangeBar, int startIndex, int stopIndex, boolean fromUser);

        void onIndexChange(RangeBar rangeBar, int startIndex, int stopIndex, boolean fromUser);

        void onStopIndexChangeTouch(RangeBar rangeBar, int startIndex, int stopIndex);
    }

    /**
     * Bar thickness in dp, converted to pixels in rebuild. The connecting line uses the same
     * width.
     */
    private static final float BAR_WEIGHT_DP = 2f;
    private static final int BAR_COLOR = 0xFFCDCDCD;

    private final int tickCount;
    private int ticksMode = Bar.TICKS_CIRCLE;
    private float tickHeightDp = 6f;
    private int connectingLineColor = 0xFFFF7A2F;
    private int thumbImageNormal = R.drawable.icon_thumb_enable;
    /**
     * Index of the visible thumb, from 0 to tickCount - 1.
     */
    private int rightIndex;
    private Bar bar;
    private LinePainter connectingLine;
    private SeekThumb startThumb;
    private SeekThumb thumb;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        // At least 2 ticks, so placeThumb never divides by zero in tickCount - 1. A value of 1
        // becomes 2, and a missing attribute gives 5.
        tickCount = Math.max(2, values.getInt(R.styleable.RangeBar_rangeBarTickCount, 5));
        values.recycle();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /** Moves the thumb to index (kept within the bar); it tells the listener nothing. */
    public void setRightIndex(int index) {
        // With 5 ticks, 7 becomes 4 and -1 becomes 0. Before the first layout only the index is
        // stored, and rebuild places the thumb later.
        rightIndex = Math.max(0, Math.min(tickCount - 1, index));
        placeThumb();
        invalidate();
    }

    public void setConnectingLineColor(int color) {
        connectingLineColor = color;
        rebuild();
    }

    public void setThumbImageNormal(int drawableRes) {
        thumbImageNormal = drawableRes;
        rebuild();
    }

    /** Bar.TICKS_LINE, TICKS_CIRCLE or TICKS_GONE. */
    public void setTicksMode(int ticksMode) {
        this.ticksMode = ticksMode;
        rebuild();
    }

    public void setTickHeight(float tickHeightDp) {
        this.tickHeightDp = tickHeightDp;
        rebuild();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuild();
    }

    private void rebuild() {
        // Without a size there is nothing to lay out. onSizeChanged calls again once the view is
        // measured, and until then bar stays null.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float y = getHeight() / 2f;
        thumb = new SeekThumb(getContext(), y, -1, -1, -1, thumbImageNormal, thumbImageNormal);
        startThumb = new SeekThumb(getContext(), y, -1, -1, -1, thumbImageNormal, thumbImageNormal);
        startThumb.setVisible(false);
        // The thumb's initial centre x becomes the bar's inset on each side. For example, an inset
        // of 20 in a 300-pixel view gives a 260-pixel bar starting at x 20.
        float margin = thumb.getCenterX();
        float barWeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_WEIGHT_DP,
                getResources().getDisplayMetrics());
        bar = new Bar(getContext(), margin, y, getWidth() - 2 * margin, tickCount, tickHeightDp, barWeight, BAR_COLOR);
        bar.setTicksMode(ticksMode);
        connectingLine = new LinePainter(getContext(), y, barWeight, connectingLineColor);
        // The start thumb is hidden but fixed at the bar's left end, which gives the connecting
        // line its left anchor.
        startThumb.setCurrentX(bar.getLeftX());
        placeThumb();
        invalidate();
    }

    private void placeThumb() {
        if (bar != null) {
            // Ticks are evenly spaced. A bar from 20 to 280 with 5 ticks puts index 2 at 20 + 260
            // * 2 / 4 = 150.
            thumb.setCurrentX(bar.getLeftX() + (bar.getRightX() - bar.getLeftX()) * rightIndex / (tickCount - 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bar == null) {
            return;
        }
        bar.draw(canvas);
        connectingLine.drawLine(canvas, startThumb, thumb);
        thumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar, or one not laid out yet, does not consume touches.
        if (!isEnabled() || bar == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            // The press moves the thumb to the touched point at once, so a tap anywhere can change
            // the index before onStartIndexChangeTouch reports it.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.beforeStartIndexChangeTouch(this);
                }
                thumb.press();
                moveThumb(event.getX());
                if (listener != null) {
                    listener.onStartIndexChangeTouch(this, 0, rightIndex, true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied before release. placeThumb then snaps the thumb
                // from the finger's x onto the exact x of its tick.
                moveThumb(event.getX());
                thumb.release();
                placeThumb();
                invalidate();
                if (listener != null) {
                    listener.onStopIndexChangeTouch(this, 0, rightIndex);
                }
                return true;
            default:
                return false;
        }
    }

    /** Follows the finger within the bar and reports each new index. */
    private void moveThumb(float x) {
        thumb.setCurrentX(Math.max(bar.getLeftX(), Math.min(bar.getRightX(), x)));
        // The index comes from the nearest tick, so the listener fires only when the nearest tick
        // changes, not on every move.
        int index = bar.getNearestTickIndex(thumb);
        if (index != rightIndex) {
            rightIndex = index;
            if (listener != null) {
                listener.onIndexChange(this, 0, rightIndex, true);
            }
        }
        invalidate();
    }
}
