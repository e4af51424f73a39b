/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): uploading vendor tokens to the YY push server, which is not reachable: nothing is sent. */
package com.yy.pushsvc.report;

import android.content.Context;

public class YYPushDeviceInfoHttp {

    private static final YYPushDeviceInfoHttp INSTANCE = new YYPushDeviceInfoHttp();

    public static YYPushDeviceInfoHttp getInstance() {
        return INSTANCE;
    }

    public void addThirdpartyToken(String type, String token) {
    }

    public void doReportThiradpartyTokenTask(Context context) {
    }

    public boolean isNeedTryUploadTokenToPushServer() {
        return false;
    }

    public void tryUploadDeviceInfoToPushServerByHttp() {
    }
}
