/*
 * ViewPager that swaps in a Scroller with a fixed page-turn duration and adds fling-based paging.
 * The constructors create the DurationScroller first and then write it into ViewPager's private
 * mScroller field by reflection, so each smooth scroll uses scrollDuration instead of the
 * requested time. While paging is enabled, each intercepted touch event feeds a gesture detector
 * whose horizontal flings call arrowScroll. When paging is disabled, onTouchEvent consumes nothing
 * and the next ACTION_UP seen during interception turns paging back on.
 */
package com.brilano.book.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

import tv.athena.klog.api.KLog;

@SuppressWarnings("unused")
public class FastScrollViewPager extends ViewPager {
    /**
     * Milliseconds used for every scroll, whatever duration ViewPager asks for; 500 by default.
     */
    private int scrollDuration = 500;
    private boolean pagingEnabled = true;
    /**
     * Field initializers run after the ViewPager constructor, so getContext() is already set here.
     */
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                // A finger moving left more than 5 px between down and up goes to the next page
                // (FOCUS_RIGHT), moving right more than 5 px goes back, and anything within 5 px
                // does nothing.
                @Override
                public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                    // 由快速左右滑动时，支持翻页
                    if (event1.getX() - event2.getX() > 5.0F) {
                        arrowScroll(FOCUS_RIGHT);
                    } else if (event1.getX() - event2.getX() < -5.0F) {
                        arrowScroll(FOCUS_LEFT);
                    }
                    // The result is unused, since onInterceptTouchEvent ignores what the detector
                    // returns.
                    return false;
                }
            });

    private class DurationScroller extends Scroller {
        public DurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is dropped for scrollDuration, read on each call so
            // setScrollDuration applies to the next scroll.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * Must exist before fixScrollSpeed runs, since it is the object written into ViewPager.
     */
    DurationScroller scroller;

    public FastScrollViewPager(Context context) {
        super(context);
        scroller = new DurationScroller(getContext());
        fixScrollSpeed();
    }

    public FastScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new DurationScroller(getContext());
        fixScrollSpeed();
    }

    /**
     * Enables or disables paging.
     * @param enabled whether paging is enabled
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // With paging off, the event is neither passed to ViewPager nor consumed; any
            // throwable from ViewPager is logged and reported as unconsumed.
            return pagingEnabled && super.onTouchEvent(ev);
        } catch (Throwable throwable) {
            KLog.error("FastScrollViewPager", "alexdev, onTouchEvent fix touch viewpager error happens, ev = " + ev);
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        KLog.debug("FastScrollViewPager", "onInterceptTouchEvent ev = " + ev);
        if (pagingEnabled) {
            try {
                gestureDetector.onTouchEvent(ev);
            } catch (Exception e) {
                KLog.error("FastScrollViewPager", "onInterceptTouchEvent error", e);
            }
            // Always false, so ViewPager's own intercept logic is never called and children keep
            // receiving the events.
            return false;
        } else {
            // Paging is re-enabled once the finger is lifted
            if (!pagingEnabled && ev.getAction() == MotionEvent.ACTION_UP) {
                KLog.verbose("FastScrollViewPager", "isPagingEnabled to true");
                pagingEnabled = true;
            }
            return false;
        }
    }

    public void setScrollDuration(int duration) {
        // Negative durations are ignored; 0 is accepted.
        if (duration >= 0) {
            scrollDuration = duration;
        }
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    private void fixScrollSpeed() {
        try {
            Field mScroller;
            // The field is looked up on ViewPager itself, not this subclass; if it cannot be found
            // or set, the error is logged and ViewPager keeps its own scroller with its own
            // durations.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, scroller);
        } catch (Throwable e) {
            KLog.error("FastScrollViewPager", "fixScrollSpeed error! " + e);
        }
    }
}
