/*
 * Replacement for SmartRefreshLayout's ClassicsFooter (com.scwang.smartrefresh, not served): the
 * load-more footer, whose title follows the loading state and shows when nothing more is left.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FAILED = "加载失败";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    protected boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitleText.setText(REFRESH_FOOTER_PULLING);
    }

    @Override
    public void onStateChanged(RefreshState state, boolean success) {
        if (mNoMoreData) {
            return;
        }
        if (state == RefreshState.Loading) {
            mTitleText.setText(REFRESH_FOOTER_LOADING);
            showProgress(true);
        } else {
            // On success the title goes straight back to the pull text, where the real footer
            // first shows a finished text.
            mTitleText.setText(success ? REFRESH_FOOTER_PULLING : REFRESH_FOOTER_FAILED);
            showProgress(false);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        showProgress(false);
        mTitleText.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
        return true;
    }
}
