/*
 * Models one slider thumb for a custom seek control. It keeps a fixed vertical position and a
 * movable horizontal position, reports whether a touch lands on it, and draws either a normal or
 * pressed bitmap or a filled circle in a normal or pressed color. A caller moves it with
 * setCurrentX, toggles press and release, and passes a canvas to draw. While hidden, hitTest
 * always misses and draw paints nothing.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

class SeekThumb {

    private final float positionY;                //The vertical Y axis of the slider

    private final Bitmap pressedBitmap;           //Bitmap of pressed state
    private final Bitmap normalBitmap;            //Bitmap of normal state

    private final float bitmapCenterX;            //The center horizontal coordinate of the bitmap
    private final float bitmapCenterY;            //The center vertical coordinate of the bitmap

    private final float pressedCenterX;            //pressed state Bitmap coordinates
    private final float pressedCenterY;


    private float currentX;						  //Current X coordinate
    private boolean pressed = false;              //Whether the slider is pressed

    private final float touchRadius;              //The radius within which a touch hits the slider

    private boolean drawAsBitmap;                 //Whether to draw bitmaps instead of circles

    private float radius;                         //The radius of the circle
    private int normalColor;                      //Color circle color
    private int pressedColor;                     //The color circle color is pressed

    private Paint normalPaint;                    //Color Brush
    private Paint pressedPaint;                   //Press the color brush

    private boolean visible;

    SeekThumb(Context context, float y, int normalColor, int pressedColor, float radius, int normalResource, int pressedResource) {
        Resources res = context.getResources();

        normalBitmap = BitmapFactory.decodeResource(res, normalResource);
        pressedBitmap = BitmapFactory.decodeResource(res, pressedResource);

        // The value -1 means "not given". Only when all three are -1 does the thumb draw bitmaps.
        // Otherwise it draws circles, and any single -1 falls back to a default: radius -1 with
        // both colors given gives a 14dp circle.
        if(radius == -1 && normalColor == -1 && pressedColor == -1){
            drawAsBitmap = true;
        }else{
            drawAsBitmap = false;

            if(radius == -1){
                this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, res.getDisplayMetrics());
            }else{
                // The radius argument is in dp and is converted to pixels for drawCircle.
                this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, res.getDisplayMetrics());
            }

            if(normalColor == -1){
                this.normalColor = 0xFF33B5E5;
            }else{
                this.normalColor = normalColor;
            }

            if(pressedColor == -1){
                this.pressedColor = 0xFF33B5E5;
            }else{
                this.pressedColor = pressedColor;
            }

            normalPaint = new Paint();
            normalPaint.setColor(this.normalColor);
            normalPaint.setAntiAlias(true);

            pressedPaint = new Paint();
            pressedPaint.setColor(this.pressedColor);
            pressedPaint.setAntiAlias(true);
        }

        // Both bitmaps are decoded and measured in either drawing mode, so both resources must
        // decode even when circles are drawn.
        bitmapCenterX = normalBitmap.getWidth() / 2f;
        bitmapCenterY = normalBitmap.getHeight() / 2f;
        pressedCenterX = pressedBitmap.getWidth() / 2f;
        pressedCenterY = pressedBitmap.getHeight() / 2f;

        // This uses the raw dp argument, not the converted radius, and never goes below 24dp. For
        // example, -1 gives 24dp, 30 gives 30dp, and 30.7 truncates to 30dp.
        touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) Math.max(24, radius), res.getDisplayMetrics());

        // Starting at half the normal bitmap width puts the bitmap's left edge at x = 0. This
        // happens in circle mode too.
        currentX = bitmapCenterX;
        this.positionY = y;

        visible = true;
    }


    /**
     * Returns the normal bitmap's half-width, not the current position.
     */
    float getCenterX() {
        return bitmapCenterX;
    }

    void setCurrentX(float x) {
        currentX = x;
    }

    float getCurrentX() {
        return currentX;
    }

    boolean isPressed() {
        return pressed;
    }

    void press() {
        pressed = true;
    }

    void release() {
        pressed = false;
    }

    /**
     * The hit area is a square with sides of 2 × touchRadius, not a circle. With touchRadius 48px
     * and currentX 100, x = 140 hits and x = 150 misses.
     */
    boolean hitTest(float x, float y) {
        if(!visible){
            return false;
        }

        if (Math.abs(x - currentX) > touchRadius) {
            return false;
        }

        if (Math.abs(y - positionY) > touchRadius) {
            return false;
        }

        return true;
    }

    void draw(Canvas canvas) {
        if(!visible){
            return;
        }

        if(drawAsBitmap){
            Bitmap bitmap = pressed ? pressedBitmap : normalBitmap;
            if (pressed) {
                // The pressed bitmap is offset by its own half-size, so bitmaps of different sizes
                // stay centered on the same point.
                float top = positionY - pressedCenterY;
                canvas.drawBitmap(bitmap, currentX - pressedCenterX, top, null);
            } else {
                float top = positionY - bitmapCenterY;
                canvas.drawBitmap(bitmap, currentX - bitmapCenterX, top, null);
            }
        }else{
            if (pressed) {
                canvas.drawCircle(currentX, positionY, radius, pressedPaint);
            } else {
                canvas.drawCircle(currentX, positionY, radius, normalPaint);
            }
        }
    }

    public void setVisible(boolean visible){
        this.visible = visible;
    }

    public boolean isVisible(){
        return this.visible;
    }
}
