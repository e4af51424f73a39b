/*
 * Replacement for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh, not served): the
 * pull-to-refresh header, whose title follows the refresh state.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    protected String mTextPulling = "下拉可以刷新";
    protected String mTextRefreshing = "正在刷新...";
    protected String mTextRelease = "释放立即刷新";
    protected String mTextFinish = "刷新完成";
    protected String mTextFailed = "刷新失败";
    protected boolean mEnableLastTime = true;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitleText.setText(mTextPulling);
    }

    @Override
    public ClassicsHeader setAccentColor(int color) {
        super.setAccentColor(color);
        return this;
    }

    /** Whether a last-refresh time would be shown under the title (this header shows none). */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state, boolean success) {
        // The release text is never shown, since the layout reports no pull states; the real
        // header switches to it once the pull passes the trigger.
        if (state == RefreshState.Refreshing) {
            mTitleText.setText(mTextRefreshing);
            showProgress(true);
        } else {
            mTitleText.setText(success ? mTextFinish : mTextFailed);
            showProgress(false);
        }
    }
}
