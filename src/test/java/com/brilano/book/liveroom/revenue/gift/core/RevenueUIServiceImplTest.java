package com.brilano.book.liveroom.revenue.gift.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brilano.book.liveroom.ui.personal.wallet.MyWalletActivityTest;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.model.ProductInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.belreria.auth.SocialServerRule;

@RunWith(RobolectricTestRunner.class)
public class RevenueUIServiceImplTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /** J27: a recharge goes from the revenue UI service to the SDK's pay service, which answers unpaid. */
    @Test
    public void payWithProductInfoAnswersUnpaid() {
        // as the app starts it: the revenue made here serves the later tests of this run too
        MyWalletActivityTest.initRevenue();
        IRevenueUIService uiService = Axis.getService(IRevenueUIService.class);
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
