/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): setting tags on the YY push server, which is not reachable: logged, and answered SUCCESS. */
package com.yy.pushsvc.report;

import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.util.PushLog;

import org.json.JSONArray;

public class YYSetTagHttp {

    private static final YYSetTagHttp INSTANCE = new YYSetTagHttp();

    public static YYSetTagHttp getInstance() {
        return INSTANCE;
    }

    public YYPushKitErrorCodes setTag(JSONArray tags, boolean replace) {
        PushLog.inst().log("YYSetTagHttp.setTag " + tags + " replace=" + replace);
        return YYPushKitErrorCodes.SUCCESS;
    }
}
