/*
 * Part of the plain stand-in for the YY audio streaming SDK (a native engine that can't be had here):
 * no sound is captured, sent or played; see YYLiveAPI.
 */
package com.yy.yylivesdk4cloud;

import java.util.Collection;
import java.util.Map;

/**
 * The notifications the engine posts to YYLiveRtcEngine's handler; the stand-in posts only
 * PlayStatusInfo.
 */
public final class YYLiveNotification {
    /**
     * Private, so this class is only a holder for the nested notification types and is never
     * instantiated.
     */
    private YYLiveNotification() {
    }

    /**
     * With no constructor or setter, an instance made here keeps a null stream name and status 0.
     */
    public static class PublishStatusInfo {
        private String streamName;
        private int status;

        public String getStreamName() {
            return streamName;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class PublishRunTimeInfo {
    }

    /**
     * The only notification YYLiveAPI posts, built in notifyPlayStatus with a fresh stream named
     * by the uid (empty on leave) and status 0 for joined or 2 for left.
     */
    public static class PlayStatusInfo {
        private final YYLiveStream stream;
        private final int status;

        /**
         * Keeps the stream reference as given, so later changes to that stream object show through
         * getStream.
         */
        public PlayStatusInfo(YYLiveStream stream, int status) {
            this.stream = stream;
            this.status = status;
        }

        public YYLiveStream getStream() {
            return stream;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Public fields with defaults: a null speaker list, volume 0 and pts 0 until someone sets
     * them.
     */
    public static class YYVolumeInfo {
        public Collection<Long> mActualSpeakerUidList;
        public int mVolume;
        public long mPts;
    }

    /**
     * Volume readings keyed by a Long; getVolumeInfos returns the field itself, which stays null
     * until it is set.
     */
    public static class AudioVolumeInfo {
        private Map<Long, YYVolumeInfo> volumeInfos;

        public Map<Long, YYVolumeInfo> getVolumeInfos() {
            return volumeInfos;
        }
    }

    /**
     * Capture volume figures held in public fields, all 0 by default.
     */
    public static class YYAudioCaptureVolume {
        public int mVolume;
        public long mCpt;
        public int mMicVolume;
    }

    /**
     * Only getters and no way to set the fields, so a new instance reports appId 0, uid 0 and
     * result 0.
     */
    public static class SdkAuthResult {
        private long appId;
        private long uid;
        private int sdkAuthResult;

        public long getAppId() {
            return appId;
        }

        public long getUid() {
            return uid;
        }

        public int getSdkAuthResult() {
            return sdkAuthResult;
        }
    }

    /**
     * A new instance reports null stream and group, result 0 and publishAuth false.
     */
    public static class BizAuthResult {
        private YYLiveStream authStream;
        private YYLiveGroup authGroup;
        private int bizAuthResult;
        private boolean publishAuth;

        public YYLiveStream getAuthStream() {
            return authStream;
        }

        public YYLiveGroup getAuthGroup() {
            return authGroup;
        }

        public int getBizAuthResult() {
            return bizAuthResult;
        }

        public boolean isPublishAuth() {
            return publishAuth;
        }
    }

    public static class InitiateHttpsRequest {
        private String reqUrl;
        private int target;

        public String getReqUrl() {
            return reqUrl;
        }

        public int getTarget() {
            return target;
        }
    }

    /**
     * getData returns the stored array itself, not a copy, so a caller's changes to it change this
     * notification.
     */
    public static class AudioDataInfo {
        private long uid;
        private int duration;
        private int cpt;
        private int pts;
        private byte[] data;

        public long getUid() {
            return uid;
        }

        public int getDuration() {
            return duration;
        }

        public int getCpt() {
            return cpt;
        }

        public int getPts() {
            return pts;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class AudioPlaySpectrumData {
        private byte[] data;

        public byte[] getData() {
            return data;
        }
    }

    public static class AudioCapturePcmData {
        private byte[] data;
        private int dataSize;
        private int sampleRate;
        private int channel;

        public byte[] getData() {
            return data;
        }

        public int getDataSize() {
            return dataSize;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannel() {
            return channel;
        }
    }

    /**
     * Adds a duration to the capture payload, so a render payload can also be handled wherever an
     * AudioCapturePcmData is expected.
     */
    public static class AudioRenderPcmData extends AudioCapturePcmData {
        private long duration;

        public long getDuration() {
            return duration;
        }
    }

    public static class UserAppMsgData {
        private long uid;
        private byte[] data;

        public long getUid() {
            return uid;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class AppMsgDataFailedStatus {
        private int failedStatus;

        public int getFailedStatus() {
            return failedStatus;
        }
    }

    /**
     * Pairs an int uid with a string uid; a new instance has 0 and null.
     */
    public static class UidInt2String {
        private int uidInt;
        private String uidString;

        public int getUidInt() {
            return uidInt;
        }

        public String getUidString() {
            return uidString;
        }
    }
}
