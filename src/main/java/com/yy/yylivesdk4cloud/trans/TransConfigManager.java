/*
 * Turns JSON config strings into maps from integer to integer and hands each non-empty map to
 * native code. Each map goes under a numeric type: 1 for the common set and 2 for the audio set.
 * onConfig picks the parser by key, both parsers share parseIntToIntConfig, and the single
 * instance keeps no state between calls.
 */
package com.yy.yylivesdk4cloud.trans;

import android.util.Log;

import com.yy.yylivesdk4cloud.helper.YYLiveLog;
import com.yy.yylivesdk4cloud.helper.YYLiveNative;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class TransConfigManager {
    private static final int TRANS_ARGO_CONFIG_TYPE_COMMON = 1;
    private static final int TRANS_ARGO_CONFIG_TYPE_AUDIO = 2;
    private static final String ARGO_CONFIG_KEY_COMMON_CONFIG = "TransCommonConfig";
    private static final String ARGO_CONFIG_KEY_AUDIO_CONFIG = "TransAudioConfig";

    private static final String TAG = "cfg_" + TransConfigManager.class.getSimpleName();

    public static final String [] ARGO_CONFIG_KEYS = new String[] {
            ARGO_CONFIG_KEY_COMMON_CONFIG,
            ARGO_CONFIG_KEY_AUDIO_CONFIG
    };

    private TransConfigManager() {}

    /**
     * The holder is loaded only on the first call to instance(), so the instance is created once,
     * lazily, with class loading giving thread safety.
     */
    private static class SingletonHolder {
        private static final TransConfigManager INSTANCE = new TransConfigManager();
    }

    public static TransConfigManager instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null key, null or empty JSON, or any key other than the two names is ignored.
     */
    public void onConfig(String key, String json) {

        if (key == null || json == null || json.isEmpty()) {
            return;
        }

        if (key.equals(ARGO_CONFIG_KEY_COMMON_CONFIG)) {
            parseCommonConfig(json);
        }  else if (key.equals(ARGO_CONFIG_KEY_AUDIO_CONFIG)) {
            parseAudioConfig(json);
        }

    }

    private void parseCommonConfig(String json) {
        HashMap<Integer, Integer> map = parseIntToIntConfig(ARGO_CONFIG_KEY_COMMON_CONFIG, json);
        // An empty map is not sent, whether it comes from empty JSON or a parse failure, so values
        // already set in native code stay as they were.
        if (!map.isEmpty()) {
            YYLiveNative.setArgoConfig(TRANS_ARGO_CONFIG_TYPE_COMMON, map);
        }
    }

    private void parseAudioConfig(String json) {
        HashMap<Integer, Integer> map = parseIntToIntConfig(ARGO_CONFIG_KEY_AUDIO_CONFIG, json);
        if (!map.isEmpty()) {
            YYLiveNative.setArgoConfig(TRANS_ARGO_CONFIG_TYPE_AUDIO, map);
        }
    }

    private HashMap<Integer, Integer> parseIntToIntConfig(String configKey, String json) {
        HashMap<Integer,Integer> config = new HashMap<>();

        if (json == null || json.isEmpty())
            return config;

        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<?> jsonKeys = jsonObject.keys();
            while(jsonKeys.hasNext()) {
                String key = jsonKeys.next().toString();
                try {
                    // Both key and value are read as long and cut to int, so a key of 4294967297
                    // becomes 1.
                    int k = (int)Long.parseLong(key);
                    int v = (int)jsonObject.getLong(key);
                    config.put(k, v);
                    Log.d(TAG, String.format("key:%d, val:%d",k, v));
                } catch (Exception e) {
                    YYLiveLog.info(TAG, " %s: parse %s config fail :",configKey,key);
                }
            }
        } catch (Exception e) {
            // If the text is not a JSON object at all, anything gathered is dropped and an empty
            // map is returned.
            Log.d(TAG, "error"+e.toString());
            config.clear();
        }
        return config;
    }

}
