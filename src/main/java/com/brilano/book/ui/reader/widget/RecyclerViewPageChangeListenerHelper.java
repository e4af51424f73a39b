/*
 * Turns RecyclerView scroll callbacks into page-change events for a snapping horizontal list. On
 * each scroll it asks the SnapHelper which view it would snap to and records that view's adapter
 * position as the current page. It reports a page only when that position changes, and it hands
 * the two pages straddling the viewport to an optional ScreenEffector. The scroll state is cached
 * so callers can ask whether a scroll is in progress.
 */
package com.brilano.book.ui.reader.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

import com.brilano.book.readerengine.scroller.effector.subscreen.ScreenEffector;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    /**
     * Starts at -1 so the first onScrolled always reports a page, even position 0.
     */
    private int currentPosition = -1;
    private OnPageChangeListener listener;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private ScreenEffector effector;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper,
                                                OnPageChangeListener listener,
                                                ScreenEffector effector) {
        this.snapHelper = snapHelper;
        this.listener = listener;
        this.effector = effector;
    }

    void setEffector(ScreenEffector effector) {
        this.effector = effector;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (listener != null) {
            listener.onScrolled(recyclerView, dx, dy);
        }
        // Stays 0 when no snap view is found, such as on an empty list.
        int pos = 0;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View view = snapHelper.findSnapView(lm);
        View prevView = null;
        View nextView  = null;
        if (view != null) {
            pos = lm.getPosition(view);
            // A negative left edge means the snap page is sliding out to the left, so it is the
            // earlier page. A positive left edge means it is entering from the right. For example,
            // a snap view at position 5 with left -200 gives prev 5 and next 6, and left 300 gives
            // prev 4 and next 5. At exactly 0 both stay null.
            if(view.getLeft()<0){
                prevView  = view;
                nextView = lm.findViewByPosition(pos+1);
            }else if(view.getLeft()>0){
                nextView  =view;
                prevView = lm.findViewByPosition(pos-1);
            }


            if(effector!=null){
                effector.setViews(prevView,nextView);
            }
        }
        // A scroll that stays on the same snapped page reports nothing.
        if (currentPosition != pos) {
            currentPosition = pos;
            listener.onPageSelected(pos);
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The state is cached before forwarding, so isScrolling and getScrollState already show
        // the new state inside the listener.
        scrollState = newState;
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getScrollState() {
        return scrollState;
    }

    public boolean isScrolling() {
        return scrollState != RecyclerView.SCROLL_STATE_IDLE;
    }

    public interface OnPageChangeListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onPageSelected(int position);
    }
}
