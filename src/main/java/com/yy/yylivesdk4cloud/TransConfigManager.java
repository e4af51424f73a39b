/*
 * Routes named config strings to a JSON parser and forwards the parsed maps to native code. A
 * single lazily created instance owns a TransJsonParseImp that holds this instance as its
 * callback. onConfig picks the parse method by key, parsing runs on the parser's own thread, and
 * the notify methods pass non-empty maps to YYLiveNative.setArgoConfig tagged with type 1 for
 * common or 2 for audio.
 */
package com.yy.yylivesdk4cloud;

import android.util.Log;

import com.yy.yylivesdk4cloud.helper.YYLiveNative;

import java.util.HashMap;

public class TransConfigManager implements  ITransConfigCallbackInterface {
    private static final String TAG = "cfg_TransConfigManage";

    /**
     * The holder class loads on the first instance() call, and that class loading creates the
     * instance exactly once.
     */
    private static class SingletonHolder {
        private static final TransConfigManager INSTANCE = new TransConfigManager();
    }

    private static final String ARGO_CONFIG_KEY_COMMON_CONFIG = "TransCommonConfig";
    private static final String ARGO_CONFIG_KEY_AUDIO_CONFIG = "TransAudioConfig";
    public static final String []  ARGO_CONFIG_KEYS = {
            ARGO_CONFIG_KEY_COMMON_CONFIG,
            ARGO_CONFIG_KEY_AUDIO_CONFIG
    };

    private static final int TRANS_ARGO_CONFIG_TYPE_COMMON = 0x01;
    private static final int TRANS_ARGO_CONFIG_TYPE_AUDIO = 0x02;

    private ITransJsonParseInterface mTransJsonParseImp = null;

    private TransConfigManager(){
        mTransJsonParseImp = new TransJsonParseImp(this);
    }

    public static TransConfigManager instance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null type, null or empty config are ignored, and keys other than the two known names fall
     * through with no effect.
     */
    public void onConfig(final String cfgType, final String config) {
        if(null == cfgType|| null == config || config.isEmpty()){
            return;
        }
        Log.d(TAG, " onConfig " + cfgType+ " : "+ config);
        switch (cfgType) {
            case ARGO_CONFIG_KEY_COMMON_CONFIG:
                mTransJsonParseImp.parseCommonConfig(config);
                break;
            case ARGO_CONFIG_KEY_AUDIO_CONFIG:
                mTransJsonParseImp.parseAudioConfig(config);
                break;
            default:
        }
    }

    @Override
    public void notifyCommonConfigResult(HashMap<Integer, Integer> configRet) {
        // Null or empty maps are dropped, so native code is called only with at least one entry.
        if( null == configRet ||configRet.isEmpty()){
            return;
        };
        YYLiveNative.setArgoConfig(TRANS_ARGO_CONFIG_TYPE_COMMON, configRet);
    }

    @Override
    public void notifyAudioConfigResult(HashMap<Integer, Integer> configRet) {
        if( null == configRet ||configRet.isEmpty()){
            return;
        };
        YYLiveNative.setArgoConfig(TRANS_ARGO_CONFIG_TYPE_AUDIO, configRet);
    }


}
