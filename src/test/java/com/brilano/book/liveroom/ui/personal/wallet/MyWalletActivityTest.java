package com.brilano.book.liveroom.ui.personal.wallet;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.config.H5Urls;
import com.brilano.book.liveroom.revenue.gift.core.IRevenueUIService;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.base.web.WebActivity;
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

/** The wallet, opened by its route, shows the user's balance and income as the revenue service keeps them, and recharge opens its web page. */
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

        // opened by its route, as a link to it does
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);  // agreed at start
        BrowseScreens.routeFromThisApplication();
        ARouter.getInstance().build("/VoicePersonal/Wallet").navigation();
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class, BrowseScreens.startedActivity(MyWalletActivity.class)).setup().get();
        TextView balance = activity.findViewById(R.id.balance_tv);
        waitUntil(() -> balance.getText().length() > 0);

        assertEquals("500", balance.getText().toString());
        // 7 roses of 10 received
        assertEquals("70", ((TextView) activity.findViewById(R.id.profit_tv)).getText().toString());
        // recharge opens the recharge web page
        activity.findViewById(R.id.recharge_tv).performClick();
        assertEquals(H5Urls.rechargeUrl, BrowseScreens.startedActivity(WebActivity.class).getStringExtra("extra_web_url"));
    }
}
