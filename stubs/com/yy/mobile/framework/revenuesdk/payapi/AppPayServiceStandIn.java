/*
 * Plain stand-in for the revenue SDK's pay service (billing, outside code that can't be had here):
 * no pay channel is reached; every payment starts and then answers unpaid.
 */
package com.yy.mobile.framework.revenuesdk.payapi;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.payapi.model.PayRequest;
import com.yy.mobile.framework.revenuesdk.payapi.model.ProductInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppPayServiceStandIn implements IAppPayService {
    /** The failure code of a payment that was not made. */
    public static final int CODE_NOT_PAID = -1;

    private final List<IAppPayServiceListener> listeners = new CopyOnWriteArrayList<>();

    public AppPayServiceStandIn(int appId, long uid) {
    }

    @Override
    public void payWithProductInfo(Activity activity, PayRequest request, ProductInfo productInfo, PayType payType,
                                   IPayCallback<String> callback) {
        if (callback == null) {
            return;
        }
        callback.onPayStart();
        callback.onFail(CODE_NOT_PAID, "not paid: no payment service");
    }

    @Override
    public void addPayListener(IAppPayServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onWxPayResult(int code, String message) {
        // no payment was started through WeChat here, so no result is one of ours
    }
}
