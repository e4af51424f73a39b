/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): which vendor channels were asked for a token. */
package com.yy.pushsvc.report;

import com.yy.pushsvc.util.PushLog;

import java.util.Set;

public class TokenRegisterState {

    private static final TokenRegisterState INSTANCE = new TokenRegisterState();

    public static TokenRegisterState getInstance() {
        return INSTANCE;
    }

    public void addRegisterTokenState(String type, boolean success, String reason, String detail, String code) {
        PushLog.inst().log("TokenRegisterState " + type + " " + success + " " + code);
    }

    public void doStateCheck(Set<String> channels) {
        PushLog.inst().log("TokenRegisterState expecting " + channels);
    }
}
