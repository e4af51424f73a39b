/*
 * Implements a two-method listener holding a FaceVerifyActivity and a handler object. Both methods
 * dismiss the activity's c field when it is non-null, and each then calls one handler method. b()
 * also logs an error and passes a message to the activity first.
 */
package com.webank.facelight.ui;

import com.webank.normal.tools.WLogger;

class e implements com.webank.facelight.ui.component.a_2.a_3 {

    final FaceVerifyActivity b;

    final com.webank.mbank.permission_request.a_2.b a;

    e(FaceVerifyActivity faceVerifyActivity, com.webank.mbank.permission_request.a_2.b permissionHandler) {
        b = faceVerifyActivity;
        this.a = permissionHandler;
    }

    @Override
    public void a() {
        // The null check keeps the dismiss call from failing when c is unset.
        if (b.c != null) {
            b.c.dismiss();
        }
        a.b();
    }

    @Override
    public void b() {
        WLogger.e("FaceVerifyActivity", "user didnt open permissions!");
        b.a("用户拒绝打开权限");
        if (b.c != null) {
            b.c.dismiss();
        }
        a.a();
    }
}
