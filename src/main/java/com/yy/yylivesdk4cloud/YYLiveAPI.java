/*
 * Part of the plain stand-in for the YY audio streaming SDK (a native engine that can't be had here):
 * no sound is captured, sent or played; see YYLiveAPI.
 */
package com.yy.yylivesdk4cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yy.yylivesdk4cloud.audio.IAudioFrameObserver;

import java.util.ArrayList;

/**
 * The engine behind YYLiveRtcEngine. It keeps the settings it is given and answers joins and leaves
 * the way the native engine does, with a PlayStatusInfo notification on the registered handler
 * (status 0 joined, 2 left); it carries no audio.
 */
public final class YYLiveAPI {
    /**
     * The what-code of every Message notifyPlayStatus posts, so a handler tells play-status
     * messages apart by it.
     */
    static final int NOTIFY_PLAY_STATUS = 2;
    /**
     * Status carried in PlayStatusInfo after a successful join.
     */
    static final int PLAY_JOINED = 0;
    /**
     * Status carried in PlayStatusInfo after a successful leaveMedia.
     */
    static final int PLAY_LEFT = 2;
    /**
     * Created when the class loads and handed out by sharedInstance; Publisher.startPublishAudio
     * reads this instance's joined flag, not that of the engine that owns the publisher.
     */
    private static final YYLiveAPI INSTANCE = new YYLiveAPI();

    /**
     * One Player and one Publisher per engine; getPlayer and getPublisher return the same objects
     * on each call, so their settings persist across calls.
     */
    private final Player player = new Player();
    private final Publisher publisher = new Publisher();
    /**
     * Null until registerNotificationHandler is called; while null, joins and leaves still change
     * state but post nothing.
     */
    private Handler notificationHandler;
    /**
     * Set by initWithAppId and cleared by deInit; join refuses while it is false.
     */
    private boolean inited;
    /**
     * True from a successful join until leaveMedia or deInit.
     */
    private boolean joined;
    /**
     * Only whether this is null matters to join; its contents are never read here.
     */
    private byte[] token;
    private int userRole;

    public static YYLiveAPI sharedInstance() {
        return INSTANCE;
    }

    public static void enableLog(boolean enable, int level, String path, IYYLogCallback callback) {
    }

    /**
     * Ignores its arguments and always succeeds, so it can be called again without deInit.
     */
    public boolean initWithAppId(long appId, long sceneId, Context context) {
        inited = true;
        return true;
    }

