/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): deleting tags on the YY push server, which is not reachable: logged, and answered SUCCESS. */
package com.yy.pushsvc.report;

import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.util.PushLog;

import org.json.JSONArray;

public class YYDelTagHttp {

    private static final YYDelTagHttp INSTANCE = new YYDelTagHttp();

    public static YYDelTagHttp getInstance() {
        return INSTANCE;
    }

    public YYPushKitErrorCodes delTag(JSONArray tags) {
        PushLog.inst().log("YYDelTagHttp.delTag " + tags);
        return YYPushKitErrorCodes.SUCCESS;
    }
}
