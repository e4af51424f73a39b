/*
 * Passes on Umeng's registration result. A token goes to the token store under the "Umeng" source
 * and, with a prefix, to the host app's token callback if one is set. A failure is logged and
 * reported to that callback with a generic code.
 */
package com.yy.pushsvc.thirdparty;

import com.umeng.message.IUmengRegisterCallback;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushCallBackManager;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;

/**
 * Umeng's registration result: the device token goes to the token store and to the host app.
 */
public class PushUmengRegisterCallBack implements IUmengRegisterCallback {

    @Override
    public void onSuccess(String deviceToken) {
        PushLog.inst().log("PushUmengRegisterCallBack.onSuccess token=" + deviceToken);
        TokenStore.getInstance().dispatchToken(YYPush.getInstace().getContext(), "Umeng", deviceToken);
        // The callback may be unset, in which case only the store learns the token. When it is
        // set, token "abc" reaches it as "Umeng:abc", so the host app can tell which channel
        // issued it.
        YYPush.IYYPushTokenCallback callback = YYPushCallBackManager.getInstance().getPushTokenCallBack();
        if (callback != null) {
            callback.onSuccess("Umeng:" + deviceToken);
        }
    }

    @Override
    public void onFailure(String code, String message) {
        PushLog.inst().log("PushUmengRegisterCallBack.onFailure " + code + " " + message);
        // Umeng's own code and message only reach the log; the host app gets only FAILED.
        YYPush.IYYPushTokenCallback callback = YYPushCallBackManager.getInstance().getPushTokenCallBack();
        if (callback != null) {
            callback.onFailed(YYPushKitErrorCodes.FAILED);
        }
    }
}
