package com.yy.mobile.framework.revenuesdk.gift.result;

import org.json.JSONArray;

/**
 * A user's coupons as the revenue server lists them (empty when it lists none).
 */
public class CouponStoreResult {
    public final JSONArray coupons;

    public CouponStoreResult(JSONArray coupons) {
        this.coupons = coupons == null ? new JSONArray() : coupons;
    }
}
