/*
 * Stand-in for the revenue SDK base (package absent, outside code): the settings a revenue is created with.
 */
package com.yy.mobile.framework.revenuesdk;

import android.content.Context;

import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;

import tv.athena.revenue.api.RevenueCallback;

public final class RevenueSdkConfig {
    public long uid;
    public int usedChannel;
    public int currencyType;
    public String countryCode;
    public IRevenueDataSender dataSender;
    public Context appContext;
    public String hdid;
    public String extraInfo;
    public RevenueCallback callback;

    public static final class Builder {
        private final RevenueSdkConfig config = new RevenueSdkConfig();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setUid(long uid) {
            config.uid = uid;
            return this;
        }

        public Builder setUsedChannel(int usedChannel) {
            config.usedChannel = usedChannel;
            return this;
        }

        public Builder setCurrencyType(int currencyType) {
            config.currencyType = currencyType;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            config.countryCode = countryCode;
            return this;
        }

        public Builder setDataSender(IRevenueDataSender dataSender) {
            config.dataSender = dataSender;
            return this;
        }

        public Builder setAppContext(Context appContext) {
            config.appContext = appContext;
            return this;
        }

        public Builder setHdid(String hdid) {
            config.hdid = hdid;
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            config.extraInfo = extraInfo;
            return this;
        }

        public Builder setCallback(RevenueCallback callback) {
            config.callback = callback;
            return this;
        }

        public RevenueSdkConfig build() {
            return config;
        }
    }
}
