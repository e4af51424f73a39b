/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): the client the app talks to. */
package com.yy.abtest;

import android.content.Context;

import org.json.JSONObject;

public interface IYYABTestClient {
    void init(Context context, String appKey, String appId);

    void setLayerConfigVal(String layerId, JSONObject groupValue);

    void reportEvent(String layerId);

    String getConfigAndReportHido(String key);

    String getConfigNotReportHido(String key);

    void getConfigAndReportHido(String key, IYYABTestCallback callback);

    JSONObject getLayerConfig(String layerId);

    void getLayerConfig(String layerId, IGetLayerConfigCallback callback, long timeout);

    void addConfigChangedListener(String layerId, IConfigChangedCallback callback);

    void removeConfigChangedListener(IConfigChangedCallback callback);

    void reportLayerEvent(String layerId);

    IYYABTestConfig config();
}
