/*
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh, not served): a vertical layout of
 * header, content and footer. Pulling the content down from its top refreshes, pulling it up from
 * its end (or scrolling to the end) loads more; the listeners are called and the header or footer
 * shows until finishRefresh / finishLoadMore. Only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Header, content and footer are stacked in a LinearLayout and nothing moves while dragging,
 * unlike the real layout, a ViewGroup whose header and content follow the finger.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final int touchSlop;
    private final int triggerDistance = DensityUtil.dp2px(60);
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Only None, Refreshing and Loading are used, so the state jumps straight between them without
     * the real layout's pull, release and finishing states.
     */
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private int primaryColor;
    private float downY;
    private final ViewTreeObserver.OnScrollChangedListener autoLoadMore = () -> {
        if (content != null && !content.canScrollVertically(1) && content.canScrollVertically(-1)) {
            startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (header == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (footer == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
                content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
                break;
            }
        }
        View footerView = (View) footer;
        removeView(footerView);
        addView(footerView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(autoLoadMore);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(autoLoadMore);
        super.onDetachedFromWindow();
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView((View) header);
        }
        header = newHeader;
        View view = (View) newHeader;
        view.setVisibility(GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyPrimaryColor(newHeader);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView((View) footer);
        }
        footer = newFooter;
        View view = (View) newFooter;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyPrimaryColor(newFooter);
        return this;
    }

    /** The header's and footer's background colour, from the first colour resource. */
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        if (colorIds.length > 0) {
            primaryColor = ContextCompat.getColor(getContext(), colorIds[0]);
            applyPrimaryColor(header);
            applyPrimaryColor(footer);
        }
        return this;
    }

    private void applyPrimaryColor(Object part) {
        if (primaryColor != 0 && part instanceof InternalClassics) {
            ((InternalClassics) part).setPrimaryColor(primaryColor);
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnRefreshLoadMoreListener listener) {
        return setOnRefreshLoadMoreListener(listener);
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        showFooterIfNoMoreData();
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        showFooterIfNoMoreData();
        return this;
    }

    private void showFooterIfNoMoreData() {
        if (footer != null && state != RefreshState.Loading) {
            ((View) footer).setVisibility(noMoreData && enableLoadMore ? VISIBLE : GONE);
        }
    }

    /** Refreshes as if pulled; false when refreshing or loading already. */
    public boolean autoRefresh() {
        // The refresh starts at once and the listener is called before this returns, unlike the
        // real autoRefresh, which first animates the header open.
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        state = RefreshState.Refreshing;
        ((View) header).setVisibility(VISIBLE);
        header.onStateChanged(state, true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    private void startLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData || footer == null) {
            return;
        }
        state = RefreshState.Loading;
        ((View) footer).setVisibility(VISIBLE);
        footer.onStateChanged(state, true);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    public SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        // The header is hidden at once, with none of the real layout's collapse animation.
        postDelayed(() -> {
            if (state == RefreshState.Refreshing) {
                state = RefreshState.None;
                header.onStateChanged(state, success);
                ((View) header).setVisibility(GONE);
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            if (state == RefreshState.Loading) {
                state = RefreshState.None;
                footer.onStateChanged(state, success);
            }
            setNoMoreData(noMoreData);
        }, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None && content != null) {
            float dy = event.getY() - downY;
            return (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1))
                    || (-dy > touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1));
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float dy = event.getY() - downY;
            // A refresh or load starts only on release past the 60 dp trigger, while the real
            // layout tracks the pull as it happens.
            if (action == MotionEvent.ACTION_UP && dy > triggerDistance) {
                autoRefresh();
            } else if (action == MotionEvent.ACTION_UP && -dy > triggerDistance) {
                startLoadMore();
            }
        }
        return true;
    }
}
