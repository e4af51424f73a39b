/*
 * Replacement for SmartRefreshLayout's RefreshFooter (com.scwang.smartrefresh, not served): the view
 * shown below the content while loading more.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {

    void onStateChanged(RefreshState state, boolean success);

    /** Shows that there is nothing more to load; true when the footer handles it. */
    boolean setNoMoreData(boolean noMoreData);
}
