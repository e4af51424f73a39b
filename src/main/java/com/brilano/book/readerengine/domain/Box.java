/*
 * Defines a rectangular layout element with a box model: it is measured against a ReaderStyle,
 * laid out in a Rect beside a list of other boxes, then drawn on a Canvas. Margin, padding and
 * border getters, plus overall and content sizes, describe its geometry. The hit-rect and
 * contain/collision methods answer point and area queries.
 */
package com.brilano.book.readerengine.domain;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.brilano.book.readerengine.setting.ReaderStyle;

import java.util.List;

public interface Box {
    void onLayout(Rect rect, List<Box> boxes);

    void onMeasure(ReaderStyle style);

    void drawContent(Canvas canvas);

    int getBorderWidth();

    int getMarginLeft();

    int getMarginTop();

    int getMarginRight();

    int getMarginBottom();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();

    /**
     * 整体width
     */
    int getWidth();

    /**
     * 整体height
     */
    int getHeight();

    /**
     * 内容部分的width
     */
    int getContentWidth();

    /**
     * 内容部分的height
     */
    int getContentHeight();

    /**
     * box左上角的x坐标
     */
    int getX();

    /**
     * box左上角的y坐标
     */
    int getY();

    /**
     * Takes four edge coordinates, not a width and height.
     */
    void setHitRect(int left, int top, int right, int bottom);

    boolean hasSpace();

    /**
     * 判断坐标点是否在box里面
     */
    boolean contain(int x, int y);

    /**
     * 判断区域是否在box里面
     */
    boolean contain(int left, int top, int right, int bottom);

    /**
     * 判断box是否与参数给定的区域碰撞
     */
    boolean isCollsion(int left, int top, int right, int bottom);
}
