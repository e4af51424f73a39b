/*
 * Works out where a source of a given size lands inside a destination when scaled uniformly to fit
 * it whole, centred along the axis that has room to spare. fitBitmapToView reads the sizes from a
 * bitmap and a view, fitRect takes them directly, and both delegate to computeFitRect.
 */
package com.brilano.book.ui.personal.photo;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class CropRectCalculator {

    public static Rect fitBitmapToView(Bitmap bitmap, View view) {
        int dstWidth = view.getWidth();
        int dstHeight = view.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        return computeFitRect(bitmapWidth, bitmapHeight, dstWidth, dstHeight);
    }

    public static Rect fitRect(int currentWidth, int currentHeight, int dstWidth, int dstHeight) {
        return computeFitRect(currentWidth, currentHeight, dstWidth, dstHeight);
    }

    public static Rect computeFitRect(int currentWidth, int currentHeight, int dstWidth, int dstHeight) {
        double newWidth;
        double newHeight;
        int offsetX;
        int offsetY;
        // Fits to the axis needing the smaller scale. For a 200x100 source in 300x300, 1.5 is not
        // above 3, so width becomes 300, height 100/200*300 = 150 and offsetY (300-150)/2 = 75,
        // giving Rect(0, 75, 300, 225).
        if ((double) dstWidth / currentWidth > (double) dstHeight / currentHeight) {
            // src too high
            newHeight = dstHeight;
            newWidth = (double) currentWidth / currentHeight * newHeight;
            offsetX = (int) ((dstWidth - newWidth) / 2.0d);
            offsetY = 0;
        } else {
            // too wide
            newWidth = dstWidth;
            newHeight = (double) currentHeight / currentWidth * newWidth;
            offsetY = (int) ((dstHeight - newHeight) / 2.0d);
            offsetX = 0;
        }
        try {
            return new Rect(
                    offsetX,
                    offsetY,
                    (int) Math.ceil(newWidth) + offsetX,
                    (int) Math.ceil(newHeight) + offsetY);
        } catch (Exception e) {
            return new Rect(0, 0, currentWidth, currentHeight);
        }
    }
}