    /**
     * Clears joined without posting PLAY_LEFT, so a registered handler hears of no leave when
     * deInit ends a joined session.
     */
    public void deInit() {
        inited = false;
        joined = false;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setSceneId(long sceneId) {
    }

    public void setChannelProfile(int profile) {
    }

    public void enableLowLatency(boolean enable) {
    }

    public void setAreaType(int zoneType) {
    }

    public void registerNotificationHandler(Handler handler) {
        notificationHandler = handler;
    }

    public void updateToken(byte[] accessToken) {
        token = accessToken;
    }

    /**
     * The uid becomes its decimal text, e.g. 42 gives "42", which is the stream name in the
     * PLAY_JOINED notification.
     */
    public boolean joinMedia(long uid) {
        return join(String.valueOf(uid));
    }

    public boolean joinMedia(String uid, long appId, long sceneId) {
        return join(uid);
    }

    /**
     * Fails with no notification unless initWithAppId ran and a token was given; a second join
     * while already joined succeeds again and posts a second PLAY_JOINED.
     */
    private boolean join(String uid) {
        if (!inited || token == null) {
            return false;
        }
        joined = true;
        notifyPlayStatus(uid, PLAY_JOINED);
        return true;
    }

    /**
     * Returns false with no notification when not joined; otherwise clears joined and publishing,
     * then posts PLAY_LEFT with an empty stream name.
     */
    public boolean leaveMedia() {
        if (!joined) {
            return false;
        }
        joined = false;
        // Publishing ends with the leave, so isPublishing reads false afterwards even without
        // stopPublishAudio.
        publisher.publishing = false;
        notifyPlayStatus("", PLAY_LEFT);
        return true;
    }

    boolean isJoined() {
        return joined;
    }

    public void setUserRole(int role) {
        userRole = role;
    }

    public Player getPlayer() {
        return player;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPlayVolumeInterval(int interval, int moreThanThd, int lessThanThd) {
    }

    public void setCaptureVolumeInterval(int interval, int moreThanThd, int lessThanThd) {
    }

    /**
     * Nothing is recorded, so this always reports failure.
     */
    public boolean startAudioSaver(String filePath, int saverMode, int fileMode) {
        return false;
    }

    public boolean stopAudioSaver() {
        return false;
    }

    public void setExternalAudioProcessor(long processPtr) {
    }

    public void enableAudioPlaySpectrum(boolean enable) {
    }

    public void setAudioPlaySpectrumInfo(int numberOfBands, int interval) {
    }

    public void sendUserAppMsgData(byte[] data) {
    }

    public void enableAudioDataIndication(boolean enable) {
    }

    public void enableCapturePcmDataCallBack(boolean enable, int sampleRate, int channelCnt) {
    }

    /**
     * Always false, whatever the arguments.
     */
    public boolean enableRenderPcmDataCallBack(boolean enable, int sampleRate, int channelCnt) {
        return false;
    }

    /**
     * Accepts any observer, including null, and always returns 0.
     */
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    /**
     * The new stream has speakerUid 0 and uid as its name; the PlayStatusInfo is the message's
     * obj.
     */
    private void notifyPlayStatus(String uid, int status) {
        Handler handler = notificationHandler;
        if (handler != null) {
            YYLiveStream stream = new YYLiveStream();
            stream.streamName = uid;
            // Message.obtain makes the handler the target, and sendMessage only queues it, so the
            // handler runs on its own looper after join or leaveMedia has returned.
            handler.sendMessage(Message.obtain(handler, NOTIFY_PLAY_STATUS, new YYLiveNotification.PlayStatusInfo(stream, status)));
        }
    }

    /** Playback of the room's streams: remembers the mute and volume settings. */
    public static final class Player {
        /**
         * Defaults: nothing muted, loudspeaker on, speaker volume 100.
         */
        private boolean allMute;
        private boolean loudSpeaker = true;
        private int speakerVolume = 100;

        public void startPlayStreams(ArrayList<YYLiveStream> streams, ArrayList<YYLiveGroup> groups) {
        }

        public void stopPlayStreams(ArrayList<YYLiveStream> streams, ArrayList<YYLiveGroup> groups) {
        }

        public void enableLoudSpeaker(boolean enable) {
            loudSpeaker = enable;
        }

        public boolean getLoudSpeakerEnabled() {
            return loudSpeaker;
        }

        public void enableAllMute(boolean mute) {
            allMute = mute;
        }

        public boolean isAllMute() {
            return allMute;
        }

        public void enableMute(boolean mute, String uid) {
        }

        public void enableMute(boolean mute, YYLiveStream stream) {
        }

        /**
         * Stores any value, negative or above 100, with no check, and always returns true.
         */
        public boolean setSpeakerVolume(int volume) {
            speakerVolume = volume;
            return true;
        }

        public boolean setPlayVolume(int volume, YYLiveStream stream) {
            return true;
        }
    }

    /** Publishing of one's own voice: only whether it is on, and the settings. */
    public static final class Publisher {
        private boolean publishing;
        private int micVolume = 100;

        public boolean startPublishAudio(String streamName, ArrayList<String> groups, YYPublishAudioConfig config) {
            // Succeeds only while the shared engine is joined: called before joinMedia it returns
            // false and isPublishing stays false.
            publishing = INSTANCE.joined;
            return publishing;
        }

        public void stopPublishAudio() {
            publishing = false;
        }

        public boolean isPublishing() {
            return publishing;
        }

        /**
         * Stores the volume unchecked and always returns true.
         */
        public boolean setMicVolume(int volume) {
            micVolume = volume;
            return true;
        }

        public void setSoundEffect(int preset) {
        }

        public void setAudioSourceType(int mode) {
        }

        /**
         * Always false, so in-ear monitoring never turns on.
         */
        public boolean enableInEarMonitor(boolean enable) {
            return false;
        }

        public void EnableEqualizer(boolean enable) {
        }

        public void SetGqGains(int[] gains) {
        }

        public void EnableReverb(boolean enable) {
        }

        public void setReverbExParameter(float roomSize, float preDelay, float reverberance, float hfDamping, float toneLow,
                                         float toneHigh, float wetGain, float dryGain, float stereoWidth) {
        }

        public void EnableCompressor(boolean enable) {
        }

        public void SetCompressorParam(int threshold, int makeupGain, int ratio, int knee, int releaseTime, int attackTime) {
        }

        public void EnableLimiter(boolean enable) {
        }

        public void SetLimiterParam(float ceiling, float threshold, float preGain, float release, float attack,
                                    float lookahead, float lookaheadRatio, float rms, float stLink) {
        }
    }
}
