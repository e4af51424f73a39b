/*
 * Custom View that draws a horizontal battery: a gray rounded outline, a colored level fill and a
 * solid gray cap on the left. onMeasure records the view size and derives unit, which scales every
 * shape, so onDraw relies on measurement having happened first. fillRatio sets the share of the
 * inner width that the fill covers, anchored to the right edge, and fillColor sets its color.
 */
package com.brilano.book.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    private Context context;
    private int measuredWidth;//测量宽度
    private int measuredHeight;//测量高度

    private float unit;//根据测量宽高计算的标准单位。
    private float fillRatio = 0.5f;//溶液百分比
    private Paint paint;
    /**
     * Opaque green in ARGB, used for the level fill.
     */
    private int fillColor = 0xFF00ff00;

    public BatteryView(Context context) {
        super(context);
        initPaint(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // unit fits a 3:2 battery into 90% of the view. A 300x100 view gives min(90, 45) = 45, so
        // the battery is 135 by 90.
        unit = Math.min(measuredWidth * 0.9f / 3, measuredHeight * 0.9f / 2);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float batteryWidth = 3 * unit;
        float batteryHeight = 2 * unit;
        // The corner radius is 5% of the battery width. The 0.8 factor places the outline's left
        // edge at (W-0.8B)/2, so the outline spans 0.9B and leaves a 0.1B strip on its left for
        // the cap.
        float corner = 0.05f * batteryWidth;
        float batteryCapWidth = 0.8f * batteryWidth;
        RectF batteryOutRectF = new RectF((measuredWidth - batteryCapWidth) / 2,
                (measuredHeight - batteryHeight) / 2,
                (measuredWidth - batteryWidth) / 2 + batteryWidth,
                (measuredHeight - batteryHeight) / 2 + batteryHeight);
        paint.setStrokeWidth(unit *0.2f);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(batteryOutRectF, corner, corner, paint);

        // The inset equals the stroke width. Because the stroke is centered on the rectangle edge,
        // this clears its inner half and leaves a small gap before the fill.
        batteryOutRectF.left += unit * 0.2f;
        batteryOutRectF.top += unit * 0.2f;
        batteryOutRectF.right -= unit * 0.2f;
        batteryOutRectF.bottom -= unit * 0.2f;
        // The right edge stays fixed and the left edge moves, so the fill covers fillRatio of the
        // inner width. For example, an inner width of 100 at 0.5 fills from right-50 to right.
        batteryOutRectF.left = batteryOutRectF.right - (batteryOutRectF.right - batteryOutRectF.left) * fillRatio;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawRect(batteryOutRectF, paint);


        // The cap is half the battery height and vertically centered. It spans from the overall
        // left edge (W-B)/2 to the outline's left edge (W-0.8B)/2. The paint is still in FILL
        // style from the level step, so the cap is drawn solid.
        float batteryCapHeight = 0.5f * batteryHeight;
        RectF batteryCapRect = new RectF((measuredWidth - batteryWidth) / 2,
                (measuredHeight - batteryCapHeight) / 2,
                (measuredWidth - batteryCapWidth) / 2,
                (measuredHeight - batteryCapHeight) / 2 + batteryCapHeight);
        paint.setColor(Color.GRAY);
        canvas.drawRect(batteryCapRect, paint);
    }
}
