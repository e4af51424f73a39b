/*
 * Serves as a base for effects that draw a container's screens while a ScreenScroller moves.
 * updateSize copies the scroller's geometry into the fields and must run before effects use them.
 * drawWithFilter sets a draw filter and saves the canvas, then lets onDrawEffect transform it and
 * decide whether the container's screen is drawn. It restores the canvas, calls onDrawPage outside
 * that save, and finally puts back the previous draw filter.
 */
package com.brilano.book.readerengine.scroller.effector.subscreen;

import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.brilano.book.readerengine.scroller.ScreenScroller;

abstract class SubScreenEffector {
    protected static PaintFlagsDrawFilter drawFilter;
    /**
     * PaintFlagsDrawFilter takes the flags to clear and then the flags to set. Level 1 adds only
     * anti-aliasing, while level 2 also turns on bitmap filtering.
     */
    protected static PaintFlagsDrawFilter bitmapFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
    protected static PaintFlagsDrawFilter antiAliasFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected ScreenScroller scroller;
    protected SubScreenContainer container;
    protected int scrollerWidth;
    protected int scrollerHeight;
    protected int orientation;
    protected int maxOvershootPercent = 0;
    protected int screenSize;
    protected float halfWidth;
    protected float halfHeight;
    protected int gap;
    protected boolean useFilter = true;
    protected boolean animating = false;
    protected int alpha = 255;
    protected int filterLevel;

    protected void drawWithFilter(Canvas canvas, int which, int delta,
                                  boolean drawAdjacent, float master, int effectType, int overshoot) {
        DrawFilter temp = canvas.getDrawFilter();
        if (useFilter) {
            // The request is for level 2, but applyFilter caps it at filterLevel.
            applyFilter(canvas, 2);
        }
        int n = canvas.save();
        // The screen is drawn only when onDrawEffect returns true. At alpha 255 it is drawn
        // directly, between 1 and 254 it is drawn with that alpha, and at 0 or below it is
        // skipped.
        if (onDrawEffect(
                canvas, which, delta, drawAdjacent, master, effectType, overshoot))
            if (alpha == 255)
                container.drawScreen(canvas, which);
            else if (alpha > 0)
                container.drawScreen(canvas, which, alpha);
        canvas.restoreToCount(n);
        onDrawPage(
                canvas, which, delta, drawAdjacent, master, effectType);
        canvas.setDrawFilter(temp);
    }

    protected abstract void prepare();
    protected abstract boolean onDrawPage(Canvas canvas,
                                          int which, int delta, boolean drawAdjacent, float master, int effectId);
    protected abstract boolean onDrawEffect(Canvas canvas,
                                            int which, int delta, boolean drawAdjacent, float master, int effectType, int overshoot);

    /**
     * The values are read from scroller, so this must not run after release has cleared it.
     */
    public void updateSize() {
        screenSize = scroller.getScreenSize();
        orientation = scroller.getOrientation();
        scrollerWidth = scroller.getScreenWidth();
        scrollerHeight = scroller.getScreenHeight();
        halfWidth = 0.5f * scrollerWidth;
        halfHeight = 0.5f * scrollerHeight;
    }

    protected boolean isAnimating() {
        return animating;
    }

    public int getMaxOvershootPercent() {
        return maxOvershootPercent;
    }

    protected void setGap(int gap, int direction) {
        this.gap = gap;
    }

    protected void release() {
        scroller = null;
        container = null;
    }

    protected boolean usesCache() {
        return false;
    }

    void setFilterLevel(int filterLevel) {
        this.filterLevel = filterLevel;
    }

    protected final void applyFilter(Canvas canvas, int level) {
        // The level used is the smaller of the request and filterLevel. With filterLevel 1, a
        // request for 2 selects bitmapFilter, and any result other than 1 or 2 leaves the canvas
        // filter unchanged.
        switch (Math.min(level, filterLevel)) {
            case 1:
                canvas.setDrawFilter(bitmapFilter);
                break;
            case 2:
                canvas.setDrawFilter(antiAliasFilter);
                break;
            default:
                break;
        }
    }

    /**
     * The canvas is shifted by the scroll position plus spacing along the scroller's axis, then
     * clipped to the container's size so one screen is drawn. save and restore keep the shift and
     * clip from leaking to later drawing.
     */
    static void drawContainer(SubScreenContainer container, ScreenScroller scroller,
                              Canvas canvas, int which, int spacing) {
        int orientation = scroller.getOrientation();
        int scrollPosition = scroller.getScroll();
        int width = container.getWidth();
        int height = container.getHeight();

        canvas.save();
        // 0: horizontal, otherwise vertical
        if (orientation == 0)
            canvas.translate(scrollPosition + spacing, 0);
        else
            canvas.translate(0, scrollPosition + spacing);
        canvas.clipRect(0, 0, width, height);
        container.drawScreen(canvas, which);
        canvas.restore();
    }
}
