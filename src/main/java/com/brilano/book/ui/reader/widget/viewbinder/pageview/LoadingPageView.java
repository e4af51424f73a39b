/*
 * A page view for the loading state. Its content comes from layout children, and it holds no page
 * data. It builds the platform drawing cache on demand and only forgets its reference on recycle.
 */
package com.brilano.book.ui.reader.widget.viewbinder.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brilano.book.readerengine.domain.page.CompositePage;

public class LoadingPageView extends FrameLayout implements PageViewInf {

    private static final String TAG = "LoadingPageView";

    private Bitmap drawingCache;

    public LoadingPageView(Context context) {
        super(context);
    }

    public LoadingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap getDrawingCache() {
        // Builds and refetches the cache when the platform has none, so callers may still get null
        // for an unrenderable view.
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

    @Override
    public CompositePage getPage() {
        // Always null; setPage and setPageString store nothing.
        return null;
    }

    @Override
    public void setPage(Object pageObject) {

    }

    @Override
    public void setPageString(String value) {

    }
}
