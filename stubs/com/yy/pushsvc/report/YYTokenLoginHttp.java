/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): registering with the YY push server, which is not reachable: nothing is sent. */
package com.yy.pushsvc.report;

import android.content.Context;

public class YYTokenLoginHttp {

    private static final YYTokenLoginHttp INSTANCE = new YYTokenLoginHttp();

    public static YYTokenLoginHttp getinstance() {
        return INSTANCE;
    }

    public void registerYYPush(Context context) {
    }
}
