/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): unbinding an account on the YY push server, which is not reachable: logged, and answered SUCCESS. */
package com.yy.pushsvc.report;

import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.util.PushLog;

public class YYTokenUnBindHttp {

    private static final YYTokenUnBindHttp INSTANCE = new YYTokenUnBindHttp();

    public static YYTokenUnBindHttp getinstance() {
        return INSTANCE;
    }

    public YYPushKitErrorCodes unBindAccount(String account) {
        PushLog.inst().log("YYTokenUnBindHttp.unBindAccount " + account);
        return YYPushKitErrorCodes.SUCCESS;
    }
}
