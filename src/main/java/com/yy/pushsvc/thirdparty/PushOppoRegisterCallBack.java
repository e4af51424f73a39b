/*
 * Receives the OPPO push SDK's registration result and passes it on to the rest of the push
 * service. Both outcomes of onRegister are queued on PushThreadPool, so none of that work runs on
 * the SDK's callback thread. On code 0 the bare registerId goes to the device-info uploader, the
 * token-state record and TokenStore, and a prefixed form goes to the app's token callback. Any
 * other code only records a failure state.
 */
package com.yy.pushsvc.thirdparty;

import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.executor.PushThreadPool;
import com.yy.pushsvc.receiver.YYPushCallBackManager;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;

import java.util.List;

/**
 * Only onRegister adds behaviour; every other override calls the PushAdapter version unchanged.
 */
public class PushOppoRegisterCallBack extends PushAdapter {
    private static final String TAG = "PushOppoRegisterCallBac";

    @Override
    public void onRegister(int code, final String registerId) {
        // Code 0 means success; for any other value the second argument is treated as an error
        // message, not a token.
        if (code == 0) {
            PushThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    YYPushDeviceInfoHttp.getInstance().addThirdpartyToken("OPPO", registerId);
                    // Only the app callback sees the prefixed form, e.g. registerId "abc" becomes
                    // "oppo:abc"; the uploader and TokenStore get the bare id.
                    final String token = "oppo:" + registerId;

                    PushLog.inst().log(TAG + ".onRegister success, oppo registerId:" + registerId);
                    TokenRegisterState.getInstance().addRegisterTokenState("OPPO", true, null, null, "700");
                    TokenStore.getInstance().dispatchToken(YYPush.getInstace().getContext(), "OPPO", registerId);
                    // A success event goes to Hiido only when a token callback is present; a
                    // missing callback is reported as a failure event under the same event name.
                    if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                        YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(token);
                        PushLog.inst().log(TAG + ".onRegister, call IYYPushTokenCallback.onSuccess, token = " + token);
                        PushReporter.getInstance().newReportSucEvtToHiido(0L, "OppoCallbackEvt", "");
                    }
                    else {
                        PushReporter.getInstance().newReportFailEvtToHiido(0L, "OppoCallbackEvt", "", "", "");
                        PushLog.inst().log("PushOppoRegisterCallBack.onToken, IYYPushTokenCallback is null");
                    }
                }
            });
        } else {
            PushThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    PushLog.inst().log(TAG + ".onRegister fail, oppo code:" + code + ", msg = " + registerId);
                    // The failure record carries the code as text and the SDK's message in the
                    // slot a token would use.
                    TokenRegisterState.getInstance().addRegisterTokenState("OPPO", false, String.valueOf(code), registerId, "710");
                }
            });

        }
    }

    @Override
    public void onUnRegister(int i) {
        super.onUnRegister(i);
    }

    @Override
    public void onGetAliases(int i, List<SubscribeResult> list) {
        super.onGetAliases(i, list);
    }

    @Override
    public void onSetAliases(int i, List<SubscribeResult> list) {
        super.onSetAliases(i, list);
    }

    @Override
    public void onUnsetAliases(int i, List<SubscribeResult> list) {
        super.onUnsetAliases(i, list);
    }

    @Override
    public void onSetTags(int i, List<SubscribeResult> list) {
        super.onSetTags(i, list);
    }

    @Override
    public void onUnsetTags(int i, List<SubscribeResult> list) {
        super.onUnsetTags(i, list);
    }

    @Override
    public void onGetTags(int i, List<SubscribeResult> list) {
        super.onGetTags(i, list);
    }

    @Override
    public void onGetPushStatus(int i, int i1) {
        super.onGetPushStatus(i, i1);
    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {
        super.onGetNotificationStatus(i, i1);
    }

    @Override
    public void onSetPushTime(int i, String s) {
        super.onSetPushTime(i, s);
    }

}
