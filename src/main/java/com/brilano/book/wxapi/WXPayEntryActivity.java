/*
 * Receives the payment result that the WeChat open SDK returns after a pay request. The SDK parses
 * the launching intent in onCreate or onNewIntent and calls back onReq or onResp on this activity.
 * For pay responses, onResp logs the result and passes the error code and message to
 * WechatPayService's callback and to the revenue SDK's app pay service. It then finishes the
 * activity.
 */
package com.brilano.book.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brilano.book.R;
import com.brilano.book.core.pay.WechatPayService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.IRevenueService;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KLog.info("MicroMsg.SDKSample.WXPayEntryActivity", "onCreate");
        setContentView(R.layout.activity_wechat_pay_result);

        // The app id from resources must match the one used to start the payment for handleIntent
        // to dispatch the result.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.appid));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        KLog.info("MicroMsg.SDKSample.WXPayEntryActivity", "onNewIntent");
        // setIntent makes getIntent return the newest result when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (req != null) {
            KLog.info("MicroMsg.SDKSample.WXPayEntryActivity", "onReq=" + req.openId);
       }
    }

    @Override
    public void onResp(BaseResp resp) {

        if (resp != null) {
            KLog.info("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

            // Only payment responses notify listeners and close the screen; other response types
            // leave the activity open.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                KLog.info("MicroMsg.SDKSample.WXPayEntryActivity", "errStr=" + resp.errStr + ",openId=" + resp.openId + ",transaction=" + resp.transaction);

                WechatPayService.WechatPayCallback payCallback = WechatPayService.INSTANCE.getPayCallback();
                if (payCallback != null){
                    payCallback.onPayResult(resp.errCode, resp.errStr);
                }

                // Revenue-service errors are caught and logged so finish() still runs after the
                // callback has been notified.
                try {
                    IAppPayService iAppPayService = Axis.INSTANCE.getService(IRevenueService.class).getRevenue(29).getAppPayService();
                    if ( iAppPayService != null) {
                        iAppPayService.onWxPayResult(resp.errCode, resp.errStr);
                    }
                } catch (Exception e) {
                    KLog.error("MicroMsg.SDKSample.WXPayEntryActivity", "onResp, iAppPayService e = " + e);
                }


                WXPayEntryActivity.this.finish();

            }

        }
    }


}
