/*
 * Wraps the TTAdSdk so that it is set up once and reached through one accessor. init builds a
 * config from the TTNET_UNION app id, the app name resource and BasicConfig's debug flag, then
 * starts the SDK and records that in sInit. getAdManager throws until init has run, so init must
 * come first.
 */
package com.brilano.book.core.adunion.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.brilano.book.R;
import com.brilano.book.config.BasicConfig;
import com.brilano.book.core.adunion.AdUnionType;

/**
 * 穿山甲应用管理
 */
public class TtAdManager {

    /**
     * Set to true only after TTAdSdk.init returns and never reset, so it marks the first
     * successful init for the life of the process.
     */
    private static boolean sInit;

    /**
     * 必须先调用init方法
     */
    public static TTAdManager getAdManager() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        doInit(context);
    }

    //接入网盟广告sdk的初始化操作
    private static void doInit(Context context) {
        // Any later call, even with another Context, finds the flag set and returns without
        // touching the SDK.
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context));
            sInit = true;
        }

    }

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(AdUnionType.TTNET_UNION.getAppId())
                .useTextureView(false)
                .appName(context.getResources().getString(R.string.app_name))
                .titleBarTheme(-1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(BasicConfig.getInstance().isDebuggable())
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .build();

    }

}
