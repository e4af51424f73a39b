/*
 * The three overridden refresh and load-more callbacks all have empty bodies, so invoking them
 * does nothing.
 */
package com.brilano.book.ui.base;

public class EmptyPageRefreshCallBack implements IPageRefreshCallBack {
    @Override
    public void finishLoadMore(int lastItem, boolean hasMore, boolean clearData) {

    }

    @Override
    public void finishLoadMore(boolean hasMore) {

    }

    @Override
    public void finishRefresh(boolean success) {

    }
}
