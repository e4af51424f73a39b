/*
 * Draws one anti-aliased horizontal line at a fixed y, between the current x positions of two
 * SeekThumb objects, with a Paint set up once in the constructor; setEnabled(false) turns drawLine
 * into a no-op until it is enabled again.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

class LinePainter {
    private final Paint paint;
    private final float strokeWidth;
    private final float lineY;
    private boolean enabled = true;

    LinePainter(Context context, float lineY, float stroke, int color) {
        this.strokeWidth = stroke;
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        this.lineY = lineY;
    }

    void drawLine(Canvas canvas, SeekThumb left, SeekThumb right) {
        if (!enabled) {
            return;
        }
        // Both ends share lineY, so the line runs from the left thumb's x to the right thumb's x
        // in whatever order the caller passes them.
        canvas.drawLine(left.getCurrentX(), lineY,
                right.getCurrentX(), lineY, paint);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
