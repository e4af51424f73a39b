/*
 * Vertical drag control that draws a thumb bitmap at the left edge and maps its top edge to a
 * progress value from 0 to 1. Touches on the thumb start a drag, moves update touchPoint and
 * request a redraw, and onDraw clamps the point, places the thumb, computes progress and reports
 * it while dragging. The thumb is rescaled to the view's width on every measure pass, and
 * setProgress moves the thumb in code without notifying the listener. Press, release and
 * drag-state changes are reported through OnEventChangeListener.
 */
package com.brilano.book.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.brilano.book.R;

import tv.athena.klog.api.KLog;

public class TouchProgressView extends ViewGroup implements IProgressView {

    private OnEventChangeListener eventListener;
    private Bitmap thumbBitmap;
    private int thumbResId = com.brilano.book.R.drawable.ico_drag_thumb_dark;
    /**
     * Last touch position; only its y is used, and onDraw clamps it to the drawable range.
     */
    private PointF touchPoint = new PointF(0, 0);
    /**
     * Where the thumb was last drawn; ACTION_DOWN uses it to check whether the touch lands on the
     * thumb.
     */
    private PointF thumbPosition = new PointF(0, 0);
    private int normalColor;
    private int pressedColor;
    private boolean dragging = false;
    private Paint paint = new Paint();
    private float progress = 0;

    public TouchProgressView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TouchProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TouchProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        normalColor = context.getResources().getColor(R.color.transparent);
        pressedColor = context.getResources().getColor(R.color.transparent);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.brilano.book.R.styleable.TouchProgressView);
            // The colors are read by attribute position 0 and 1, and both default to transparent.
            normalColor = a.getColor(0, normalColor);
            pressedColor = a.getColor(1, pressedColor);
            thumbResId = a.getResourceId(com.brilano.book.R.styleable.TouchProgressView_touchProgressThumb, thumbResId);
        }

        setBackgroundColor(normalColor);

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // A non-positive id leaves thumbBitmap null, and the view then ignores touches and draws
        // no thumb.
        if (thumbResId > 0) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        }
    }

    /**
     * Scales the thumb to the measured width while keeping its aspect ratio. For example, a 40x20
     * bitmap in an 80-pixel-wide view gives newHeight = 20/40*80 = 40 and a scale of 2 on both
     * axes. The old bitmap is recycled only when createBitmap returned a different object, so a
     * bitmap handed back unchanged stays usable.
     */
    private void scaleThumbBitmap() {
        if (thumbBitmap != null) {
            try {
                int bitmapWidth = thumbBitmap.getWidth();
                int bitmapHeight = thumbBitmap.getHeight();
                int newWidth = getMeasuredWidth();
                int newHeight = (int) (((float) bitmapHeight / bitmapWidth) * newWidth);

                float scaleWidth = ((float) newWidth) / bitmapWidth;
                float scaleHeight = ((float) newHeight) / bitmapHeight;
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight, newWidth / 2, 0);
                Bitmap newBmp = Bitmap.createBitmap(thumbBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                if (thumbBitmap != null && !thumbBitmap.equals(newBmp) && !thumbBitmap.isRecycled()) {
                    thumbBitmap.recycle();
                    thumbBitmap = null;
                }
                thumbBitmap = newBmp;
            } catch (Throwable th) {
                KLog.e("TouchProgressView", "scaleBitmapIcon: throwable msg=" + th.getMessage());
            }
        }
    }

    public void setOnEventChangeListener(OnEventChangeListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Switches to the pressed color and notifies the listener; showNormalState does the reverse.
     */
    public void showPressedState() {
        setBackgroundColor(pressedColor);
        postInvalidate();
        if (eventListener != null) {
            eventListener.onFingerPressed();
        }
    }

    public void showNormalState() {
        setBackgroundColor(normalColor);
        if (eventListener != null) {
            eventListener.onFingerUp();
        }
    }

    private void startDrag() {
        dragging = true;
        if (eventListener != null) {
            eventListener.onDragEvent(dragging);
        }
    }

    private void stopDrag() {
        dragging = false;
        if (eventListener != null) {
            eventListener.onDragEvent(dragging);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (thumbBitmap == null) {
            return false;
        }

        // UP, CANCEL and OUTSIDE all end the drag and restore the normal color.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                KLog.debug("TouchProgressView", "onTouchEvent: ACTION_UP: event=" + event.getAction() + "" + event.getX() + "" + event.getY());
                stopDrag();
                showNormalState();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the thumb's travel range, from 0 to height minus thumb height, are
                // refused and the last accepted point is kept.
                if ((event.getY() < 0) || (event.getY() > (getMeasuredHeight() - thumbBitmap.getHeight()))) {
                    return false;
                }
                touchPoint.x = event.getX();
                touchPoint.y = event.getY();
                // Set directly without onDragEvent, since the drag was already announced on
                // ACTION_DOWN.
                dragging = true;
                postInvalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // A press counts only if its y falls within the thumb's current vertical span;
                // returning false leaves the gesture unconsumed.
                if (event.getY() < thumbPosition.y || event.getY() > (thumbPosition.y + thumbBitmap.getHeight())) {
                    return false;
                }
                touchPoint.x = event.getX();
                touchPoint.y = event.getY();
                showPressedState();
                startDrag();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        scaleThumbBitmap();
    }

    /**
     * Empty because the view has no children to place; it only draws its thumb.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumbBitmap == null) {
            return;
        }

        // With a view height of 300 and a thumb height of 50, positionMax is 250, and a touch at y
        // 100 gives progress 100/250 = 0.4.
        int positionMax = getMeasuredHeight() - thumbBitmap.getHeight();
        if (touchPoint.y < 0) {
            touchPoint.y = 0;
        } else if (touchPoint.y > positionMax) {
            touchPoint.y = positionMax;
        }

        canvas.drawBitmap(thumbBitmap, 0, touchPoint.y, paint);

        thumbPosition.y = touchPoint.y;
        progress = thumbPosition.y / positionMax;
        // Progress is reported only during a drag, so redraws caused by setProgress stay silent.
        if (eventListener != null && this.dragging) {
            eventListener.onProgressChanged(progress);
        }
    }


    @Override
    public void setNormalColor(int color) {
        // Both color setters apply their color to the background at once, so the most recently set
        // one shows until the next press or release.
        setBackgroundColor(color);
        this.normalColor = color;
    }

    @Override
    public void setPressedColor(int color) {
        setBackgroundColor(color);
        this.pressedColor = color;
    }


    @Override
    public void setThumbDrawableResource(int resId) {
        // requestLayout triggers a new measure pass, which rescales the newly decoded bitmap to
        // the view's width.
        this.thumbResId = resId;
        if (thumbResId > 0) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        }
        requestLayout();
    }


    @Override
    public void setProgress(float progress) {
        if (thumbBitmap == null) {
            return;
        }
        int positionMax = getMeasuredHeight() - thumbBitmap.getHeight();
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        touchPoint.y = (int) (positionMax * progress);
        KLog.debug("TouchProgressView", "setProgress: " + progress);

        postInvalidate();
    }

    @Override
    public float getProgress() {
        return this.progress;
    }

    /**
     * onDragEvent receives true when a drag starts on press and false when it ends on release or
     * cancel.
     */
    public interface OnEventChangeListener {

        void onFingerUp();

        void onFingerPressed();

        void onDragEvent(boolean isStart);

        void onProgressChanged(float progress);
    }
}
