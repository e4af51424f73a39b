/*
 * Image view that rounds chosen corners by drawing itself into an offscreen bitmap. It erases each
 * selected corner outside a quarter-ellipse, then copies the bitmap to the real canvas.
 * initAttributes sets the corner sizes and flags, draw runs the bitmap pass, and each of the four
 * corner methods adds one erase path. Below Lollipop the view draws unchanged, and with zero width
 * or height it draws nothing.
 */
package com.brilano.book.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.read.base.R;

import tv.athena.klog.api.KLog;

public class RoundAngleImageView extends AppCompatImageView {
    public static final String TAG = "RoundAngleImageView";

    /**
     * Corner radii in pixels. The default 5 is scaled by density only when the view is built from
     * code, while XML values already arrive as pixel sizes.
     */
    private int roundWidth = 5;
    private int roundHeight = 5;

    private Paint clearPaint;

    private boolean leftUpRounded;
    private boolean leftDownRounded;
    private boolean rightUpRounded;
    private boolean rightDownRounded;
    private Paint bitmapPaint;

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Sets both radii to the same pixel value and turns on all four corners; it does not
     * invalidate, so the change shows on the next draw.
     */
    public void setCircleAngle(int roundWidthAndHeight) {
        roundHeight = roundWidthAndHeight;
        roundWidth = roundWidthAndHeight;
        rightDownRounded = true;
        rightUpRounded = true;
        leftDownRounded = true;
        leftUpRounded = true;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
            roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
            // Corners stay square unless named in XML; a view built in code has none rounded until
            // setCircleAngle.
            leftUpRounded = a.getBoolean(R.styleable.RoundAngleImageView_leftUp, false);
            leftDownRounded = a.getBoolean(R.styleable.RoundAngleImageView_leftDown, false);
            rightUpRounded = a.getBoolean(R.styleable.RoundAngleImageView_rightUp, false);
            rightDownRounded = a.getBoolean(R.styleable.RoundAngleImageView_rightDown, false);
            a.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Compound assignment truncates to int: 5 at density 2.75 gives 13, not 14.
            roundWidth *= density;
            roundHeight *= density;
        }
        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        // DST_OUT removes the destination wherever the path is painted, leaving those pixels
        // transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.draw(canvas);
            return;
        }
        if (getWidth() > 0 && getHeight() > 0) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                config = Bitmap.Config.ARGB_4444;
            }
            // A fresh bitmap is made for each frame and recycled as soon as it is copied.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), config);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // super.draw renders background and image into the bitmap first, so the corners are
            // cut from everything the view draws.
            super.draw(bitmapCanvas);
            if (leftUpRounded) {
                drawLeftUpCorner(bitmapCanvas);
            }
            if (leftDownRounded) {
                drawLeftDownCorner(bitmapCanvas);
            }
            if (rightUpRounded) {
                drawRightUpCorner(bitmapCanvas);
            }
            if (rightDownRounded) {
                drawRightDownCorner(bitmapCanvas);
            }
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            bitmap.recycle();
        } else {
            KLog.info(TAG, "draw  error w  or h <0   ");
        }
    }

    /**
     * With both radii 10 the oval is (0,0,20,20), and the arc runs from (10,0) counter-clockwise
     * to (0,10). The closed path therefore covers only the area between the corner and the curve.
     */
    private void drawLeftUpCorner(Canvas canvas) {
        Path p = new Path();
        p.moveTo(0, roundHeight);
        p.lineTo(0, 0);
        p.lineTo(roundWidth, 0);
        p.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2),
                -90, -90);
        p.close();
        canvas.drawPath(p, clearPaint);
    }

    /**
     * Bottom-left: the arc starts at 90 degrees, the bottom point (roundWidth, height), and sweeps
     * to the left point (0, height - roundHeight).
     */
    private void drawLeftDownCorner(Canvas canvas) {
        Path p = new Path();
        p.moveTo(0, getHeight() - roundHeight);
        p.lineTo(0, getHeight());
        p.lineTo(roundWidth, getHeight());
        p.arcTo(new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2
                + 0, getHeight()), 90, 90);
        p.close();
        canvas.drawPath(p, clearPaint);

    }

    /**
     * Bottom-right: the arc goes from the right point (width, height - roundHeight) at 0 degrees
     * to the bottom point (width - roundWidth, height).
     */
    private void drawRightDownCorner(Canvas canvas) {
        Path p = new Path();
        p.moveTo(getWidth() - roundWidth, getHeight());
        p.lineTo(getWidth(), getHeight());
        p.lineTo(getWidth(), getHeight() - roundHeight);
        p.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight()
                - roundHeight * 2, getWidth(), getHeight()), 0, 90);
        p.close();
        canvas.drawPath(p, clearPaint);
    }

    /**
     * Top-right: the arc goes from the top point (width - roundWidth, 0) at -90 degrees clockwise
     * to the right point (width, roundHeight).
     */
    private void drawRightUpCorner(Canvas canvas) {
        Path p = new Path();
        p.moveTo(getWidth(), roundHeight);

        p.lineTo(getWidth(), 0);
        p.lineTo(getWidth() - roundWidth, 0);
        p.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(), roundHeight * 2 + 0), -90,
                90);
        p.close();
        canvas.drawPath(p, clearPaint);
    }
}
