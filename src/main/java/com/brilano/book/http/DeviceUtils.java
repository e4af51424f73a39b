package com.brilano.book.http;

import android.os.Build;
import android.text.TextUtils;

import com.brilano.book.config.BasicConfig;

import tv.athena.util.AppVersionUtil;
import tv.athena.util.ChannelUtil;
import tv.athena.util.NetworkUtils;

public class DeviceUtils {

    /**
     * NetworkUtils type 1 maps to 2, and every other value maps to 1.
     */
    public static int getNetworkType() {
        int type = NetworkUtils.getNetworkType(BasicConfig.getInstance().getContext());
        return type == 1 ? 2 : 1;
    }

    public static int getCarrierType() {
        // codes 1 to 3 for the known operators, 4 for any other
        String carrierName = NetworkUtils.getOperatorName(BasicConfig.getInstance().getContext());
        // carrierName is the receiver of equals, so NetworkUtils must return a non-null operator
        // name.
        if (carrierName.equals(NetworkUtils.Operators.INSTANCE.firstOperator())) {
            return 1;
        } else if (carrierName.equals(NetworkUtils.Operators.INSTANCE.secondOperator())) {
            return 2;
        } else if (carrierName.equals(NetworkUtils.Operators.INSTANCE.thirdOperator())) {
            return 3;
        } else {
            return 4;
        }
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getProtocolVersion() {
        return "1";
    }

    /**
     * Each getter looks its value up on first use and caches it. An empty result is not cached, so
     * that source is queried again on every call.
     */
    public static class DeviceInfo {
        private String os;
        private String osVersion;
        private String channel;
        private String model;
        private String deviceId;
        private String protocolVersion;

        public String getOs() {
            if (TextUtils.isEmpty(os)) {
                this.os = "android";
            }
            return os;
        }

        public String getOsVersion() {
            if (TextUtils.isEmpty(osVersion)) {
                this.osVersion = android.os.Build.VERSION.RELEASE;
            }
            return osVersion;
        }

        public String getAppVersion() {
            return AppVersionUtil.getVersionName(BasicConfig.getInstance().getContext());
        }

        public String getChannel() {
            if (TextUtils.isEmpty(channel)) {
                this.channel = ChannelUtil.getChannel(BasicConfig.getInstance().getContext());
            }
            return channel;
        }

        public String getModel() {
            if (TextUtils.isEmpty(model)) {
                this.model = getDeviceModel();
            }
            return model;
        }

        public String getDeviceId() {
            if (TextUtils.isEmpty(deviceId)) {
                this.deviceId = ChannelUtil.getDeviceId(BasicConfig.getInstance().getContext());
            }
            return deviceId;
        }

        public String getProtocolVersion() {
            if (TextUtils.isEmpty(protocolVersion)) {
                this.protocolVersion = DeviceUtils.getProtocolVersion();
            }
            return protocolVersion;
        }
    }
}
