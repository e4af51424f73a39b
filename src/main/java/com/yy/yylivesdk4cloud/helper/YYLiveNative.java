/*
 * Part of the plain stand-in for the YY audio streaming SDK (a native engine that can't be had here):
 * no sound is captured, sent or played; see YYLiveAPI.
 */
package com.yy.yylivesdk4cloud.helper;

import java.util.HashMap;

public final class YYLiveNative {
    private YYLiveNative() {
    }

    public static void setVoiceOnlySdk(boolean voiceOnly) {
    }

    public static void setChannelName(String channelName) {
    }

    public static void setArgoConfig(int configType, HashMap<Integer, Integer> config) {
    }
}
