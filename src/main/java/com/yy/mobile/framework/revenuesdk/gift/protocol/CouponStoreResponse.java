/*
 * Parses the coupon store answer once in the constructor and reads each field on demand. Text that
 * fails to parse leaves an empty object, so every getter falls back to its default.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.gift.result.CouponStoreResult;

import org.json.JSONObject;

/**
 * Answer to CouponStoreRequest: the user's coupons, result 1 on success.
 */
public class CouponStoreResponse {
    private final JSONObject json;

    public CouponStoreResponse(String data) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(data);
        } catch (Exception e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public String getSeq() {
        return json.optString("seq", "");
    }

    public long getUid() {
        return json.optLong("uid");
    }

    public int getAppId() {
        return json.optInt("appId");
    }

    public int getResult() {
        // A missing result reads as -1, so an empty or broken answer never counts as success; only
        // 1 does.
        return json.optInt("result", -1);
    }

    public String getMessage() {
        return json.optString("message", "");
    }

    public boolean isSuccess() {
        return getResult() == 1;
    }

    public CouponStoreResult getCouponStoreResult() {
        // A missing or non-array couponList gives null here, which CouponStoreResult turns into an
        // empty array.
        return new CouponStoreResult(json.optJSONArray("couponList"));
    }
}
