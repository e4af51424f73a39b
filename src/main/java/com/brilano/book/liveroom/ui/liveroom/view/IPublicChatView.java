/*
 * Lets a public chat presenter reach the chat list view: its handler, its scroll position state
 * and the visibility of its unread indicator.
 */
package com.brilano.book.liveroom.ui.liveroom.view;

import android.os.Handler;

import com.brilano.book.mvp.view.MvpView;

/**
 * 公屏View
 */

public interface IPublicChatView extends MvpView {

    Handler getMyHandler();

    boolean isScrollToLast();

    boolean getUnReadTvVisibility();

    void smoothScrollToPosition(int position);

    void setUnReadTvVisiable(int visiable);

}
