/*
 * Builds the coupon store query from a CouponStoreParam as a JSON body and wraps it in the PSCI
 * message that the base request sends.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BaseJsonRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;
import com.yy.mobile.framework.revenuesdk.gift.model.CouponStoreParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for a user's coupon store, command 1047 (answered as 2047).
 */
public class CouponStoreRequest extends BaseJsonRequest {
    private final CouponStoreParam param;

    public CouponStoreRequest(CouponStoreParam param) {
        this.param = param;
    }

    @Override
    public void constructPSCIMessageRequest() {
        JSONObject json = new JSONObject();
        try {
            // The command number goes both in the body and in the message header. seq is what lets
            // the answer be matched back to its caller.
            json.put("cmd", 1047).put("seq", param.seq).put("uid", param.uid).put("appId", param.appId)
                    .put("usedChannel", param.usedChannel);
        } catch (JSONException ignored) {
            // the keys are fixed and the values plain
        }
        // appId is read from the param, the same value that was put in the body.
        psciMessageRequest = new PSCIMessageRequest(1047, param.appId, 0, json.toString());
    }
}
