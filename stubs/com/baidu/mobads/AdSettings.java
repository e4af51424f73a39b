/* Stand-in for the Baidu Mobads SDK: global settings. */
package com.baidu.mobads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setSupportHttps(boolean support) {
    }
}
