/*
 * A NestedScrollView that takes no part in nested scrolling by default. While nestedEnabled is
 * false, starting a scroll, querying the parent and dispatching scrolls all return false, and
 * stopping does nothing, so no nested scroll events reach a parent. setNestedEnable(true) restores
 * the normal behaviour.
 */
package com.brilano.book.ui.bookrack;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class NoNestedScrollView extends  NestedScrollView{

    /**
     * Starts false, so a newly created view is cut off from nested scrolling until it is enabled.
     */
    boolean nestedEnabled = false;

    public NoNestedScrollView(Context context) {
        super(context);
    }

    public NoNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Can change at any time. If the flag is cleared while a nested scroll is running, that
     * scroll's stop call is skipped.
     */
    public void setNestedEnable(boolean enable){
        nestedEnabled = enable;
    }

    @Override
    public boolean startNestedScroll(int axes,int type) {
        if(nestedEnabled)
            return super.startNestedScroll(axes,type);
        else
            return false;
    }

    @Override
    public void stopNestedScroll(int type) {
        if(nestedEnabled)
            super.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        if(nestedEnabled)
            return super.hasNestedScrollingParent(type);
        else
            return false;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,int dyUnconsumed, int[] offsetInWindow, int type) {
        if(nestedEnabled)
            return super.dispatchNestedScroll(dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed,offsetInWindow,type);
        else
            return false;

    }

    /**
     * Returning false reports that no parent consumed any of the scroll, so this view handles all
     * of it itself.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx,int dy,int[] consumed,int[] offsetInWindow,int type) {
        if(nestedEnabled)
            return super.dispatchNestedPreScroll(dx,dy,consumed,offsetInWindow,type);
        else
            return false;
    }

}
