/*
 * Draws the bitmap scaled into the view and, while clipping is on, darkens everything outside the
 * crop rectangle and outlines it in white. One cropRect rule serves both drawing and cutting. On
 * screen it runs on the fitted image's size and is shifted to the image's position, while
 * getCroppedImage runs it on the bitmap's own pixel size. With fixedAspectRatio off, the crop is
 * the whole image, and each setter invalidates so the next draw shows the change.
 */
package com.brilano.book.ui.personal.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture fitted into the view and, when clipping, the part that is kept: the largest
 * centred rectangle of the aspect ratio (the rest dimmed). getCroppedImage() cuts that part out.
 */
public class CropImageView extends View {

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean needClip = true;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-transparent black for the dimmed area outside the crop.
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    public void setNeedClip(boolean needClip) {
        this.needClip = needClip;
        invalidate();
    }

    /** Turns the picture by the given degrees (clockwise). */
    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The rotated copy replaces the held bitmap with filtering on, e.g. a 400x300 picture
            // turned 90 degrees becomes 300x400.
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    /** The kept part of the picture, in the picture's own pixels; null without a picture. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect crop = cropRect(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    private Rect cropRect(int width, int height) {
        if (!fixedAspectRatio) {
            return new Rect(0, 0, width, height);
        }
        Rect fit = CropRectCalculator.computeFitRect(aspectRatioX, aspectRatioY, width, height);
        // Keeps the rectangle inside the image, so createBitmap is never given bounds past the
        // bitmap's edges.
        fit.intersect(0, 0, width, height);
        return fit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect image = CropRectCalculator.fitBitmapToView(bitmap, this);
        canvas.drawBitmap(bitmap, null, image, null);
        if (needClip) {
            // The crop is computed at the displayed size and then moved by the image's left and
            // top offsets into view coordinates.
            Rect crop = cropRect(image.width(), image.height());
            crop.offset(image.left, image.top);
            // Four bands cover the area outside the crop without overlapping: full-width strips
            // above and below it, then left and right strips only between crop.top and
            // crop.bottom.
            canvas.drawRect(image.left, image.top, image.right, crop.top, dimPaint);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, dimPaint);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, dimPaint);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, dimPaint);
            canvas.drawRect(crop, borderPaint);
        }
    }
}
