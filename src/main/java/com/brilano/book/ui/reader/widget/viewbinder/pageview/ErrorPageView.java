/*
 * A page view for the load-error state whose content comes only from its layout children. It keeps
 * no page, ignores page and progress data, and builds the platform drawing cache on demand.
 */
package com.brilano.book.ui.reader.widget.viewbinder.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Class name: ErrorPageView
 * Description : 加载错误页面
 */
public class ErrorPageView extends FrameLayout implements PageViewInf {

    public ErrorPageView(Context context) {
        super(context);
        initView();
    }

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ErrorPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public Bitmap getDrawingCache() {
        // Builds the platform cache when none exists and returns the refetched result, which can
        // still be null.
        drawingCache = super.getDrawingCache();
        if (drawingCache == null) {
            buildDrawingCache();
            drawingCache = super.getDrawingCache();
        }
        return drawingCache;
    }

    @Override
    public void recycle() {
        drawingCache = null;
    }

    private void initView() {
    }

    @Override
    public Object getPage() {
        // Always null, since setPage stores nothing.
        return null;
    }

    @Override
    public void setPage(Object pageObject) {

    }

    @Override
    public void setPageString(String value) {

    }

    private Bitmap drawingCache;

}
