/*
 * Stand-in for the revenue SDK base (package absent, outside code): creates and keeps one revenue per app id.
 * A revenue's pay service is the billing stand-in AppPayServiceStandIn (never paid); its gift service is the
 * app's own GiftServiceImpl, which receives the server's answers and pushes for the app id.
 */
package com.yy.mobile.framework.revenuesdk;

import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser;
import com.yy.mobile.framework.revenuesdk.gift.GiftServiceImpl;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.AppPayServiceStandIn;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RevenueSdk {
    private static final Map<Integer, IRevenue> REVENUES = new LinkedHashMap<>();
    private static Object delegate;

    private RevenueSdk() {
    }

    public static void setDelegate(Object sdkDelegate) {
        delegate = sdkDelegate;
    }

    public static synchronized IRevenue createRevenue(int appId, RevenueSdkConfig config) {
        IRevenue revenue = REVENUES.get(appId);
        if (revenue == null) {
            final IAppPayService payService = new AppPayServiceStandIn(appId, config.uid);
            final GiftServiceImpl giftService = new GiftServiceImpl(appId, config.usedChannel,
                    config.countryCode == null ? "" : config.countryCode, "", config.dataSender, config.appContext, null);
            RevenueDataParser.INSTANCE.addDataReceiver(appId, giftService);
            revenue = new IRevenue() {
                @Override
                public IGiftService getGiftService() {
                    return giftService;
                }

                @Override
                public IAppPayService getAppPayService() {
                    return payService;
                }
            };
            REVENUES.put(appId, revenue);
        }
        return revenue;
    }

    public static synchronized IRevenue getRevenue(int appId) {
        return REVENUES.get(appId);
    }

    public static synchronized List<IRevenue> getAllRevenue() {
        return new ArrayList<>(REVENUES.values());
    }
}
