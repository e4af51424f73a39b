/*
 * A ViewPager whose touch scrolling can be turned off. When scrollable is false, both touch
 * handling and interception return false, so the pager neither consumes nor steals gestures and
 * children still receive them. Programmatic page changes are not affected.
 */
package com.brilano.book.ui.banner2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPager {
    /**
     * Defaults to true, so the pager behaves as a normal ViewPager until setScrollable(false) is
     * called.
     */
    private boolean scrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public void setScrollable(boolean b) {
        this.scrollable = b;
    }
}
