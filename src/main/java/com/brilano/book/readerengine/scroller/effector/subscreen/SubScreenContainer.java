package com.brilano.book.readerengine.scroller.effector.subscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface SubScreenContainer {
    int getWidth();
    int getHeight();

    // draw the content of a child
    void drawScreen(Canvas canvas, int which);
    /**
     * Alpha ranges over 0–255. SubScreenEffector calls this overload only for 1–254, sends 255 to
     * the two-argument form and draws nothing at 0.
     */
    void drawScreen(Canvas canvas, int which, int alpha);

    // get an image for caching
    Bitmap getChildCache(int which);
}
