package com.brilano.book.liveroom.ui.personal.wallet;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.revenue.gift.core.IRevenueUIService;
import com.brilano.book.liveroom.revenue.gift.core.RevenueConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.Axis;
import tv.athena.revenue.api.IRevenueService;
import tv.athena.revenue.api.RevenueCallback;
import tv.athena.service.config.SvcConfig;
import tv.belreria.auth.SocialServerRule;
import tv.belreria.auth.service.AuthService;

/** J26: the wallet shows the user's balance and income as the revenue service keeps them. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /** The revenue start-up of AppPolicyAgreeLoadTask.initRevenue, for the signed-in user. */
    public static void initRevenue() {
        SvcConfig.INSTANCE.apply();
        IRevenueService revenue = Axis.getService(IRevenueService.class);
        revenue.initService(RevenueConstants.getTurnoverChannel(), RevenueConstants.getBizType(), "");
        revenue.initRevenue(29, AuthService.getLoginUid(), 73, 46, "", "1.0", new RevenueCallback("app", 1f, null));
        Axis.getService(IRevenueUIService.class).init();
    }

    @Test
    public void walletShowsBalanceAndIncome() throws Exception {
        SocialServerRule.login("13800000001");
        initRevenue();

        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.balance_tv);
        waitUntil(() -> balance.getText().length() > 0);

        assertEquals("500", balance.getText().toString());
        // 7 roses of 10 received
        assertEquals("70", ((TextView) activity.findViewById(R.id.profit_tv)).getText().toString());
    }
}
