/*
 * Shows a CoverPage as a RelativeLayout whose content comes from its children. It only stores the
 * page it is given and ignores progress text. It hands out a platform drawing cache that is built
 * on demand when none exists.
 */
package com.brilano.book.ui.reader.widget.viewbinder.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brilano.book.readerengine.domain.page.CoverPage;

public class CoverPageView extends RelativeLayout implements PageViewInf<CoverPage> {
    private Bitmap drawingCache;

    private CoverPage page;

    private Context context;

    public CoverPageView(Context context) {
        super(context);
        this.context = context;
    }

    public CoverPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CoverPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setPage(CoverPage page) {
        this.page = page;
    }

    @Override
    public void setPageString(String value) {
        //ignore
    }

    @Override
    public CoverPage getPage() {
        return page;
    }

    @Override
    public Bitmap getDrawingCache() {
        // If the platform has no cache yet, one is built and fetched again. The result may still
        // be null when the view cannot be rendered, for example at zero size.
        drawingCache = super.getDrawingCache();
        if (drawingCache == null) {
            buildDrawingCache();
            drawingCache = super.getDrawingCache();
        }
        return drawingCache;
    }

    @Override
    public void recycle() {
        // Only drops this view's reference. The platform's own cache is not destroyed here.
        drawingCache = null;
    }
}
