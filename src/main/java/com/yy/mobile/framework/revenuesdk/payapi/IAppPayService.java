package com.yy.mobile.framework.revenuesdk.payapi;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.payapi.model.PayRequest;
import com.yy.mobile.framework.revenuesdk.payapi.model.ProductInfo;

/**
 * The revenue SDK's pay service: buys a product through a pay channel; its listeners hear of
 * charges, confirmed consumptions and account delays.
 */
public interface IAppPayService {

    void payWithProductInfo(Activity activity, PayRequest request, ProductInfo productInfo, PayType payType,
                            IPayCallback<String> callback);

    void addPayListener(IAppPayServiceListener listener);

    /** The result WeChat gave a payment (WXPayEntryActivity). */
    void onWxPayResult(int code, String message);
}
