package com.yy.yycloud.bs2.conf;

import android.content.Context;

import com.yy.yycloud.bs2.Bs2Manager;

import tv.athena.util.AppVersionUtil;
import tv.athena.util.ChannelUtil;
import tv.athena.util.NetworkUtils;

/**
 * The app and device facts sent with transfer statistics, read from the context Bs2Manager holds
 * (none before the first uploader is made).
 */
public class DeviceInfo {

    private static Context context() {
        return Bs2Manager.getInstance().getContext();
    }

    public static String getAppId() {
        return context() == null ? null : context().getPackageName();
    }

    public static String getAppVersion() {
        return context() == null ? null : AppVersionUtil.getVersionName(context());
    }

    public static String getDeviceId() {
        return context() == null ? null : ChannelUtil.getDeviceId(context());
    }

    public static Integer getNetwork() {
        return context() == null ? null : NetworkUtils.getNetworkType(context());
    }
}
