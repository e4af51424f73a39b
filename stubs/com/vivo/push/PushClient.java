/* Stand-in for the vivo push SDK, which can't be had here (plain stand-in: push is never supported). */
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
    }

    /** No registration id: none was ever issued. */
    public String getRegId() {
        return null;
    }
}
