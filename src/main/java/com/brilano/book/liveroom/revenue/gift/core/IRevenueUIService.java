package com.brilano.book.liveroom.revenue.gift.core;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.result.GiftListsHolder;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.model.ProductInfo;

public interface IRevenueUIService {

    /**
     * Must run before the other calls. The implementation quietly does nothing while its SDK
     * services are unset.
     */
    void init();

    /**
     * Results come only through callback, which must not be null.
     */
    void getToInfo(@NonNull IGiftRequestCallback<GiftListsHolder> callback);

    void payWithProductInfo(Activity activity,
                            ProductInfo productInfo,
                            PayType payType,
                            IPayCallback<String> callback);
}
