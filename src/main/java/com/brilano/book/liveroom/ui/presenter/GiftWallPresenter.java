/*
 * Loads the gifts a user has received and reports one of three outcomes to the view: a list, no
 * data, or an error. Each call looks up the revenue service through Axis and asks its gift service
 * with a GiftBagInfo that carries only the uid. The view is checked again when the callback
 * arrives. filterGiftWallList is a separate step that loadGiftWall does not apply.
 */
package com.brilano.book.liveroom.ui.presenter;

import com.brilano.book.liveroom.ui.personal.IGiftWallView;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.yy.mobile.framework.revenuesdk.IRevenue;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftBagInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.RecvPropsInfo;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftRawResult;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.revenue.api.IRevenueService;

/**
 * A user's gift wall: the props received, from the revenue SDK's gift service (app 29).
 */
public class GiftWallPresenter extends BasePresenter<IGiftWallView> {

    public void loadGiftWall(long uid) {
        IRevenueService revenueService = Axis.INSTANCE.getService(IRevenueService.class);
        IRevenue revenue = revenueService == null ? null : revenueService.getRevenue(29);
        // A missing service, revenue instance or gift service counts as an error at once, and no
        // request is made.
        if (revenue == null || revenue.getGiftService() == null) {
            if (getView() != null) {
                getView().onDataError();
            }
            return;
        }
        GiftBagInfo param = new GiftBagInfo();
        param.uid = uid;
        revenue.getGiftService().loadReceiveGiftAmount(param, new IGiftRequestCallback<LoadAllGiftRawResult>() {
            @Override
            public void onSuccess(LoadAllGiftRawResult result) {
                if (getView() == null) {
                    return;
                }
                // A null list and an empty list both mean no data.
                if (result.giftList == null || result.giftList.isEmpty()) {
                    getView().onNoData();
                } else {
                    getView().onGetGiftWallList(result.giftList);
                }
            }

            @Override
            public void onFail(int code, String reason) {
                if (getView() != null) {
                    getView().onDataError();
                }
            }
        });
    }

    /** The gifts the wall shows: those received at least once. */
    public List<RecvPropsInfo> filterGiftWallList(List<RecvPropsInfo> list) {
        List<RecvPropsInfo> shown = new ArrayList<>();
        for (RecvPropsInfo item : list) {
            // Example: counts 0, 2 and 5 keep the last two, in their order.
            if (item.count > 0) {
                shown.add(item);
            }
        }
        return shown;
    }
}
