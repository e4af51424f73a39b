package com.yy.mobile.framework.revenuesdk.gift;

import org.json.JSONObject;

/**
 * A gift list as cached on disk: its channel (cacheType) and category (cacheId), version hash,
 * icon url prefix and the compressed list.
 */
public class GiftCacheInfo {
    public int cacheType;
    public int cacheId;
    public String md5Hash = "";
    public String urlPrefix = "";
    public String compressData = "";

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("cacheType", cacheType).put("cacheId", cacheId).put("md5Hash", md5Hash)
                    .put("urlPrefix", urlPrefix).put("compressData", compressData);
        } catch (Exception ignored) {
            // the keys are fixed and the values plain
        }
        return json.toString();
    }

    /** An empty info when the text is no cache entry. */
    public static GiftCacheInfo fromJsonString(String text) {
        GiftCacheInfo info = new GiftCacheInfo();
        try {
            JSONObject json = new JSONObject(text);
            info.cacheType = json.optInt("cacheType");
            info.cacheId = json.optInt("cacheId");
            info.md5Hash = json.optString("md5Hash");
            info.urlPrefix = json.optString("urlPrefix");
            info.compressData = json.optString("compressData");
        } catch (Exception e) {
            // not a cache entry
        }
        return info;
    }
}
