/*
 * Draws one reader page and routes touches on it to the page's elements. dispatchDraw paints the
 * background, then the header with the selection highlight, then the text content, then the
 * footer, and only then the child views. All of these are shifted by marginLeft and marginTop into
 * the page's own coordinates. An optional text-only bitmap cache stands in for direct text drawing
 * when a subclass turns it on. The platform drawing cache is rebuilt only after refresh or a page
 * change marks it dirty. setPage is the entry point for a new page. Touches are hit-tested against
 * the page, forwarded to the hit node, and reported to the element click listener on release.
 */
package com.brilano.book.ui.reader.widget.viewbinder.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.base.Optional;
import com.google.common.collect.Range;
import com.brilano.book.readerengine.domain.HitResult;
import com.brilano.book.readerengine.domain.page.CompositePage;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * Base Page view class which provides page caches;
 */
public abstract class BasePageView extends FrameLayout {

    /**
     * Set by refresh and onPageChanged. getDrawingCache rebuilds the platform cache only while
     * this is true.
     */
    private boolean cacheDirty = true;

    /**
     * Stays null until setPage. onAttachedToWindow and onDetachedFromWindow dereference it, so a
     * page must be set before the view is attached.
     */
    @NonNull
    private CompositePage page;

    /**
     * Found on ACTION_DOWN and reused for the MOVE, UP and CANCEL events of the same gesture, so
     * the one node sees the whole gesture.
     */
    private HitResult hitResult;

    private OnElementClickListener elementClickListener;

    /**
     * Drawing cache of this view.
     */
    private Bitmap drawingCache;

    /**
     * Text only cache;
     */
    private Bitmap textCache;
    private Canvas textCacheCanvas;

    /**
     * Static, so the flag applies to every page view at once. This class never changes it.
     */
    private static boolean cacheEnabled = true;

    public BasePageView(Context context) {
        this(context, null);
    }

    public BasePageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs the subclass's initMargins before the subclass's own field initializers have run,
        // so an implementation may only set the margin fields declared here.
        initMargins(context);

