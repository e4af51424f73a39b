/*
 * Part of the plain stand-in for the YY audio streaming SDK (a native engine that can't be had here):
 * no sound is captured, sent or played; see YYLiveAPI.
 */
package com.yy.yylivesdk4cloud;

/**
 * What the engine reports to the app.
 */
public interface YYLiveRtcEventHandler {
    void onJoinChannelSuccess(String channel, String uid, int elapsed);

    void onLeaveChannel(RtcStats stats);

    void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume);

    void onCaptureVolumeIndication(int totalVolume, int cpt, int micVolume);

    void onSdkAuthResult(int result);

    void onBizAuthResult(boolean bPublish, int result);

    void onAudioPlayData(byte[] data, long cpt, long pts, String uid, long duration);

    void onAudioPlaySpectrumData(byte[] data);

    void onAudioCapturePcmData(byte[] data, int dataSize, int sampleRate, int channel);

    void onAudioRenderPcmData(byte[] data, int dataSize, long duration, int sampleRate, int channel);

    void onRecvUserAppMsgData(byte[] data, String uid);

    void onSendAppMsgDataFailedStatus(int status);

    void onConnectionLost();

    void onConnectionInterrupted();

    void onAudioRouteChanged(int routing);

    void onAudioQuality(String uid, int quality, short delay, short lost);

    void onError(int error);

    class AudioVolumeInfo {
        public String uid;
        public int volume;
        public int pts;
    }

    class RtcStats {
        public int temp;
    }
}
