package com.brilano.book.readerengine.scroller.effector;

import android.graphics.Canvas;

import com.brilano.book.readerengine.scroller.ScreenScrollerListener;

/**
 * 翻页效果接口类
 * <p>
 */

public interface ScreenScrollerEffector {
    /**
     * 设置filter质量
     * @param filterLevel
     */
    void setDrawQuality(int filterLevel);

    /**
     * 设置参数
     * @param type
     */
    void setType(int type);

    /**
     * This method is called when the scrolling is finished. (Not called when the
     * scrolling is aborted.) This could be an appropriate place to call
     * {@link #setType(int)}
     */
    void onScrollFinish();

    /**
     * Sets the spacing between adjacent screens. onSizeChanged also receives a gap, so an
     * implementation can receive the value from either call.
     */
    void setScreenGap(int gap);

    /**
     * called when this effector is attached to a screen scroller.
     */
    void onAttach(ScreenScrollerListener listener);

    /**
     * This method is called when this effector no longer assigned to ReaderScroller.
     */
    void onDetach();

    /**
     * This method is called automatically right after the screen draw is completed
     *
     * @param canvas the screen render target
     * @return whether the listener needs to remain registered
     */
    boolean onDraw(Canvas canvas);

    /**
     * 一些特效有一些参数是固定的随机的，因此需要有一个方法实现一个位移后检查是否需要重新创建
     */
    void updateRandomEffect();

    /**
     * Recycle caches, used for low-memory handling
     */
    void recycle();

    /**
     * Returns the maximum bouncing over-scroll distance in percentage of the
     * screen width/height that the user can apply to the screen.
     *
     * @return non-negative value
     */
    int getMaxOvershootPercent();

    /**
     * 通知绘制效果绑定的view的大小宽高
     * @param width
     * @param height
     */
    void onSizeChanged(int width, int height, int gap);

    /**
     * Let effect handle the finger release event
     * @return true if handled
     */
    boolean autoScrollToEdgeByDir();
}
