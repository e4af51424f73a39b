/* Stand-in for the AdMobGen ad SDK: start-up; keeps the context its internals read. */
package cn.ixdania.admobgensdk.common;

import android.content.Context;

import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig;

public final class ADMobGenSDK {
    private static final ADMobGenSDK INSTANCE = new ADMobGenSDK();
    private Context context;

    private ADMobGenSDK() {
    }

    public static ADMobGenSDK instance() {
        return INSTANCE;
    }

    public void initSdk(Context context, ADMobGenSdkConfig config) {
        this.context = context.getApplicationContext();
    }

    public Context getAdMobSdkContext() {
        return context;
    }
}