        setDrawingCacheEnabled(true);
    }

    protected int marginLeft;
    protected int marginTop;
    protected int marginBottom;
    protected int headerMargin;
    protected int footerMargin;

    protected abstract void initMargins(Context context);

    private boolean needBuildCache;

    private boolean needTextCache;

    protected void drawFooter(@NonNull Canvas canvas, @NonNull CompositePage page) {
        //Overrider by subclass
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no page set, only child views are drawn.
        if (page != null) {
            drawBackground(canvas, page);
            drawHeader(canvas, page);
            // Content is drawn after the header, so the selection background painted in drawHeader
            // sits under the text.
            drawContent(canvas);
            drawFooter(canvas, page);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    protected void drawBackground(@NonNull Canvas canvas, @NonNull CompositePage page) {
        // save/restoreToCount keeps the margin translation from leaking into later drawing steps.
        int checkPoint = canvas.save();
        canvas.translate(marginLeft, marginTop);
        page.drawBackground(canvas);
        canvas.restoreToCount(checkPoint);
    }

    protected void drawHeader(@NonNull Canvas canvas, @NonNull CompositePage page) {
        //Overrider by subclass
        drawSelection(canvas);
    }

    protected void drawContent(Canvas canvas) {
        // The cache already has the margins baked in, so it is drawn at 0,0 rather than translated
        // again.
        if (textCache != null) {
            canvas.drawBitmap(textCache, 0, 0, null);
        } else {
            int checkPoint = canvas.save();
            canvas.translate(marginLeft, marginTop);
            page.drawContent(canvas);
            canvas.restoreToCount(checkPoint);
        }
    }

    /**
     * Returns false only when caching is disabled. An existing bitmap is reused at the size it was
     * created with, even if width and height now differ. A new one is made only when none exists
     * or it was recycled.
     */
    public boolean buildTextCache(int width, int height) {
        if (!cacheEnabled) {
            return false;
        }
        long start = System.currentTimeMillis();
        if (textCache == null || textCache.isRecycled()) {
            textCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // The canvas is created once per bitmap. recycle and onDetachedFromWindow clear both, so
        // the next build pairs a fresh canvas with the fresh bitmap.
        if (textCacheCanvas == null && textCache != null) {
            textCacheCanvas = new Canvas(textCache);
        }
        textCacheCanvas.save();
        // CLEAR mode wipes the bitmap to transparent, whatever the colour, so the background drawn
        // below shows through around the text.
        textCacheCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        textCacheCanvas.translate(marginLeft, marginTop);
        if (page != null) {
            page.drawContent(textCacheCanvas);
        }
        textCacheCanvas.restore();
        Log.i("jdoe", "drawTextCache:" + (System.currentTimeMillis() - start));
        return true;
    }

    /**
     * Refresh this view, redraw if need;
     */
    public void refresh() {
        // Three outcomes. With the text cache wanted and enabled, a view with a known width
        // rebuilds the cache and invalidates; at width 0 nothing happens and onLayout builds it
        // later. Otherwise an existing cache is rebuilt, and if none exists or caching is off, the
        // view and its parent are invalidated instead.
        cacheDirty = true;
        boolean redraw = true;
        if (needTextCache && cacheEnabled) {
            if (getWidth() > 0) {
                redraw = buildTextCache(getWidth(), getHeight());
                invalidate();
            }

        } else {
            // Short-circuits, so without an existing cache nothing is built and redraw is false.
            redraw = textCache != null && buildTextCache(getWidth(), getHeight());
            if (redraw) {
                invalidate();
            }
        }

        if (!redraw) {
            invalidate();
            if (getParent() != null) {
                ((ViewGroup) getParent()).invalidate();
            }
        }

    }

    public final void setPage(@NonNull CompositePage page) {
        // Compares by identity, so setting the same instance again does nothing. Changes inside a
        // page need refresh().
        if (this.page != page) {
            if (page != null) {
                Log.d("BasePageView", "PageView#setPage1: " + page.getChapterName() + ", " + page.getProgressText() + ", this:" + this.hashCode());
            }
            if (this.page != null) {
                Log.d("BasePageView", "PageView#setPage2: " + this.page.getChapterName() + ", " + this.page.getProgressText() + ", this:" + this.hashCode());
            }
            CompositePage oldPage = this.page;
            this.page = page;
            // Order matters: onPageChanged rebinds the page, updateBackground reads the new page,
            // and refresh then redraws with both in place.
            onPageChanged(oldPage, page);
            updateBackground();

            refresh();
        }
    }

    /**
     * Layers are drawn in list order. When the caption file decodes, a white layer sits under the
     * caption bitmap, and a nonzero getStartChar value adds a colour layer on top. With no layers
     * the stored background becomes null.
     */
    private void updateBackground() {
        List<Drawable> layerList = new ArrayList<>();
        if (page.getCaption() != null) {
            // decodeFile yields null when the path cannot be decoded. In that case the white base
            // and image layers are both skipped.
            Optional<Bitmap> resultOptional = Optional.fromNullable(BitmapFactory.decodeFile(page.getCaption()));
            if (resultOptional.isPresent()) {
                //加一个白色背景底板
                BitmapDrawable drawable1 = new BitmapDrawable(null, resultOptional.get());
                ColorDrawable drawable0 = new ColorDrawable(Color.WHITE);
                layerList.add(drawable0);
                layerList.add(drawable1);
            }
        }
        if (page.getStartChar() != 0) {
            layerList.add(new ColorDrawable(page.getStartChar()));
        }
        if (layerList.size() > 0) {
            LayerDrawable layerDrawable = new LayerDrawable(layerList.toArray(new Drawable[layerList.size()]));
            backgroundDrawable = layerDrawable;
        } else {
            backgroundDrawable = null;
        }
        // Passes through the override below, which prefers the field just assigned.
        setBackgroundDrawable(backgroundDrawable);
    }

    public CompositePage getPage() {
        return page;
    }

    /**
     * The old page is unbound from this view before the new one is bound. newPage must not be
     * null.
     */
    protected void onPageChanged(CompositePage oldPage, CompositePage newPage) {
        if (oldPage != null) {
            oldPage.dispatchPageViewUnBindInfo(this);
        }
        newPage.dispatchPageViewBindInfo(this);
        cacheDirty = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Passes the margins so the page can place element views in the same shifted coordinates
        // used for drawing.
        page.dispatchAttachToWindow(this, marginLeft, marginTop);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Builds the text cache on the first layout, once the real size is known. This covers a
        // refresh that ran while the width was still 0.
        if (needTextCache && cacheEnabled && textCache == null) {
            buildTextCache(right - left, bottom - top);
        }
    }

    /**
     * Releases the caches of this view;
     */
    public void recycle() {
        KLog.d("BasePageView", "recycle: " + this.getClass().getSimpleName());
        if (textCacheCanvas != null) {
            textCacheCanvas = null;
        }
        if (drawingCache != null) {
            drawingCache.recycle();
            drawingCache = null;
        }

        if (textCache != null) {
            textCache.recycle();
            textCache = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the same bitmaps as recycle, then tells the page this view has left the window.
        if (textCacheCanvas != null) {
            textCacheCanvas = null;
        }
        if (drawingCache != null) {
            drawingCache.recycle();
            drawingCache = null;
        }

        if (textCache != null) {
            textCache.recycle();
            textCache = null;
        }
        super.onDetachedFromWindow();
        page.dispatchDetachFromWindow(this);
    }

    @Override
    public Bitmap getDrawingCache() {
        // Returns the stored bitmap until something marks the cache dirty. destroyDrawingCache
        // forces the platform to redraw instead of returning its stale copy.
        if (cacheDirty) {
            destroyDrawingCache();
            drawingCache = super.getDrawingCache();
            cacheDirty = false;
            return drawingCache;
        }
        return drawingCache;
    }

    public void setNeedBuildCache(boolean needBuildCache) {
        this.needBuildCache = needBuildCache;
    }


    private Drawable backgroundDrawable;

    public void setNeedTextCache(boolean needTextCache) {
        this.needTextCache = needTextCache;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Once updateBackground has set a drawable, any caller's argument is ignored. A null field
        // lets the argument through.
        super.setBackgroundDrawable(backgroundDrawable != null ? backgroundDrawable : background);
    }

    private void drawSelection(Canvas canvas) {
        CompositePage currentPage = getPage();
        if (currentPage == null) {
            return;
        }
        // The page's visible range gives the endpoints handed to drawSelectionBackground. A null
        // or empty range draws nothing.
        Range<Integer> selection = currentPage.getVisibleRange();
        if (selection == null || selection.isEmpty()) {
            return;
        }
        int checkPoint = canvas.save();
        canvas.translate(marginLeft, marginTop);
        currentPage.drawSelectionBackground(canvas, selection.lowerEndpoint(), selection.upperEndpoint());
        canvas.restoreToCount(checkPoint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean consumed = false;
        CompositePage currentPage = getPage();
        if (currentPage != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Cleared on every new gesture, so a press that misses all elements never
                    // reuses the previous node.
                    hitResult = null;
                    // x and y are shifted by marginLeft and marginTop into the page's drawing
                    // coordinates.
                    HitResult result = currentPage.getHitResult((int) event.getX() - marginLeft, (int) event.getY() - marginTop);
                    if (result != null) {
                        Log.i("jdoe", "page view result:" + result.getHitType());
                        hitResult = result;
                        if (hitResult.getNode() != null) {
                            consumed = hitResult.getNode().dispatchTouchEvent(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (hitResult != null && hitResult.getNode() != null) {
                        consumed = hitResult.getNode().dispatchTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    // The listener is told of every release on a hit node, whether or not the node
                    // consumed it.
                    if (hitResult != null && hitResult.getNode() != null) {
                        consumed = hitResult.getNode().dispatchTouchEvent(event);
                        if (elementClickListener != null) {
                            elementClickListener.onElementClick(hitResult);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (hitResult != null && hitResult.getNode() != null) {
                        consumed = hitResult.getNode().dispatchTouchEvent(event);
                    }
                    break;
                default:
                    break;
            }
        }
        // Unconsumed events fall through to FrameLayout, so child views still receive touches that
        // no page element took.
        if (!consumed) {
            consumed = super.dispatchTouchEvent(event);
        }
        return consumed;

    }

    public void setElementClickListener(OnElementClickListener elementClickListener) {
        this.elementClickListener = elementClickListener;
    }

    /**
     * Receives the HitResult found on ACTION_DOWN when that gesture ends with ACTION_UP.
     */
    public interface OnElementClickListener {

        void onElementClick(HitResult result);

    }
}
