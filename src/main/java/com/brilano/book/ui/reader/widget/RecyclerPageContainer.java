/*
 * Shows a book as a horizontal RecyclerView that turns one page at a time. A PagerSnapHelper snaps
 * each fling to a single page, and a MultiTypeAdapter renders the shared page list with a view
 * binder chosen by page class, or by status for placeholder pages.
 * RecyclerViewPageChangeListenerHelper tracks the settled page and the scroll state, and its
 * callbacks are forwarded to the caller's listener. Touches go first to an optional
 * ScreenEffector, then to an active text selection, then to ReaderGestureHandler, whose taps turn
 * pages or fall through to the caller's gesture callback. While a scroll is under way and an
 * effector is set, the effector draws the page turn in place of the children.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilano.book.readerengine.domain.HitResult;
import com.brilano.book.readerengine.domain.IPageInfo;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.domain.page.CoverPage;
import com.brilano.book.readerengine.domain.page.EndOfBookPage;
import com.brilano.book.readerengine.domain.page.PageGroup;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.readerengine.scroller.effector.subscreen.ScreenEffector;
import com.brilano.book.stroage.Dimension;
import com.brilano.book.ui.reader.widget.gesture.ReaderGestureHandler;
import com.brilano.book.ui.reader.widget.viewbinder.ChapterLockedPageViewBinder;
import com.brilano.book.ui.reader.widget.viewbinder.ContentPageViewBinder;
import com.brilano.book.ui.reader.widget.viewbinder.CoverPageViewBinder;
import com.brilano.book.ui.reader.widget.viewbinder.EndPageViewBinder;
import com.brilano.book.ui.reader.widget.viewbinder.ErrorPageViewBinder;
import com.brilano.book.ui.reader.widget.viewbinder.LoadingPageViewBinder;
import com.brilano.book.ui.reader.widget.viewbinder.NoNetPageViewBinder;
import com.brilano.book.ui.reader.widget.viewbinder.RelaxPageViewBinder;
import com.brilano.book.ui.reader.widget.viewbinder.pageview.BasePageView;
import com.brilano.book.ui.reader.widget.viewbinder.pageview.PageView;
import com.brilano.book.ui.widget.SafeLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class RecyclerPageContainer extends RecyclerView {
    private SafeLinearLayoutManager layoutManager;
    private ReaderGestureHandler gestureHelper;
    private RecyclerViewPageChangeListenerHelper pageChangeHelper;
    private MultiTypeAdapter adapter;
    /**
     * The adapter reads this list instance directly, so it is only ever changed in place and never
     * reassigned.
     */
    private List<IPageInfo> pageList = new ArrayList<>();
    private BasePageView.OnElementClickListener elementClickListener;
    private RecyclerViewPageChangeListenerHelper.OnPageChangeListener pageChangeListener;
    private ReaderGestureHandler.GestureCallback readerGesture;
    /**
     * When false, dispatchTouchEvent drops move events so the list cannot be dragged, and side
     * taps go straight to readerGesture instead of turning the page.
     */
    private boolean touchScrollEnabled = true;//是否允许滑动
    private ScreenEffector subScreenEffector;


    public RecyclerPageContainer(@NonNull Context context) {
        super(context);
    }

    public RecyclerPageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerPageContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(HORIZONTAL);
        setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
        // This wrapper reads pageChangeListener again on every callback, so setPageChangeListener
        // may be called at any time afterwards. The effector passed in is the field's value at
        // this moment, and setSubScreenEffector later replaces it through setEffector.
        pageChangeHelper = new RecyclerViewPageChangeListenerHelper(snapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (pageChangeListener != null) {
                    pageChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        }, subScreenEffector);
        addOnScrollListener(pageChangeHelper);

        adapter = new MultiTypeAdapter();
        // The adapter holds this same list, which is why setPageList clears and refills it rather
        // than assigning a new one.
        adapter.setItems(pageList);
        ContentPageViewBinder contentPageViewBinder = new ContentPageViewBinder();
        // Clicks on content elements go through notifyElementClick, which checks for a listener at
        // click time, so the listener may be set after the binder is created.
        contentPageViewBinder.setElementClickListener(hitResult -> notifyElementClick(hitResult));
        adapter.register(CompositePage.class, contentPageViewBinder);
        adapter.register(CoverPage.class, new CoverPageViewBinder());
        adapter.register(EndOfBookPage.class, new EndPageViewBinder());
        adapter.register(PageGroup.class, new RelaxPageViewBinder());
        adapter.register(PlaceHolderPage.class)
                .to(
                        //必须注意节点的顺序，占位页，先loading,后其他
                        new LoadingPageViewBinder(),
                        new ErrorPageViewBinder(),
                        new NoNetPageViewBinder(),
                        new ChapterLockedPageViewBinder()
                ).withClassLinker((viewType, pageInfo) -> {
            return resolveViewBinderClass(viewType, pageInfo);
        });

        setAdapter(adapter);
        gestureHelper = new ReaderGestureHandler(getContext(), this);
        gestureHelper.setCallback(gestureCallback);
        // The selection area is the container's size at this moment minus the page margins; see
        // computeSelectionArea.
        selection = new Selection(getContext(), getSelectionArea(getContext()));
    }

    private void notifyElementClick(HitResult hitResult) {
        if (elementClickListener != null) {
            elementClickListener.onElementClick(hitResult);
        }
    }

    /**
     * Maps the placeholder's current status, read from its subject each time an item is bound, to
     * a binder class. Any status not listed falls back to the loading binder.
     */
    private static Class resolveViewBinderClass(int position, PlaceHolderPage pageInfo) {
        PlaceHolderPage.Status status = pageInfo.getStatusSubject().getValue();
        switch (status) {
            case LOADING:
                return LoadingPageViewBinder.class;
            case ERROR:
                return ErrorPageViewBinder.class;
            case NO_NET:
                return NoNetPageViewBinder.class;
            case CHAPTER_AUTH_FAIL:
                return ChapterLockedPageViewBinder.class;
            default:
                return LoadingPageViewBinder.class;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a positive size is passed on, so an effector set before the view has a size gets
        // sized on a later layout pass; setSubScreenEffector requests one.
        if (subScreenEffector != null && getWidth() > 0 && getHeight() > 0) {
            subScreenEffector.setSize(getWidth(), getHeight());
        }
    }

    public void setElementClickListener(BasePageView.OnElementClickListener onElementClickListener) {
        this.elementClickListener = onElementClickListener;
    }

    public void setPageList(List<IPageInfo> pageInfoList) {
        // The adapter redraws every page after the refill.
        this.pageList.clear();
        this.pageList.addAll(pageInfoList);
        adapter.notifyDataSetChanged();
    }

    public void addPage(IPageInfo pageInfo) {
        this.pageList.add(pageInfo);
        adapter.notifyDataSetChanged();
    }

    public void prependPage(IPageInfo pageInfo) {
        // Scrolls to currentPosition + 1 before inserting at index 0, so the page on screen keeps
        // showing once every index shifts by one. With the reader on position 3, that page becomes
        // position 4, and the pending scroll to 4 takes effect on the layout that
        // notifyDataSetChanged triggers.
        int currentPosition = pageChangeHelper.getCurrentPosition();
        scrollToPosition(1 + currentPosition);
        this.pageList.add(0, pageInfo);
        adapter.notifyDataSetChanged();
    }

    public IPageInfo getPage(int position) {
        // Returns null for any index outside the list, including -1 before any page has been
        // selected.
        if (pageList.isEmpty() || position < 0 || position >= pageList.size()) {
            return null;
        }
        return pageList.get(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public List<IPageInfo> getPageList() {
        // Returns a copy, so callers cannot change the adapter's list without a notify call.
        return new ArrayList<>(pageList);
    }

    public int getCurrentPosition() {
        // This is -1 until the helper's first onScrolled call has found a snapped page.
        return pageChangeHelper.getCurrentPosition();
    }

    public int getCurrentState() {
        return pageChangeHelper.getScrollState();
    }

    /**
     * @return 下一页有数据时，可以滑动到一下页;无数据返回false
     */
    public boolean smoothScrollToNext() {
        // Before any page is selected the position is -1, so the next page is 0 and the call
        // scrolls to the first page when the list is not empty.
        int nextPosition = getCurrentPosition() + 1;
        if (nextPosition >= 0 && nextPosition < pageList.size()) {
            smoothScrollToPosition(nextPosition);
            return true;
        }
        return false;
    }

    /**
     * @return 下一页有数据时，可以滑动到一下页;无数据返回false
     */
    public boolean scrollToNext() {
        // Uses the same bounds check as smoothScrollToNext but jumps without animation.
        int nextPosition = getCurrentPosition() + 1;
        if (nextPosition >= 0 && nextPosition < pageList.size()) {
            scrollToPosition(nextPosition);
            return true;
        }
        return false;
    }

    /**
     * @return 前一页有数据时，可以滑动到一下页;无数据返回false
     */
    public boolean scrollToPrevious() {
        // On the first page the index is -1, so nothing moves and the caller gets false.
        int preIndex = getCurrentPosition() - 1;
        if (preIndex >= 0 && preIndex < pageList.size()) {
            scrollToPosition(preIndex);
            return true;
        }
        return false;
    }

    /**
     * @return 后退一页
     */
    public boolean smoothScrollToPrevious() {
        int previousPostion = getCurrentPosition() - 1;
        if (previousPostion >= 0 && previousPostion < pageList.size()) {
            smoothScrollToPosition(previousPostion);
            return true;
        }
        return false;
    }

    public void setPageChangeListener(RecyclerViewPageChangeListenerHelper.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public Dimension getSelectionArea(Context context) {
        return computeSelectionArea(context);
    }

    @NonNull
    public Dimension computeSelectionArea(Context context) {
        // Width loses the side margin twice, once per side, and height loses the top and bottom
        // margins. For example, width 1080 with a side margin of 40 gives 1000.
        return new Dimension(getWidth() -
                PageView.getLeftRightMargin(context) * 2,
                getHeight() - PageView.getTopMargin(context) -
                        PageView.getBottomMargin(context));
    }

    /**
     * @param ev
     * @return true 消费该事件；
     * false,不消费该事件继续向下传递不会引起跳页
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The effector sees every event, including the moves refused below, so it can follow the
        // finger whatever the scroll setting.
        if (subScreenEffector != null) {
            subScreenEffector.dispatchTouchEvent(ev);
        }
        if (touchScrollEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        // With touch scrolling off, move events are refused so the list never starts a drag. Down
        // and up still pass through, so taps and long presses keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // An active selection takes every event. Otherwise the gesture handler gets first refusal,
        // and events it does not handle fall back to RecyclerView's own drag handling.
        if (selection != null && selection.isSelectionActive()) {
            return selection.onTouchEvent(e);
        } else if (gestureHelper != null) {
            if (gestureHelper.handleTouch(e)) {
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    public void setReaderGesture(ReaderGestureHandler.GestureCallback readerGesture) {
        this.readerGesture = readerGesture;
    }

    public void invalidateChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).invalidate();
        }
    }

    /**
     * readerGesture is called without a null check, so setReaderGesture must have been called
     * before any tap or scroll reaches this callback.
     */
    private ReaderGestureHandler.GestureCallback gestureCallback = new ReaderGestureHandler.GestureCallback() {
        @Override
        public boolean onLeftTap(MotionEvent e) {
            if (touchScrollEnabled) {
                // A tap on the left edge turns back one page. On the first page
                // smoothScrollToPrevious returns false, so the tap goes to readerGesture instead.
                return smoothScrollToPrevious() || readerGesture.onLeftTap(e);
            }
            return readerGesture.onLeftTap(e);
        }

        @Override
        public boolean onCenterTap(MotionEvent e) {
            return readerGesture.onCenterTap(e);
        }

        @Override
        public boolean onRightTap(MotionEvent e) {
            if (touchScrollEnabled) {
                // On the last page there is no next page, so the tap goes to readerGesture
                // instead.
                return smoothScrollToNext() || readerGesture.onRightTap(e);
            }
            return readerGesture.onRightTap(e);
        }

        @Override
        public boolean onLongPressEvent(MotionEvent e) {
            // Selection starts only when the list is idle and the view at the current position is
            // a PageView. Otherwise the long press is not consumed and readerGesture is not told
            // about it.
            if (pageChangeHelper.getScrollState() == SCROLL_STATE_IDLE) {
                View view = getLayoutManager().findViewByPosition(pageChangeHelper.getCurrentPosition());
                if (view instanceof PageView) {
                    selection.attach(RecyclerPageContainer.this, (PageView) view);
                    selection.beginSelection(e);
                    return readerGesture.onLongPressEvent(e);
                }
            }
            return false;
        }

        @Override
        public boolean onHorizontalScroll(float distance, float totalDistance) {
            return readerGesture.onHorizontalScroll(distance, totalDistance);
        }

        @Override
        public boolean onVerticalScroll(float distance, float totalDistance) {
            return readerGesture.onVerticalScroll(distance, totalDistance);
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While the helper reports any state other than idle and an effector is set, the effector
        // draws the two pages it was given in onScrolled instead of the children. The selection is
        // then drawn over whatever was painted.
        if (subScreenEffector != null) {
            if (pageChangeHelper.isScrolling()) {
                subScreenEffector.drawViews(canvas);
            } else {
                super.dispatchDraw(canvas);
            }
        } else {
            super.dispatchDraw(canvas);
        }
        selection.draw(canvas);
    }

    /** The page-turn effect drawn while a page moves: a curl, or null to slide. */
    public void setSubScreenEffector(ScreenEffector effector) {
        subScreenEffector = effector;
        // The helper and this container must hold the same effector: the helper feeds it the
        // neighbouring page views, and this class draws with it. requestLayout leads to onLayout,
        // which gives it the current size.
        pageChangeHelper.setEffector(effector);
        requestLayout();
    }

    public void setEnableTouchScroll(boolean enableTouchScroll) {
        this.touchScrollEnabled = enableTouchScroll;
    }

    /**
     * Created in initView; dispatchDraw and onLongPressEvent use it without a null check.
     */
    private Selection selection;

}
