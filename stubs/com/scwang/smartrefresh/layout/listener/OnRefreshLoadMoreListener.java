/*
 * Replacement for SmartRefreshLayout's OnRefreshLoadMoreListener (com.scwang.smartrefresh, not
 * served).
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
