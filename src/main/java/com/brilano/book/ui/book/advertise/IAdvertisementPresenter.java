/*
 * AdvertiseNode calls createView when it is built, initData on first layout, readerAdData on page
 * bind, attach and detach along with the view, and onDestroy on unbind.
 */
package com.brilano.book.ui.book.advertise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IAdvertisementPresenter {

    View createView(Context context);

    void initData();

    void readerAdData();

    /**
     * 展示广告
     */
    void onAttachToWindow();

    /**
     * 移除广告
     */
    void onDetachFromWindow();

    void onDestroy(ViewGroup parent);
}
