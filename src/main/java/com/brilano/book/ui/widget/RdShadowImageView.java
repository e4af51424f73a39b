/*
 * Image view that, on Lollipop and later with a non-zero shape type, draws its drawable clipped to
 * a circle (type 1) or a rounded rectangle (type 2). It then fills the same shape with the shared
 * paint and strokes an optional border over it. onDraw always runs these three steps in that
 * order, driven by sizes cached in onSizeChanged and options read from XML in initAttributes.
 * Setters change the options, and most of them request a redraw. ShapeOutlineProvider builds a
 * matching outline from the shape type of the view stored in its own field.
 */
package com.brilano.book.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.read.base.R;

public class RdShadowImageView extends AppCompatImageView {

    /**
     * Cached by onSizeChanged; the circle and shape-fill code use these rather than
     * getWidth()/getHeight().
     */
    private int viewWidth;
    private int viewHeight;
    private int borderColor;
    private int borderWidth;
    private Paint paint;
    private int pressAlpha;
    private int pressColor;
    private int radius;
    /**
     * 0 draws as a plain image view, 1 as a circle and 2 as a rounded rectangle; any other value
     * gets past the early return but matches no shape, so nothing is drawn.
     */
    private int shapeType;

    public RdShadowImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RdShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RdShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Every option starts at 0 and is only replaced by a value present in XML, so the one-argument
     * constructor gives a plain view with no border.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        borderWidth = 0;
        borderColor = 0;
        pressAlpha = 0;
        pressColor = 0;
        radius = 0;
        shapeType = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RdShadowImageView);
            borderColor = a.getColor(R.styleable.RdShadowImageView_rd_border_color, borderColor);
            borderWidth = a.getDimensionPixelOffset(R.styleable.RdShadowImageView_rd_border_width, borderWidth);
            pressAlpha = a.getInteger(R.styleable.RdShadowImageView_rd_press_alpha, pressAlpha);
            pressColor = a.getColor(R.styleable.RdShadowImageView_rd_press_color, pressColor);
            radius = a.getDimensionPixelOffset(R.styleable.RdShadowImageView_rd_radius, radius);
            shapeType = a.getInteger(R.styleable.RdShadowImageView_rd_shape_type, shapeType);
            a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // setAlpha must follow setColor, because setColor also sets alpha from the colour's top
        // byte; the fill therefore starts fully transparent.
        paint.setColor(pressColor);
        paint.setAlpha(0);
        // setFlags replaces all flags, leaving anti-aliasing as the only one set.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        setDrawingCacheEnabled(true);
        // Makes sure onDraw is called, since all shape drawing happens there.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.onDraw(canvas);
            return;
        }
        if (shapeType == 0) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Nothing is drawn until the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        drawClippedBitmap(canvas, bitmap);
        drawShapeFill(canvas);
        drawBorder(canvas);
    }

    private void drawClippedBitmap(Canvas canvas, Bitmap bitmap) {
        // conversion may have failed (out of memory or invalid size)
        if (bitmap == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Draws into an offscreen layer so that SRC_IN below keeps bitmap pixels only where the
        // shape was just painted in this layer, not wherever earlier content lies on the view's
        // canvas.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

        if (shapeType == 1) {
            // The radius comes from the width alone: a 200x300 view gets centre (100,150) and
            // radius 99, so a tall view is clipped to a circle as wide as the view.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - 1, paint);
        } else if (shapeType == 2) {
            RectF rect = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
            canvas.drawRoundRect(rect, radius + 1, radius + 1, paint);
        }
        paint.setXfermode(xfermode);
        // Each axis is scaled separately to fill the view, so the aspect ratio is not kept: a
        // 100x50 bitmap in a 200x200 view gets sx 2 and sy 4.
        float sx = (float) (getWidth()) / bitmap.getWidth();
        float sy = (float) (getHeight()) / bitmap.getHeight();
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(sx, sy);
        // A new scaled bitmap is created on every draw.
        final Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
        if (bmp2 != null && bmp2.getHeight() > 0 && bmp2.getWidth() > 0 && !bmp2.isRecycled()) {
            canvas.drawBitmap(bmp2, 0, 0, paint);
        }
        // Restoring composites the clipped layer back onto the view's canvas.
        canvas.restore();
    }

    private void drawShapeFill(Canvas canvas) {
        if (shapeType == 1) {
            // Uses the shared paint, whose colour is pressColor and whose alpha initAttributes
            // sets to 0.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - 1, paint);
        } else if (shapeType == 2) {
            RectF rect = new RectF(1, 1, viewWidth - 1, viewHeight - 1);
            canvas.drawRoundRect(rect, radius + 1, radius + 1, paint);
        }
    }

    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            Paint mBorderMaskPaint = new Paint();
            mBorderMaskPaint.setStrokeWidth(borderWidth);
            mBorderMaskPaint.setStyle(Paint.Style.STROKE);
            mBorderMaskPaint.setColor(borderColor);
            mBorderMaskPaint.setAntiAlias(true);
            if (shapeType == 1) {
                // Pulls the radius in by half the stroke so the centred stroke stays inside the
                // view: width 200 and border 10 give radius 95, painting from 90 to 100 out from
                // the centre.
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth - borderWidth) / 2, mBorderMaskPaint);
            } else if (shapeType == 2) {
                // Inset by half the border width for the same reason; integer division makes an
                // odd width of 5 inset by 2.
                RectF borderRect = new RectF(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
                canvas.drawRoundRect(borderRect, radius, radius, mBorderMaskPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * A BitmapDrawable returns its own bitmap unscaled, and a ColorDrawable is rendered into 1x1
     * pixel. Anything else uses its intrinsic size, with the width floored at 1. A non-positive
     * intrinsic height makes createBitmap throw IllegalArgumentException, which is caught like
     * OutOfMemoryError and becomes null, so drawClippedBitmap draws nothing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        try {
            Bitmap bitmap;
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            // Below Marshmallow a 16-bit ARGB_4444 bitmap is used, halving memory at the cost of
            // colour depth.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                config = Bitmap.Config.ARGB_4444;
            }
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, config);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() <= 0 ? 1 : drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     * Does not call invalidate, so the new width shows on the next redraw; setAppearance sets it
     * and redraws.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setPressAlpha(int pressAlpha) {
        this.pressAlpha = pressAlpha;
    }

    public void setPressColor(int pressColor) {
        this.pressColor = pressColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Sets four options together and requests a single redraw.
     */
    public void setAppearance(int borderColor, int borderWidth, int radius, int shapeType) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.radius = radius;
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * Largest square inside the padding, centred: a 200x300 view without padding gives
     * (0,50,200,250).
     */
    private RectF getSquareBounds() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int sideLength = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(left, top, left + sideLength, top + sideLength);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Reads options from its own view field, not the parameter, so that field must be set before
     * the outline is asked for. Type 1 gives a rounded rect with radius half the side of the
     * centred square, which is a circle. Type 2 uses half the shorter side rather than radius, so
     * a 200x100 view gets radius 50. Other types leave the outline unset.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class ShapeOutlineProvider extends ViewOutlineProvider {

        RdShadowImageView view;

        @Override
        public void getOutline(View view, Outline outline) {

            if (this.view.shapeType == 1) {
                Rect bounds = new Rect();
                this.view.getSquareBounds().roundOut(bounds);
                outline.setRoundRect(bounds, bounds.width() / 2.0f);

            } else if (this.view.shapeType == 2) {
                float radius = Math.min(this.view.getWidth() / 2, this.view.getHeight() / 2);
                outline.setRoundRect(0, 0, this.view.getWidth(), this.view.getHeight(), radius);
            }
        }
    }
}
