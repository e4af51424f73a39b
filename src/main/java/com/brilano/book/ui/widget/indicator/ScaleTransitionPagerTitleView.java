/*
 * Tab title that, on top of the color transition, scales between minScale and full size while the
 * pager scrolls, and turns bold when selected.
 */
package com.brilano.book.ui.widget.indicator;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 带颜色和缩放的title view
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    /**
     * About 0.72, the size an unselected title settles at.
     */
    private float minScale = 65f / 90f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * 进入时按比例放大
     *
     * @param index             下标
     * @param totalCount        总数目
     * @param leavePercent      进入百分比
     * @param leftToRight       滑动方向
     */
    @Override
    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onEnter(index, totalCount, leavePercent, leftToRight);
        // Grows from minScale at leavePercent 0 to 1.0 at 1; at 0.5 the scale is 0.72 + 0.28 ×
        // 0.5, about 0.86.
        setScaleX(minScale + (1.0f - minScale) * leavePercent);
        setScaleY(minScale + (1.0f - minScale) * leavePercent);
    }

    /**
     * 离开时按比例缩小
     *
     * @param index             下标
     * @param totalCount        总数目
     * @param leavePercent      缩小百分比
     * @param leftToRight       滑动方向
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: 1.0 at leavePercent 0, down to minScale at 1, so a title halfway out
        // is also about 0.86.
        setScaleX((minScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((minScale - 1.0f) * leavePercent + 1.0f);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        // No redraw happens here; the new value applies from the next onEnter or onLeave.
        this.minScale = minScale;
    }

    /**
     * 选中粗体
     * @param index index
     * @param totalCount totalCount
     */
    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
}
