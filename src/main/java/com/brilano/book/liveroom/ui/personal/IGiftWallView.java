/*
 * Callbacks a gift wall presenter uses to deliver a loaded list, report empty results or report a
 * failed load.
 */
package com.brilano.book.liveroom.ui.personal;

import com.brilano.book.mvp.view.MvpView;
import com.yy.mobile.framework.revenuesdk.gift.model.RecvPropsInfo;

import java.util.List;

public interface IGiftWallView extends MvpView {

    void onGetGiftWallList(List<RecvPropsInfo> giftWallList);

    void onNoData();

    void onDataError();
}
