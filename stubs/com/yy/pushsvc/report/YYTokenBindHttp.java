/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): binding an account on the YY push server, which is not reachable: logged, and answered SUCCESS. */
package com.yy.pushsvc.report;

import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.util.PushLog;

public class YYTokenBindHttp {

    private static final YYTokenBindHttp INSTANCE = new YYTokenBindHttp();

    public static YYTokenBindHttp getinstance() {
        return INSTANCE;
    }

    public YYPushKitErrorCodes bindAccount(String account) {
        PushLog.inst().log("YYTokenBindHttp.bindAccount " + account);
        return YYPushKitErrorCodes.SUCCESS;
    }
}
