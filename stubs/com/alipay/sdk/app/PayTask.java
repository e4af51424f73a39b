/*
 * Plain stand-in for the Alipay SDK's payment task (a billing service that can't be had here): no
 * payment app is reached, and every order answers unpaid (resultStatus 4000, the order was not paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the order that orderInfo describes: here always unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "not paid: no payment service");
        result.put("result", "");
        return result;
    }
}
