package com.brilano.book.liveroom.revenue.gift.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.model.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.revenue.api.IRevenueService;
import tv.athena.revenue.api.RevenueCallback;

@RunWith(RobolectricTestRunner.class)
public class RevenueUIServiceImplTest {

    /** J27: a recharge goes from the revenue UI service to the SDK's pay service, which answers unpaid. */
    @Test
    public void payWithProductInfoAnswersUnpaid() {
        IRevenueService revenueService = Axis.getService(IRevenueService.class);
        revenueService.initService("turnover", "im", "hdid");
        revenueService.initRevenue(29, 1L, 73, 46, "CN", "1.0", new RevenueCallback("app", 1f, null));
        IRevenueUIService uiService = Axis.getService(IRevenueUIService.class);
        uiService.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductInfo product = new ProductInfo();
        product.productId = "p6";
        product.srcAmount = 6;
        product.destAmount = 60;
        final List<String> calls = new ArrayList<>();

        uiService.payWithProductInfo(activity, product, PayType.ALI_PAY, new IPayCallback<String>() {
            @Override
            public void onSuccess(String result) {
                calls.add("paid");
            }

            @Override
            public void onFail(int code, String reason) {
                calls.add("fail " + code);
            }

            @Override
            public void onPayStart() {
                calls.add("start");
            }
        });

        assertEquals("[start, fail -1]", calls.toString());
    }
}
