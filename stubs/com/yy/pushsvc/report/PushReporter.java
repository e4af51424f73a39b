/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): push statistics, written to the push log only. */
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.pushsvc.util.PushLog;

public class PushReporter {

    private static final PushReporter INSTANCE = new PushReporter();

    public static PushReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void newReportSucEvtToHiido(long account, String eventId, String tokenId) {
        PushLog.inst().log("PushReporter success " + eventId + " account=" + account);
    }

    public void newReportFailEvtToHiido(long account, String eventId, String code, String reason, String tokenId) {
        PushLog.inst().log("PushReporter failure " + eventId + " code=" + code + " " + reason);
    }

    public void reportEvent(String eventId, String value) {
        PushLog.inst().log("PushReporter " + eventId + "=" + value);
    }

    public void reportHmsVersionEventToHiido(Context context) {
        PushLog.inst().log("PushReporter hms version");
    }

    public void reportRegisterEventToHiido(String eventId) {
        PushLog.inst().log("PushReporter register " + eventId);
    }
}
