/* Stand-in for the YY push SDK's internals (see simplify.AppPushInfo): a work-around for a vendor SDK's finalizer time-outs; nothing to work around here. */
package com.yy.pushsvc.strange;

public class FixTimeoutExcectionHandler {
    public static void fixed() {
    }
}
