/*
 * Part of the plain stand-in for the YY audio streaming SDK (a native engine that can't be had here):
 * no sound is captured, sent or played; see YYLiveAPI.
 */
package com.yy.yylivesdk4cloud;

public class YYPublishAudioConfig {
    public final int mode;
    public boolean bUseAudioProfile;
    public int channelProfile;
    public int audioProfile;
    public int commutMode;
    public int scenarioMode;

    public YYPublishAudioConfig(int mode) {
        this.mode = mode;
    }
}
