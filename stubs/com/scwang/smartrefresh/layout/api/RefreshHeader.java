/*
 * Replacement for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh, not served): the view
 * shown above the content while refreshing.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    void onStateChanged(RefreshState state, boolean success);
}
