/*
 * Stand-in for the maker's kinds settings library (not served): the builder that starts the YY A/B
 * client for the kinds (logger, user id, channel, test environment; d() starts it).
 */
package com.duowan.kindsActivity.session;

import android.content.Context;

import com.duowan.mobile.main.kinds.ILogger;
import com.yy.abtest.YYABTestSDK;
import com.yy.abtest.core.YYABTestClient;

public class KindsSession {
    private final Context context;
    private final String appKey;
    private final String appId;

    public KindsSession(Context context, String appKey, String appId) {
        this.context = context;
        this.appKey = appKey;
        this.appId = appId;
    }

    public KindsSession a(ILogger logger) {
        return this;
    }

    public KindsSession a(long uid) {
        YYABTestSDK.getInstance().setUid(uid);
        return this;
    }

    public KindsSession a(String channel) {
        YYABTestSDK.getInstance().setChannel(channel);
        return this;
    }

    public KindsSession a(boolean isTestEnv) {
        YYABTestSDK.getInstance().setUseDebugEnv(isTestEnv);
        return this;
    }

    /** Starts the A/B client: it loads the kept configs and fetches the current ones. */
    public void d() {
        YYABTestClient client = YYABTestSDK.getInstance();
        client.init(context.getApplicationContext(), appKey, appId);
    }
}
