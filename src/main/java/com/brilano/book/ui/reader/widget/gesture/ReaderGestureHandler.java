/*
 * Turns raw touch events, fed in through handleTouch, into reader actions. A GestureDetector calls
 * back into this class, which sorts each gesture into a tap on one third of the view, a long
 * press, or a two-finger scroll locked to one axis. The choice is passed to a GestureCallback. The
 * fields handled and scrollMode carry state between the detector callbacks of one gesture and are
 * reset on each new down event.
 */
package com.brilano.book.ui.reader.widget.gesture;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * This class will be responsible for processing gestures and calling different callbacks based on the gestures.
 */
public class ReaderGestureHandler implements GestureDetector.OnGestureListener {

    private View view;
    
    /**
     * A scroll stays in FREE until a two-finger move picks an axis; that axis then holds for the
     * rest of the gesture.
     */
    private static final int SCROLL_MODE_FREE = 0;
    private static final int SCROLL_MODE_HORIZONTAL = 1;
    private static final int SCROLL_MODE_VERTICAL = 2;

    private int scrollMode = SCROLL_MODE_FREE;

    final private int touchSlop;

    private GestureDetector detector;

    /**
     * Records whether any callback in the current gesture claimed it, so that handleTouch can
     * report consumption even for steps that return void.
     */
    private boolean handled = false;
    private float downX, downY;
    private GestureCallback callback;
    
    public ReaderGestureHandler(Context context, View view) {
        detector = new GestureDetector(context, this);
        detector.setIsLongpressEnabled(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.view = view;
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Clears the previous gesture's mode and result so that they do not carry into this one.
        reset();

        downX = e.getX();
        downY = e.getY();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap is dispatched only if no scroll axis was locked during this gesture.
        if (scrollMode == SCROLL_MODE_FREE) {
            handled = dispatchTap(e);
        }

        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (e1 == null || e2 == null) {
            return false;
        }

        // The deltas use raw screen coordinates measured from the first down event, while downX
        // and downY are local to the view.
        float xDiff = e2.getRawX() - e1.getRawX();
        float yDiff = e2.getRawY() - e1.getRawY();
        float xDiffAbs = Math.abs(xDiff);
        float yDiffAbs = Math.abs(yDiff);
        
        int count = e2.getPointerCount();
        // Decide the scroll direction once, when two fingers move
        if (scrollMode == SCROLL_MODE_FREE && count == 2) {

            // first by distance beyond the touch slop, then by relative distance.

            if (xDiffAbs > touchSlop) {
                scrollMode = SCROLL_MODE_HORIZONTAL;
            } else if (yDiffAbs > touchSlop) {
                scrollMode = SCROLL_MODE_VERTICAL;
            } else if (yDiffAbs / xDiffAbs <= 1) {
                // Reached only when neither axis passed the touch slop. A ratio of 1 or less picks
                // horizontal: x 5, y 3 gives 0.6.
                scrollMode = SCROLL_MODE_HORIZONTAL;
            } else {
                // If both deltas are 0, the ratio is NaN, the comparison fails, and the scroll
                // locks vertical.
                scrollMode = SCROLL_MODE_VERTICAL;
            }
        }

        // A single-finger scroll leaves the mode at FREE, so neither scroll callback runs and
        // handled keeps its earlier value.
        if (scrollMode == SCROLL_MODE_HORIZONTAL) {
            handled = callback.onHorizontalScroll(downX, xDiff);
        } else if (scrollMode == SCROLL_MODE_VERTICAL) {
            handled = callback.onVerticalScroll(downY, yDiff);
        }

        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if(callback != null){
            handled = callback.onLongPressEvent(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not dispatched; this only repeats what earlier steps of the gesture decided.
        return handled;
    }

    private void reset() {
        handled = false;
        scrollMode = SCROLL_MODE_FREE;
    }

    public boolean handleTouch(MotionEvent event) {
        // Returns true if the detector consumed the event or an earlier callback, such as
        // onLongPress, claimed the gesture.
        return detector.onTouchEvent(event) || handled;
    }


    /**
     * Dispatches a tap to the left, center or right third of the view.
     */
    private boolean dispatchTap(MotionEvent e) {
        if(callback != null){
            // Splits the view into thirds by the down position, using integer division. With a
            // width of 900, x < 300 is left, x < 600 is center, and the rest is right.
            if (downX < view.getWidth() / 3) {
                return callback.onLeftTap(e);
            } else if (downX < view.getWidth() * 2 / 3) {
                return callback.onCenterTap(e);
            } else {
                return callback.onRightTap(e);
            }
        }
        return false;
    }

    /**
     * By default, taps and long presses are declined (false) while both scroll kinds are claimed
     * (true). Override these methods to change that.
     */
    public static class GestureCallback {

        public boolean onLeftTap(MotionEvent e) {
            return false;
        }
        
        public boolean onCenterTap(MotionEvent e) {
            return false;
        }

        public boolean onRightTap(MotionEvent e) {
            return false;
        }
        
        public boolean onLongPressEvent(MotionEvent e) {
            return false;
        }
        
        public boolean onVerticalScroll(float startY, float distanceY) {
            Log.i("readerdev","scrollVerticalWithTwoPointers:" + distanceY);
            return true;
        }

        public boolean onHorizontalScroll(float startX, float distanceX) {
            return true;
        }
    }

}
