package com.brilano.book.router;

/**
 * Pages of the app the voice rooms open by key (LiveRoomApi.navigate).
 */
public final class RouteKeys {
    /** The recharge page (H5Urls.rechargeUrl). */
    public static final String RECHARGE = "recharge";
    /** The income / exchange page (H5Urls.incomeExchangeUrl). */
    public static final String PROFIT_DETAIL = "profit_detail";

    private RouteKeys() {
    }
}
