/*
 * The concrete content page. It takes its margins from dimension resources. It turns on the text
 * cache only on API 17 and below, and can force software rendering through a feature switch. On
 * top of the base drawing it adds a chapter-name header built as an ellipsized StaticLayout for
 * pages not at chapter start. Its footer draws the right-aligned progress string plus a bookmark
 * icon for ready, unfocused pages. The header layout is built in onPageChanged when the width is
 * known, and otherwise in onLayout. applySkin redraws through refresh.
 */
package com.brilano.book.ui.reader.widget.viewbinder.pageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.mobile.main.feature.Features;
import com.brilano.book.R;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.layout.PaintManager;
import com.brilano.book.ui.book.feature.SoftRenderSetting;

import skin.support.widget.SkinCompatSupportable;

public class PageView extends BasePageView implements PageViewInf<CompositePage>, SkinCompatSupportable {

    private boolean headerEnabled;
    /**
     * Whether the chapter header is drawn; false for a page at chapter start.
     */
    private boolean showHeader;
    private StaticLayout chapterLayout;
    private boolean footerEnabled = true;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JELLY_BEAN_MR1 is API 17, so newer devices draw text directly on every frame.
        setNeedTextCache(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1);
        // The feature switch forces a software layer for all page views created while it is on.
        if (Features.get(SoftRenderSetting.class)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void initMargins(Context context) {
        // Runs from the BasePageView constructor, before this class's field initializers such as
        // footerEnabled = true are assigned.
        marginLeft = getLeftRightMargin(context);
        marginTop = getTopMargin(context);
        marginBottom = getBottomMargin(context);
        headerMargin = getHeaderMargin(context);
        footerMargin = getFooterMargin(context);
    }

    public static int getLeftRightMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.book_view_left_right_margin);
    }

    public static int getTopMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.book_view_top_margin);
    }

    public static int getBottomMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.book_view_bottom_margin);
    }

    public static int getHeaderMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.book_view_header_margin);
    }

    public static int getFooterMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.book_view_footer_margin);
    }

    public void setEnableDrawHeader(boolean enable) {
        headerEnabled = enable;
    }

    public void setEnableDrawFooter(boolean enable) {
        footerEnabled = enable;
    }

    @Override
    protected void drawHeader(@NonNull Canvas canvas, @NonNull CompositePage page) {
        super.drawHeader(canvas, page);
        if (showHeader && chapterLayout != null ) {
            int checkPoint = canvas.save();
            // Places the chapter layout so its bottom edge sits at headerMargin. For example,
            // headerMargin 60 and layout height 40 put its top at y = 20.
            canvas.translate(marginLeft, headerMargin - chapterLayout.getHeight());

            chapterLayout.draw(canvas);

            canvas.restoreToCount(checkPoint);
        }
    }
    private Drawable bookmarkIcon;

    private String pageString;

    @Override
    protected void drawFooter(@NonNull Canvas canvas, @NonNull CompositePage page) {
        super.drawFooter(canvas, page);
        if (footerEnabled && pageString != null) {
            // Right-aligns the text inside the margin. With width 1080, marginLeft 48 and text
            // width 100, x is 932, and the baseline sits footerMargin above the bottom.
            canvas.drawText(pageString, getWidth() - marginLeft -
                            PaintManager.getInstance().getHintPaint().measureText(pageString), getHeight() - footerMargin,
                    PaintManager.getInstance().getHintPaint());
        }
        if (page.isReady() && !page.isFocused()) {
            // Bounds are computed once, from the width at the first draw, and are not recomputed
            // if the width changes later.
            if (bookmarkIcon == null) {
                int bookmarkMarginRight = getResources().getDimensionPixelSize(R.dimen.reader_bookmark_margin_right);
                bookmarkIcon = getResources().getDrawable(R.drawable.icon_reader_bookmark);
                bookmarkIcon.setBounds(getWidth() - bookmarkIcon.getIntrinsicWidth() - bookmarkMarginRight,
                        0,
                        getWidth() - bookmarkMarginRight,
                        bookmarkIcon.getIntrinsicHeight());
            }
            bookmarkIcon.draw(canvas);
        }

    }

    @Override
    protected void onPageChanged(CompositePage oldPage, CompositePage newPage) {
        super.onPageChanged(oldPage, newPage);
        // A page at chapter start hides the header. A previously built chapterLayout is kept, but
        // it is not drawn while showHeader is false.
        showHeader = !newPage.isAtStart();
        // Before the first layout the width is 0, so building is left to onLayout.
        if (showHeader && getWidth() != 0 && newPage.getChapterName() != null) {
            String chapterName = newPage.getChapterName();
            // The layout is 1.5 times the view width, but text is ellipsized at width minus 1.5
            // times marginLeft. For example, 1080 and 48 give a layout width of 1620 and an
            // ellipsis width of 1008.
            int chapterLayoutWidth = (int) (getWidth() * 1.5f);
            chapterLayout = new StaticLayout(chapterName,
                    0, newPage.getChapterName().length(),
                    (TextPaint) PaintManager.getInstance().getLinePaint(),
                    chapterLayoutWidth, Layout.Alignment.ALIGN_NORMAL,
                    1f, 0f, false, TextUtils.TruncateAt.END, getWidth() - (int) (marginLeft * 1.5));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        CompositePage currentPage = getPage();
        // Rebuilds on every layout while the header is shown. It also builds once for an at-start
        // page with no layout yet, though that layout is not drawn.
        if (currentPage != null && currentPage.getChapterName() != null && (showHeader || chapterLayout == null)) {
            String chapterName = currentPage.getChapterName();
            int chapterLayoutWidth = (int) ((right - left) * 1.5f);
            chapterLayout = new StaticLayout(chapterName,
                    0, currentPage.getChapterName().length(),
                    (TextPaint) PaintManager.getInstance().getLinePaint(),
                    chapterLayoutWidth, Layout.Alignment.ALIGN_NORMAL,
                    1f, 0f, false, TextUtils.TruncateAt.END, right - left - (int) (marginLeft * 1.5));
        }
    }

    @Override
    public void setPageString(String pageString) {
        // The footer text is drawn live and not through the text cache, so invalidate alone is
        // enough to show it.
        this.pageString = pageString;
        invalidate();
    }

    @Override
    public void applySkin() {
        // A skin change can alter the page's paints and colours, so the text cache is rebuilt and
        // the view redrawn.
        refresh();
    }

}
