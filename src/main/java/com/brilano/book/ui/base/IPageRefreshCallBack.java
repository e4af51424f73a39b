/*
 * Callbacks that end a refresh or a load-more and report its outcome.
 */
package com.brilano.book.ui.base;

/**
 * 包含刷新及翻页接口
 */
public interface IPageRefreshCallBack {
    void finishLoadMore(boolean success);

    void finishLoadMore(int pageNum, boolean more,
                        boolean isNew);

    void finishRefresh(boolean success);

}
