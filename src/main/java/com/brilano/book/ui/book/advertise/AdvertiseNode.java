/*
 * A reader-engine Node that holds an ad card inside a laid-out page. It gets its presenter from
 * AdPresenterFactory and inflates that presenter's view. layoutInRect measures the view against
 * the given width and the height still free, and reports whether it fits. The dispatch methods add
 * the view to the page's ViewGroup at the node's position, or remove it, and forward attach,
 * detach, bind and unbind to the presenter. Text and cursor queries return fixed placeholder
 * values.
 */
package com.brilano.book.ui.book.advertise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.common.base.Optional;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.readerengine.domain.Box;
import com.brilano.book.readerengine.domain.HitResult;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.domain.PositionType;
import com.brilano.book.readerengine.setting.ReaderStyle;
import com.brilano.book.ui.util.DrawUtils;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class AdvertiseNode extends Node {
    private View adView;
    private IAdvertisementPresenter presenter;
    private ViewGroup pageView;
    private boolean dataInited;


    public AdvertiseNode(Context context,
                         String bookId,
                         Optional<ChapterInfo> info,
                         boolean isContentAd) {
        super(context);
        presenter = AdPresenterFactory.createPresenter(bookId, info.orNull(), isContentAd);
        if (presenter != null) {
            adView = presenter.createView(context);
            marginBottom = DrawUtils.dpToPx(10.0F);
        }
    }
    @Override
    public void onMeasure(ReaderStyle readerStyle) {
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
    }

    @Override
    public boolean layoutInRect(int startX, int startY, int width, int height, List<Box> boxes) {
        // Width is forced to the column width, and height is UNSPECIFIED so the view reports its
        // natural height, which is then checked against the free height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED);
        if (adView != null && presenter != null) {
            // initData runs on the first layout pass only, before measuring: a card put back for
            // the next page is laid out again with the data it has.
            if (!dataInited) {
                dataInited = true;
                presenter.initData();
            }
            adView.measure(widthSpec, heightSpec);
            KLog.debug("wuziyi", "getMeasuredHeight=" + adView.getMeasuredHeight());
            // 高度不够或者和文字碰撞
            if (adView.getMeasuredHeight() > height || collidesWithBox(boxes, startX, startY,
                    adView.getMeasuredWidth(), adView.getMeasuredHeight())) {
                // On false no size is set, so the node's width and height keep whatever values
                // they had before.
                return false;
            } else {
                onLayout(new Rect(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight()), boxes);
            }
        }
        // With no view or presenter the node reports success without setting a size.
        return true;
    }

    /**
     * True if the candidate rectangle at (startX, startY) with the given size overlaps any box
     * already placed; an empty list never collides.
     */
    private boolean collidesWithBox(List<Box> boxes, int startX, int startY, int width, int height) {
        for (Box box : boxes) {
            if (box.isCollsion(startX, startY, width, height)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLayout(Rect rect, List<Box> boxes) {
        setWidth(rect.width());
        setHeight(rect.height());
    }

    @Override
    public HitResult getHitResult(int x, int y) {
        if (contain(x, y)) {
            return new HitResult(HitResult.HitType.AD, this, getLineIndex());
        }
        return null;
    }

    @Override
    public PositionType coordinate2Position(int x, int y, PositionInfo resultPositionInfo) {
        return PositionType.NONE;
    }

    @Override
    public boolean position2Coordinate(int position, Rect resultRect) {
        return false;
    }

    @Override
    public String getText(int startOffset, int endOffset) {
        return "[ad]";
    }

    @Override
    public char getCharacter(int pos) {
        return 'a';
    }

    @Override
    public int previousUiPosInChar(int pos) {
        // Both neighbours are -1, so the node offers no character positions to step through.
        return -1;
    }

    @Override
    public int nextUiPosInChar(int pos) {
        return -1;
    }

    @Override
    public void getLineRect(int index, int lineTop, ArrayList<Rect> lines) {

    }

    @Override
    public void dispatchAttachToWindow(ViewGroup parent, int startX, int startY) {
        KLog.debug("wuziyi", "dispatchAttachToWindow:" + adView + "viewgroup:" + parent);
        if (adView != null) {
            ViewParent adParent = adView.getParent();
            KLog.debug("wuziyi", "parent:" + adParent);
            // The view is added only while it has no parent, so repeated attach calls don't add it
            // twice; the presenter is still told every time.
            if (adParent == null) {
                Log.i("wuziyi", "padding top:" + (getY() + startY));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Example: a node at (0, 400) on a page whose content starts at (48, 60) gets left
                // margin 48 and top margin 460, and its right margin also matches the 48 inset.
                lp.leftMargin = getX() + startX;
                lp.topMargin = getY() + startY;
                lp.rightMargin = startX;
                parent.addView(adView, lp);
            }
            if (presenter != null) {
                presenter.onAttachToWindow();
            }
        }

    }

    @Override
    public void dispatchDetachFromWindow(ViewGroup parent) {
        if (adView != null) {
            ViewParent adParent = adView.getParent();
            // The view is removed from its actual parent, which need not be the parent argument.
            if (adParent instanceof ViewGroup) {
                ((ViewGroup) adParent).removeView(adView);
            }

            if (presenter != null) {
                presenter.onDetachFromWindow();
            }
        }
    }

    @Override
    public void dispatchPageViewBindInfo(ViewGroup parent) {
        KLog.debug("wuziyi", "dispatchPageViewBindInfo:" + parent);
        // Remembers the page bound last; unbind destroys the presenter only for that same page, or
        // when no page was recorded.
        pageView = parent;
        if (presenter != null) {
            presenter.readerAdData();
        }
    }

    @Override
    public void dispatchPageViewUnBindInfo(ViewGroup parent) {
        KLog.debug("wuziyi", "dispatchPageViewUnBindInfo:" + parent);
        if (presenter != null && (pageView == null || pageView == parent)) {
            KLog.debug("wuziyi", "onDestroy");
            presenter.onDestroy(parent);
        }
    }
}
