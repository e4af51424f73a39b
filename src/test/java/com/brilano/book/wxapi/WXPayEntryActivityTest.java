/*
 * Hands a cancelled PayResp straight to WXPayEntryActivity.onResp, which does not come from
 * WeChat's own intent handling. It checks that the callback registered on WechatPayService
 * receives exactly that code and that the screen finishes.
 */
package com.brilano.book.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilano.book.core.pay.WechatPayService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answer to a payment reaches the pay that waits for it, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void aCancelledWechatPaymentIsHandedToThePayingService() {
        List<Integer> codes = new ArrayList<>();
        // The callback must be registered before the answer arrives, or the code has nowhere to
        // go.
        WechatPayService.INSTANCE.setPayCallback((code, msg) -> codes.add(code));
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);

        // Comparing the list's text checks both the code and that it was delivered exactly once.
        assertEquals("[" + BaseResp.ErrCode.ERR_USER_CANCEL + "]", codes.toString());
        assertTrue(activity.isFinishing());
    }
}
