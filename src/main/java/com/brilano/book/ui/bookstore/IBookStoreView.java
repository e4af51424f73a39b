/*
 * Declares the view contract for the book store: receiving the tab list, empty and error results,
 * and whether to show a popup ad.
 */
package com.brilano.book.ui.bookstore;

import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;
import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.mvp.view.MvpView;

import java.util.List;

public interface IBookStoreView extends MvpView {

    void setTabInfoData(List<TabInfo> tabInfos);

    void onNoData();

    void onGetError();

    void updatePopupAdStatus(boolean show, ReaderNativeAd ad);
}
