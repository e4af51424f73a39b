package com.yy.yylivesdk4cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.yylivesdk4cloud.audio.IAudioFrameObserver;
import com.yy.yylivesdk4cloud.helper.YYLiveHttpsRequestHandler;
import com.yy.yylivesdk4cloud.helper.YYLiveLog;
import com.yy.yylivesdk4cloud.helper.YYLiveNative;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * RTC engine class.
 */
public class YYLiveRtcEngine {
    private YYLiveRtcEngine(){}
    /**
     * Delivers native notifications to the listener on the handler's looper. msg.what selects the
     * payload type cast from msg.obj, and codes without a case are dropped.
     */
    private static class NotificationHandler extends Handler {
        private final WeakReference<YYLiveRtcEngine> mRtcEngine;

        public NotificationHandler(YYLiveRtcEngine engine) {
            mRtcEngine = new WeakReference<>(engine);
        }

        public NotificationHandler(YYLiveRtcEngine engine, Looper looper) {
            super(looper);
            mRtcEngine = new WeakReference<>(engine);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {// 推流事件
                    YYLiveNotification.PublishStatusInfo info = (YYLiveNotification.PublishStatusInfo) msg.obj;
                    YYLiveLog.release(TAG, String.format("YYLiveNotification.PublishStatusInfo stream=%s status=%d", info.getStreamName(), info.getStatus()));
                    break;
                }
                case 1: {// 推流信息
                    YYLiveNotification.PublishRunTimeInfo info = (YYLiveNotification.PublishRunTimeInfo) msg.obj;
                    break;
                }
                case 2: {// 订阅事件
                    YYLiveNotification.PlayStatusInfo info = (YYLiveNotification.PlayStatusInfo) msg.obj;
                    YYLiveLog.release(TAG, String.format("YYLiveNotification.PlayStatusInfo stream=%s status=%d", info.getStream().streamName, info.getStatus()));
                    // Play status 0 is reported as a successful join and status 2 as leaving the
                    // channel. Other status values are logged but not forwarded. The RtcStats
                    // passed on leave is a fresh, default-filled object.
                    switch(info.getStatus()) {
                        case 0: {
                            if (mRtcEventHandler != null) {
                                // The engine is only reached through mRtcEngine.get(). The target
                                // is the SingleonHolder instance, which a static final field holds
                                // for the life of the process, so get() does not return null here.
                                mRtcEventHandler.onJoinChannelSuccess(mRtcEngine.get().getChannelName(), mRtcEngine.get().getMyUid(), 0);
                            }
                            break;
                        }
                        case 2: {
                            if (mRtcEventHandler != null) {
                                YYLiveRtcEventHandler.RtcStats stats = new YYLiveRtcEventHandler.RtcStats();

                                mRtcEventHandler.onLeaveChannel(stats);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 5: {// 订阅音量事件
                    YYLiveNotification.AudioVolumeInfo info = (YYLiveNotification.AudioVolumeInfo) msg.obj;

                    if (info.getVolumeInfos() != null){
                        int totalVolume = 0;
                        ArrayList<YYLiveRtcEventHandler.AudioVolumeInfo> volumeInfos = new ArrayList<>();

                        int count = 0;
                        for (Map.Entry<Long, YYLiveNotification.YYVolumeInfo> volumeInfoEntry : info.getVolumeInfos().entrySet()) {
                            if (volumeInfoEntry.getValue().mActualSpeakerUidList != null && !volumeInfoEntry.getValue().mActualSpeakerUidList.isEmpty()){
                                Iterator it = volumeInfoEntry.getValue().mActualSpeakerUidList.iterator();
                                while (it.hasNext()) {
                                    long uid = (long)it.next();

                                    YYLiveRtcEventHandler.AudioVolumeInfo volumeInfo = new YYLiveRtcEventHandler.AudioVolumeInfo();
                                    // For 32-bit uids the numeric id is reported as its decimal
                                    // string. For string uids the id is looked up in the map that
                                    // notification 9 fills. Speakers with no mapping yet are
                                    // dropped from this report rather than reported by number.
                                    if (mRtcEngine.get().mIs32bitUid) {
                                        volumeInfo.uid = Long.toString(uid);
                                    } else {
                                        volumeInfo.uid = mRtcEngine.get().getStringUid((int)uid);
                                        if (volumeInfo.uid == null || volumeInfo.uid.isEmpty()) {
                                            continue;
                                        }
                                    }
                                    volumeInfo.volume = volumeInfoEntry.getValue().mVolume;
                                    volumeInfo.pts = (int)volumeInfoEntry.getValue().mPts;

                                    // totalVolume is the loudest single speaker, not a sum. For
                                    // example, volumes 30, 70 and 50 report 70.
                                    if (totalVolume < volumeInfo.volume) {
                                        totalVolume = volumeInfo.volume;
                                    }
                                    count += 1;
                                    volumeInfos.add(volumeInfo);

                                    // This only throttles logging. All speakers in one
                                    // notification are logged when the counter is a multiple of
                                    // 200, for example at 0, 200 and 400. The counter only
                                    // advances when a callback was actually delivered.
                                    if (0 == s_playVolumeNotifyCount % 200) {
                                        YYLiveLog.release(TAG, String.format("YYLiveNotification.AudioPlayVolume, [%d] uid %s, volume %d", count, volumeInfo.uid.toString(), volumeInfo.volume));
                                    }
                                }
                            }
                        }

                        int listSize = volumeInfos.size();
                        // An empty result raises no callback, so listeners never receive a
                        // zero-length volume array.
                        if (listSize > 0) {
                            YYLiveRtcEventHandler.AudioVolumeInfo[] volumeInfosArray = new YYLiveRtcEventHandler.AudioVolumeInfo[listSize];
                            for (int i = 0; i < listSize; ++i) {
                                volumeInfosArray[i] = volumeInfos.get(i);
                            }

                            if (mRtcEventHandler != null) {
                                mRtcEventHandler.onAudioVolumeIndication(volumeInfosArray, totalVolume);
                                ++s_playVolumeNotifyCount;
                            }
                        }
                    }
                    break;
                }
                case 4: {// 推流音量事件
                    YYLiveNotification.YYAudioCaptureVolume info = (YYLiveNotification.YYAudioCaptureVolume) msg.obj;
                    if (mRtcEventHandler != null) {
                        mRtcEventHandler.onCaptureVolumeIndication(info.mVolume, (int)info.mCpt, info.mMicVolume);
                    }
                    break;
                }
                case 7: {
                    YYLiveNotification.SdkAuthResult info = (YYLiveNotification.SdkAuthResult) msg.obj;
                    YYLiveLog.release(TAG, String.format("YYLiveNotification.SdkAuthResult appId=%d uid=%d result=%d", info.getAppId(), info.getUid(), info.getSdkAuthResult()));
                    if (mRtcEventHandler != null) {
                        mRtcEventHandler.onSdkAuthResult(info.getSdkAuthResult());
                    }
                    break;
                }
                case 6: { // 权鉴结果
                    YYLiveNotification.BizAuthResult info = (YYLiveNotification.BizAuthResult)msg.obj;
                    YYLiveLog.release(TAG, String.format("YYLiveNotification.BizAuthResult stream=%s group=%s result=%d", info.getAuthStream() != null? info.getAuthStream().streamName : "null", info.getAuthGroup() != null? info.getAuthGroup().groupName : "null", info.getBizAuthResult()));
                    if (mRtcEventHandler != null) {
                        mRtcEventHandler.onBizAuthResult(info.isPublishAuth(), info.getBizAuthResult());
                    }
                    break;
                }
                case 23: {// 请求http数据
                    YYLiveNotification.InitiateHttpsRequest info = (YYLiveNotification.InitiateHttpsRequest) msg.obj;

                    String reqUrl = info.getReqUrl();
                    int target = info.getTarget();
                    YYLiveLog.info(TAG, String.format("YYLiveNotification.InitiateHttpsRequest reqUrl=%s target=%d", reqUrl, target));
                    if (mHttpsRequestHandler != null){
                        mHttpsRequestHandler.send(reqUrl, target);
                    }
                    break;
                }
                case 14: {// 订阅音频数据
                    YYLiveNotification.AudioDataInfo info = (YYLiveNotification.AudioDataInfo) msg.obj;

                    String uidString;
                    long uid = info.getUid();
                    if (mRtcEngine.get().mIs32bitUid){
                        uidString = Long.toString(uid);
                    }
                    else {
                        // Unlike the volume report, an unmapped string uid falls back here to the
                        // decimal form of the numeric uid, so the audio data is still delivered.
                        uidString = mRtcEngine.get().getStringUid((int)uid);
                        if (uidString == null || uidString.isEmpty()) {
                            uidString = Long.toString(uid);

                            if (uidString == null || uidString.isEmpty()) {
                                return;
                            }
                        }
                    }

                    int duration = info.getDuration();
                    int cpt = info.getCpt();
                    int pts = info.getPts();
                    byte[] data = info.getData();
                    int dataLen = (data != null? data.length : 0);

                    // Logging is throttled to one line per 500 notifications. The counter advances
                    // whether or not a listener is set.
                    if (0 == s_playDataNotifyCount % 500) {
                        YYLiveLog.release(TAG, String.format("YYLiveNotification.AudioPlayData,cpt:%d,pts:%d, len:%d", cpt, pts,  dataLen));
                    }
                    ++s_playDataNotifyCount;

                    if (mRtcEventHandler != null) {
                        mRtcEventHandler.onAudioPlayData(data, cpt, pts, uidString, duration);
                    }
                    break;
                }
                case 15: {//订阅频谱数据
                    YYLiveNotification.AudioPlaySpectrumData info = (YYLiveNotification.AudioPlaySpectrumData) msg.obj;

                    if (mRtcEventHandler != null) {
                        mRtcEventHandler.onAudioPlaySpectrumData(info.getData());
                    }
                    break;
                }
                case 16: {//音频采集数据(pcm)
                    YYLiveNotification.AudioCapturePcmData info = (YYLiveNotification.AudioCapturePcmData) msg.obj;

                    if (mRtcEventHandler != null) {
                        mRtcEventHandler.onAudioCapturePcmData(info.getData(), info.getDataSize(), info.getSampleRate(), info.getChannel());
                    }
                    break;
                }
                case 19: {//音频渲染数据(pcm)
                    YYLiveNotification.AudioRenderPcmData info = (YYLiveNotification.AudioRenderPcmData) msg.obj;

                    if (mRtcEventHandler != null) {
                        mRtcEventHandler.onAudioRenderPcmData(info.getData(), info.getDataSize(), info.getDuration(), info.getSampleRate(), info.getChannel());
                    }
                    break;
                }
                case 17:{ // Receive app msg data from other user
                    YYLiveNotification.UserAppMsgData info = (YYLiveNotification.UserAppMsgData) msg.obj;
                    String uidString = Long.toString(info.getUid());
                    if (mRtcEventHandler != null) {
                        mRtcEventHandler.onRecvUserAppMsgData(info.getData(), uidString);
                    }
                    break;
                }
                case 18: {//APP消息发送失败
                    YYLiveNotification.AppMsgDataFailedStatus info = (YYLiveNotification.AppMsgDataFailedStatus)msg.obj;
                    YYLiveLog.info(TAG, String.format("YYLiveNotification.AppMsgDataFailedStatus status=%d", info.getFailedStatus()));
                    if (mRtcEventHandler != null) {
                        mRtcEventHandler.onSendAppMsgDataFailedStatus(info.getFailedStatus());
                    }

                    break;
                }
                case 9: {
                    YYLiveNotification.UidInt2String info = (YYLiveNotification.UidInt2String)msg.obj;
                    // addUid2String first drops any older numeric id that maps to the same string,
                    // so each uid string keeps exactly one numeric id.
                    mRtcEngine.get().addUid2String(info.getUidInt(), info.getUidString());
                    YYLiveLog.release(TAG, String.format("YYLiveNotification.UidInt2String uid=%d str=%s", info.getUidInt(), info.getUidString()));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Gets the channel name.
     *
     * @return The channel name.
     */
    public String getChannelName() {
        return mChannelName;
    }

    /**
     * Gets the uid.
     *
     * @return The uid as passed to joinChannel.
     */
    public String getMyUid(){
        return mMyStrUid;
    }

    /**
     * Shared by create and createWithLoop. It runs under the class lock, so concurrent first calls
     * initialise the native layer only once.
     */
    private static synchronized YYLiveRtcEngine createRtcEngine(Context context, String appId, long sceneId, YYLiveRtcEventHandler handler) {
        // Only the first call after startup or after destroy() applies its arguments. Later calls
        // return the same instance and ignore appId, sceneId, context and handler.
        if(!mIsInited) {
            mRtcEventHandler = handler;
            mHttpsRequestHandler = new YYLiveHttpsRequestHandler();

            // appId must be a decimal string that fits an int. Otherwise Integer.parseInt throws
            // NumberFormatException before any state is set.
            sMyAppId = Integer.parseInt(appId);
            sMySceneId = sceneId;
            YYLiveAPI.sharedInstance().initWithAppId(sMyAppId, sMySceneId, context);
            mIsInited = true;
        }

        return SingleonHolder.INSTANCE;
    }

    /**
     * Creates an RTC engine object.
     *
     * @param context Android context.
     * @param appId The app id for creating the RTC engine, as a decimal string.
     * @param sceneId The id for the scene of the creating engine.
     * @param handler The event handler: {@link YYLiveRtcEventHandler}.
     * @return The RTC engine object.
     */
    public static synchronized YYLiveRtcEngine create(Context context, String appId, long sceneId, YYLiveRtcEventHandler handler) {
        YYLiveRtcEngine rtcEngine = createRtcEngine(context, appId, sceneId, handler);

        // The handler is built only once per create/destroy cycle. Without a looper argument, the
        // Android Handler binds to the calling thread's looper, so the first create call must come
        // from a thread that has one.
        if (mHandler == null) {
            mHandler = new NotificationHandler(rtcEngine);
        }

        return rtcEngine;
    }

    /**
     * Creates an RTC engine object.
     *
     * @param context Android context.
     * @param appId The app id for creating the RTC engine, as a decimal string.
     * @param sceneId The id for the scene of the creating engine.
     * @param handler The event handler: {@link YYLiveRtcEventHandler}.
     * @param looper Looper for event handler.
     * @return The RTC engine object.
     */
    public static synchronized YYLiveRtcEngine createWithLoop(Context context, String appId, long sceneId, YYLiveRtcEventHandler handler, Looper looper) {
        YYLiveRtcEngine rtcEngine = createRtcEngine(context, appId, sceneId, handler);

        // If a handler already exists from an earlier create call, the looper passed here is
        // ignored.
        if (mHandler == null) {
            mHandler = new NotificationHandler(rtcEngine, looper);
        }

        return rtcEngine;
    }

    /**
     * Destroys the RTC engine object.
     */
    public synchronized static void destroy() {
        if (mIsInited) {
            // The channel is left while the native layer is still initialised, and deInit runs
            // before the Java state is reset. resetRtcEngine clears mHandler, so the next create
            // call builds a new handler.
            SingleonHolder.INSTANCE.leaveChannel();
            YYLiveAPI.sharedInstance().deInit();
            mIsInited = false;

            SingleonHolder.INSTANCE.resetRtcEngine();
        }
    }

    /**
     * Gets the SDK version.
     *
     * @return The SDK version.
     */
    public static String getSdkVersion() {
        return YYLiveAPI.sharedInstance().getVersion();
    }

    /**
     * enableLog receives whatever mLogLevel holds at this moment. setLogFilter only stores the
     * level, so it must be called before this method for the level to take effect. A null or empty
     * path turns file logging off.
     */
    public static int setLogFile(String log_path){
        mLogPath = log_path;

        if (log_path != null && !log_path.isEmpty()) {
            YYLiveAPI.enableLog(true, mLogLevel, mLogPath, null);
        }
        else {
            YYLiveAPI.enableLog(false, mLogLevel, mLogPath, null);
        }
        return 0;
    }

    /**
     * Sets up the log callback.
     *
     * @param callback IYYLogCallback
     * @return
     *       - 0: Success.
     *       - < 0: Failure.
     */
    public static int setLogCallback(IYYLogCallback callback) {
        mYyLogCallback = callback;
        if (mYyLogCallback  != null) {
            // The callback route passes an empty path. The level is read at call time, the same as
            // in setLogFile.
            YYLiveAPI.enableLog(true, mLogLevel, "", callback);
        }
        else {
            YYLiveAPI.enableLog(false, mLogLevel, "", callback);
        }
        return 0;
    }

    /**
     * Sets the filter of printing logs.
     *
     * @param logLevel The filter level of printing logs.
     * @return
     *       - 0: Success.
     *       - < 0: Failure.
     */
    public static int setLogFilter(int logLevel){
        // This only records the level. It takes effect at the next setLogFile or setLogCallback
        // call.
        mLogLevel =logLevel;
        return 0;
    }

    /**
     * Sets the scene id.
     *
     * @param sceneId The scene id.
     */
    public void setSceneId(long sceneId) {
        sMySceneId = sceneId;
        YYLiveAPI.sharedInstance().setSceneId(sMySceneId);
    }

    /**
     * Sets the channel scenario.
     *
     * @param profile An integer specifying the channel scenario. Profiles 1, 3 and 4 enable low latency.
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     */
    public int setChannelProfile(int profile) {
        YYLiveLog.release("yrtc", "setChannelProfile: profile=%d", profile);
        boolean enableLowLatency = false;

        // The profile is also kept for enableAudio, which copies it into the publish config.
        mChannelProfile = profile;
        switch(mChannelProfile) {
            case 1:
            case 3:
            case 4: {
                enableLowLatency = true;
                break;
            }
            default: {
                enableLowLatency = false;
            }
        }

        YYLiveAPI.sharedInstance().setChannelProfile(profile);
        YYLiveAPI.sharedInstance().enableLowLatency(enableLowLatency);

        return 0;
    }

    /**
     * Sets the service area for connecting to the media server.
     *
     * @param area The area code of the service area: 0, 1 or 2. Any other value selects the default area and fails.
     *
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     */
    public int setArea(int area) {
        YYLiveLog.release("yrtc", "setArea: area=%d", area);
        int zoneType = 0;
        int ret = 0;

        // map the area code to the native area type
        switch(area){
            case 0:
                zoneType = 0;
                break;
            case 1:
                zoneType = 100;
                break;
            case 2:
                zoneType = 101;
                break;
            // An unknown area still applies the default area type before reporting failure.
            default: {
                zoneType = 0;
                ret = -1;
            }
        }

        YYLiveAPI.sharedInstance().setAreaType(zoneType);
        return ret;
    }

    /**
     * Joins a channel. Users in the same channel can talk to each other.
     *
     * @param accessToken The access token for authentication.
     * @param channelName The name of the channel to join. It must comply with the following requirements: <ul>
     * <li>Use letters, digits, "_", "-".</li>
     * <li>Support up to 64 characters.</li>
     * </ul>
     * @param optionalInfo additional information of this user. It is only logged.
     * @param optionalUid The User ID. It can be assigned as string.
     * @param optionalInt32 the True for 32bit anchor ID. 
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     *       - -1: A channel has already been joined.
     *       - -2: Invalid channel name.
     *       - -3: User id is illegal.
     *       - -4: User id is illegal, prase failed.
     */
    public int joinChannel(byte[] accessToken, String channelName, String optionalInfo, String optionalUid, boolean optionalInt32) {
        YYLiveLog.release("yrtc", "joinChannel: channelName=%s, uid=%s, is32bitUid=%b, token=%s, info=%s", getPrintString(channelName), getPrintString(optionalUid), optionalInt32, getPrintString(accessToken), getPrintString(optionalInfo));

        // mBGroupSubscribe acts as the "joined" flag. It is set only at the end of a successful
        // join and cleared by tryStopSubscribe.
        if (true == mBGroupSubscribe) {
            return -1;
        }

        if (!isValidChannelStream(channelName)) {
            return -2;
        }

        // All argument checks run before any native call. Only the 32-bit parse can fail after
        // mMyStrUid and mIs32bitUid have been overwritten.
        if (optionalUid == null || optionalUid.isEmpty()) {
            return -3;
        }

        mMyStrUid = optionalUid;
        mIs32bitUid = optionalInt32;
        // mMyUid is parsed only for 32-bit uids. For string uids it keeps its previous value, and
        // enableAudio builds the stream name from it.
        if (mIs32bitUid) {
            try {
                mMyUid = Long.parseLong(optionalUid);
            }
            catch (NumberFormatException e) {
                return  -4;
            }
        }

        //
        // use voice only mode
        //
        YYLiveNative.setVoiceOnlySdk(true);

        YYLiveNative.setChannelName(channelName);

        // The notification handler and the token are handed over before joinMedia.
        YYLiveAPI.sharedInstance().registerNotificationHandler(mHandler);

        YYLiveAPI.sharedInstance().updateToken(accessToken);


        if (mIs32bitUid) {
            YYLiveAPI.sharedInstance().joinMedia(mMyUid);
        }
        else {
            YYLiveAPI.sharedInstance().joinMedia(mMyStrUid, 0L, 0L);
        }

        YYLiveAPI.sharedInstance().setUserRole(1);
        ArrayList<YYLiveGroup> unsubscribeGroup = new ArrayList<>(0);

        YYLiveGroup group = new YYLiveGroup();
        // The channel name and app id are stored so tryStopSubscribe can rebuild the same group
        // later. For example, channel "room1" gives group "g_room1".
        mChannelName = channelName;
        mChannelAppId = sMyAppId;
        group.appId = mChannelAppId;
        group.groupName = "g_" + mChannelName;

        unsubscribeGroup.add(group);
        YYLiveAPI.sharedInstance().getPlayer().startPlayStreams(null, unsubscribeGroup);

        mBGroupSubscribe = true;

        return 0;
    }

    // validate
    private boolean isValidChannelStream(String streamName) {
        if(streamName == null || streamName.isEmpty()) {
            return false;
        }

        // check valid char
        int len = streamName.length();
        // The limit counts UTF-16 chars, not code points.
        if (len > 64) {
            return false;
        }

        int i = 0, validCharCount = 0, aCode = 0;
        for (i = 0; i < len ; ++i) {
            aCode = Character.codePointAt(streamName, i);
            // Only ASCII letters, digits, '-' and '_' count. Any other char fails the check, and
            // so does each half of a surrogate pair, because codePointAt is called at every index.
            if (aCode == '-' || aCode == '_' ||
                    ( aCode >= '0' && aCode <= '9') ||
                    ( aCode >= 'A' && aCode <= 'Z') ||
                    ( aCode >= 'a' && aCode <= 'z') ) {
                ++validCharCount;
            }
        }

        if (validCharCount != len) {
            YYLiveLog.error("yrtc","found invalid char in channelname!");
            return false;
        }

        return true;
    }

    /**
     * Leaves the current channel. Stops publishing, subscribing and audio saving, clears the uid mapping and leaves the media session.
     *
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     */
    public int leaveChannel() {
        YYLiveLog.release("yrtc", "leaveChannel");
        // Each step is a no-op when its flag is already clear, so calling leaveChannel twice, or
        // without having joined, is harmless. Publishing, subscribing and saving stop before
        // leaveMedia. The uid map is cleared because its entries belong to this channel.
        tryStopPublish();
        tryStopSubscribe();
        tryStopAudioSaver();
        removeAllUid2String();
        YYLiveAPI.sharedInstance().leaveMedia();
        return 0;
    }

    /**
     * Update a new token to engine
     *
     * @param token The new token
     * @return
     *             - 0: Success.
     */
    public int renewToken(byte[] token) {
        YYLiveLog.release("yrtc", "renewToken: %s ", getPrintString(token));
        YYLiveAPI.sharedInstance().updateToken(token);

        return 0;
    }

    /**
     * Enables the audio module.
     *
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     */
    public int enableAudio() {
        YYLiveLog.release("yrtc", "enableAudio ");
        // Publishing needs a joined channel (-1) and may not already be running (-2).
        if (false == mBGroupSubscribe) {
            return -1;
        }
        if (true == mBAudioPublish) {
            return -2;
        }

        ArrayList<String> toJoinGroup = new ArrayList<>();

        String toGroupName = "g_" +  mChannelName;
        // For example, mMyUid 1234 and channel "room1" give stream "a_1234_room1". The same name
        // is returned by getPublishStreamName until publishing stops.
        mStringName = "a_" + mMyUid + "_" + mChannelName;

        toJoinGroup.add(toGroupName);

        YYPublishAudioConfig audioConfig = new YYPublishAudioConfig(2);

        audioConfig.bUseAudioProfile = true;
        audioConfig.channelProfile = mChannelProfile;
        audioConfig.audioProfile = mAudioProfile;
        audioConfig.commutMode = mCommutMode;
        audioConfig.scenarioMode = mScenarioMode;

        // The flag is set before the native start call, so tryStopPublish issues a stop even if
        // the start did not take.
        mBAudioPublish = true;
        YYLiveAPI.sharedInstance().getPublisher().startPublishAudio(mStringName, toJoinGroup, audioConfig);

        return 0;
    }

    /**
     * Disables the audio module.
     *
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     */
    public int disableAudio() {
        YYLiveLog.release("yrtc", "disableAudio ");
        tryStopPublish();
        return 0;
    }

    /**
     * Sets the audio profile. The values are applied when enableAudio is called.
     *
     * @param profile The audio profile.
     * @param commutMode Sets the working mode of the audio engine.
     * @param scenarioMode Sets the audio scenario.
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     */
    public int setAudioProfile(int profile, int commutMode, int scenarioMode) {
        YYLiveLog.release("yrtc", "setAudioProfile: profile=%d, commutMode=%d, scenarioMode=%d", profile, commutMode, scenarioMode);
        mAudioProfile = profile;
        mCommutMode = commutMode;
        mScenarioMode = scenarioMode;
        return 0;
    }

    /**
     * Enables/Disables the audio session in speakerphone mode.
     *
     * @param enabled Whether to enable the speakerphone:
     *   - true: Enable.
     *   - false: Disable.
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        YYLiveLog.release("yrtc", "setEnableSpeakerphone: %b", enabled);
        YYLiveAPI.sharedInstance().getPlayer().enableLoudSpeaker(enabled);
        return 0;
    }

    /**
     * Checks whether the speakerphone is enabled.
     *
     * @return
     *   - true: The speakerphone is enabled and the audio is routed to it.
     *   - false: The speakerphone is not enabled and the audio is not routed to it.
     */
    public boolean isSpeakerphoneEnabled() {
        return YYLiveAPI.sharedInstance().getPlayer().getLoudSpeakerEnabled();
    }

    /**
     * Enables/Disables the audio volume indication.
     *
     * @param interval Sets the time interval between two consecutive volume indications in ms.
     * @param moreThanThd Sets the lower limitation of the volume.
     * @param lessThanThd Sets the upper limitation of the volume.
     * @param maxCount Smoothing value; it is only logged.
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     */
    public int enableAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int maxCount) {
        YYLiveLog.release("yrtc", "enableAudioVolumeIndication: interval=%d,moreThanThd=%d, lessThanThd=%d, smooth=%d", interval, moreThanThd, lessThanThd, maxCount);
        YYLiveAPI.sharedInstance().setPlayVolumeInterval(interval, moreThanThd, lessThanThd);
        return 0;
    }

    /**
     * Enables/Disables the local audio capture volume indication.
     *
     * @param interval Sets the time interval between two consecutive volume indications in ms.
     * @param moreThanThd Sets the lower limitation of the volume.
     * @param lessThanThd Sets the upper limitation of the volume.
     * @param cleverMod Smoothing value; it is only logged.
     * @return  
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int enableCaptureVolumeIndication(int interval, int moreThanThd, int lessThanThd, int cleverMod) {
        YYLiveLog.release("yrtc", "enableCaptureVolumeIndication: interval=%d,moreThanThd=%d, lessThanThd=%d, smooth=%d", interval, moreThanThd, lessThanThd , cleverMod);
        YYLiveAPI.sharedInstance().setCaptureVolumeInterval(interval, moreThanThd, lessThanThd);

        return 0;
    }

    /**
     * Starts saving the audio to the local disk.
     * @param filePath Sets the local storage path (including the filename extensions).
     * @param saverMode Sets the option of audio recording.
     * @param fileMode Sets the type of the saving file.
     * @return 
     *  - true: The method call succeeds.
     *  - false: The method call fails.
     */
    public boolean startAudioSaver(String filePath, int saverMode, int fileMode) {
        YYLiveLog.release("yrtc", "startAudioSaver: fileName=%s,saverMode=%d, fileMode=%d", getPrintString(filePath), saverMode, fileMode);
        if (filePath.isEmpty()) {
            return false;
        }

        // The flag is set before the native result is known, so leaveChannel still issues a stop
        // after a failed start.
        mBAudioSaver = true;
        return YYLiveAPI.sharedInstance().startAudioSaver(filePath, saverMode, fileMode);
    }

    /**
     * Stops the file recording.
     *
     * @return
     *   - true: success
     *   - false: fail
     */
    public boolean stopAudioSaver() {
        YYLiveLog.release("yrtc", "stopAudioSaver");
        mBAudioSaver = false;
        return YYLiveAPI.sharedInstance().stopAudioSaver();
    }

    /**
     * Sets the audio effects.
     *
     * @param preset The mode of the audio effect you choose.
     */
    public void setSoundEffect(int preset) {
        YYLiveLog.release("yrtc", "YYLiveRtcEngine::setSoundEffect %d", preset);
        YYLiveAPI.sharedInstance().getPublisher().setSoundEffect(preset);
    }

    /**
     * Stops/Resumes sending the local audio stream by setting the mic volume to 0 or 80.
     *
     * This method does not disable the local audio device. 
     *
     * @param mute Sets whether to stop sending the local audio stream:
     *  - true: Stops sending the local audio stream.
     *  - false: Resumes sending the local audio stream.
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int muteLocalAudioStream(boolean mute) {
        YYLiveLog.release("yrtc", "muteLocalAudioStream: %b", mute);
        // Unmuting always restores 80, not a volume set earlier through setMicVolume.
        int value = mute ? 0 : 80;
        YYLiveAPI.sharedInstance().getPublisher().setMicVolume(value);

        return 0;
    }

    /**
     * Stops/Resumes receiving all remote audio streams.
     *
     * @param mute Sets whether to stop receiving remote audio streams:
     *  - true: Stops receiving any remote audio stream.
     *  - false: Resumes receiving remote audio stream.
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int muteAllRemoteAudioStreams(boolean mute) {
        YYLiveLog.release("yrtc", "muteAllRemoteAudioStreams: %b", mute);
        YYLiveAPI.sharedInstance().getPlayer().enableAllMute(mute);
        return 0;
    }

    /**
     * Stops/Resumes receiving the audio stream of a specified user.
     *
     * @param uid User ID of the specified user.
     * @param mute Sets whether to stop receiving the audio stream of the specified user
     *  - true: Stops receiving the audio stream of the specified user.
     *  - false: Resumes receiving the audio stream of the specified user
     *
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int muteRemoteAudioStream(String uid, boolean mute) {
        YYLiveLog.release("yrtc", "muteRemoteAudioStream: uid=%s, %b", getPrintString(uid), mute);
        YYLiveStream toUnsubscribeStream = new YYLiveStream();
        // For 32-bit uids a uid that is null or not a number returns -1 before anything is muted.
        if (mIs32bitUid){
            try {
                toUnsubscribeStream.speakerUid = Long.parseLong(uid);
            }
            catch (NumberFormatException e) {
                return -1;
            }
        }
        else {
            if (null == uid) {
                return  -2;
            }
            // For string uids the mute is first applied by name. The per-stream mute follows only
            // when the name has a numeric mapping. Without a mapping the call still returns 0.
            YYLiveAPI.sharedInstance().getPlayer().enableMute(mute, uid);
            toUnsubscribeStream.speakerUid = getIntUid(uid);
            if (0 == toUnsubscribeStream.speakerUid) {
                return  0;
            }
        }

        YYLiveAPI.sharedInstance().getPlayer().enableMute(mute, toUnsubscribeStream);

        return 0;
    }

    /**
     * Sets speaker volume level
     *
     * @param volume The speaker volume.
     * @return
     *   - 0: Success.
     *   - < 0: Failure.
     */
    public int setSpeakerphoneVolume(int volume) {
        YYLiveLog.release("yrtc", "setSpeakerphoneVolume: %d", volume);
        boolean ret = YYLiveAPI.sharedInstance().getPlayer().setSpeakerVolume(volume);
        if (ret) {
            return 0;
        }
        else {
            return -1;
        }
    }

    /**
     * Adjusts the recording volume.
     *
     *  @param volume Sets the recording volume; 0 mutes.
     *
     *  @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int setMicVolume(int volume) {
        YYLiveLog.release("yrtc", "setMicVolume: %d", volume);
        boolean ret = YYLiveAPI.sharedInstance().getPublisher().setMicVolume(volume);
        if (ret) {
            return 0;
        }
        else {
            return -1;
        }
    }

    /**
     * Sets the playback volume of a specified uid.
     *
     * @param uid User ID of the specified user
     * @param volume The playback volume.
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int setRemoteAudioStreamsVolume(String uid, int volume) {
        YYLiveLog.release("yrtc", "setRemoteAudioStreamsVolume: uid=%s, volume=%d", getPrintString(uid), volume);
        // A channel must be joined first.
        if(!mBGroupSubscribe) {
            return -1;
        }

        YYLiveStream vlmStream = new YYLiveStream();
        if (mIs32bitUid) {
            try {
                vlmStream.speakerUid = Long.parseLong(uid);
            }
            catch (NumberFormatException e) {
                return -1;
            }
        }
        else {
            // getIntUid returns 0 for "not found", so a string mapped to numeric id 0 is handled
            // the same as an unmapped one. An unmapped all-digit string is then used as the
            // numeric id itself.
            vlmStream.speakerUid = getIntUid(uid);
            if (0 == vlmStream.speakerUid) {
                // For example, "007" is accepted and parsed as 7. "1.5" and "-3" return -3. A
                // digit string larger than a long returns -2.
                if (isNumeric(uid)) {
                    try {
                        vlmStream.speakerUid = Long.parseLong(uid);
                    }
                    catch (NumberFormatException e) {
                        return -2;
                    }
                }
                else {
                    return -3;
                }
            }
        }

        boolean ret = YYLiveAPI.sharedInstance().getPlayer().setPlayVolume(volume, vlmStream);
        if (ret) {
            return 0;
        }
        // A native refusal is reported as -4, separate from the uid errors.
        return -4;
    }

    /**
     * Creates an audio file player.
     *
     * @return The file player object.
     */
    public YYLiveAudioFilePlayer createAudioFilePlayer() {
        YYLiveLog.release("yrtc", "createAudioFilePlayer");
        YYLiveAudioFilePlayer player = new YYLiveAudioFilePlayer();
        // Players are tracked so resetRtcEngine can destroy any that the caller did not.
        mAudioFilePlayerSet.add(player);
        return player;
    }

    /**
     * Destroys the audio file player.
     *
     * @param player The file player object.
     */
    public void destroyAudioFilePlayer(YYLiveAudioFilePlayer player) {
        YYLiveLog.release("yrtc", "destroyAudioFilePlayer: %s", getPrintString(player));
        if(null == player){
            return;
        }
        player.destroyAudioFilePlayer();
        mAudioFilePlayerSet.remove(player);
    }

    // Audio enhancement
    /**
     * Enables/disables the equalization effect of the audio.
     *
     * When enabled, you can change the degree of each band by calling setEqGains().
     *
     * @param enabled The option for enabling/disabling.
     * @return
     *    - 0: Success.
     *    - < 0: Failure.
     */
    public int setEnableEqualizer(boolean enabled) {
        mBEnableEqualizer = enabled;
        YYLiveAPI.sharedInstance().getPublisher().EnableEqualizer(enabled);
        return 0;
    }


    /**
     * Adjust the degree of the equalization band.
     *
     * The audio equalization filter can adjust the degree of 11 audio equalization bands, each from -12 to 12.
     * Errors:
     * -1:The sound degree array is null.
     * -2:The sound degree array has fewer than 11 values.
     * -3:The sound degree value is out of range.
     *
     * @param eqGains An integer array that represents the degree of each equalization band.
     * @return
     *     - 0: Success.
     *     - < 0: Failure.
     */
    public int setEqGains(int[] eqGains) {
        if (null == eqGains) {
            return -1;
        }
        // Only the first 11 entries are checked and used. Extra entries are ignored.
        if (eqGains.length < 11) {
            return -2;
        }
        for (int i = 0; i <= 10; ++i) {
            if (eqGains[i] < -12 || eqGains[i] > 12) {
                return -3;
            }
        }
        // The caller's array itself is kept, so later changes the caller makes to it are also
        // visible in mEqGains.
        mEqGains = eqGains;
        YYLiveAPI.sharedInstance().getPublisher().SetGqGains(mEqGains);
        return 0;
    }
    /**
     * Enables/Disables the reverberation effect of audio.
     *
     * If enabled, you can change the parameters by calling setReverbExParameter.
     *
     * @param enabled: The option for enabling/disabling.
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int setEnableReverb(boolean enabled){
        mBEnableReverbEx = enabled;
        YYLiveAPI.sharedInstance().getPublisher().EnableReverb(enabled);
        return 0;
    }

    /**
     * The function that makes the audio reverberate.
     *
     * After you set the reverb effect, the audioqualiy of the local user's voice is changed.
     * Errors:
     * -1:The parameter is null.
     * -2:Some parameter values is abnormal.
     *
     * @param reverbParameter The reverb parameters for the local user's audio.
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int setReverbExParameter(ReverbExParameter reverbParameter) {
        if (null == reverbParameter) {
            return -1;
        }
        // Allowed ranges, inclusive: room size, reverberance, HF damping, tone low, tone high and
        // stereo width 0..100; pre-delay 0..200; wet and dry gain -20..10. Any value out of range
        // rejects the whole set, and nothing is applied.
        if (reverbParameter.mRoomSize < 0 || reverbParameter.mRoomSize > 100 || reverbParameter.mPreDelay < 0 || reverbParameter.mPreDelay > 200 ||
                reverbParameter.mReverberance < 0 || reverbParameter.mReverberance > 100 || reverbParameter.mHfDamping < 0 || reverbParameter.mHfDamping > 100||
                reverbParameter.mToneLow < 0 || reverbParameter.mToneLow > 100|| reverbParameter.mToneHigh < 0 || reverbParameter.mToneHigh > 100 ||
                reverbParameter.mWetGain < -20 || reverbParameter.mWetGain > 10 || reverbParameter.mDryGain < -20 || reverbParameter.mDryGain > 10 ||
                reverbParameter.mStereoWidth < 0 || reverbParameter.mStereoWidth > 100) {
            return -2;
        }

        mReverbExGains = reverbParameter;
        YYLiveAPI.sharedInstance().getPublisher().setReverbExParameter(reverbParameter.mRoomSize, reverbParameter.mPreDelay,
                reverbParameter.mReverberance, reverbParameter.mHfDamping, reverbParameter.mToneLow,
                reverbParameter.mToneHigh, reverbParameter.mWetGain, reverbParameter.mDryGain, reverbParameter.mStereoWidth);

        return 0;
    }
    /**
     * Enables/Disables the compressor effect of the audio.
     *
     * If enable it, and you can change the parameters by calling setCompressorParam.
     *
     * @param enabled: The option for enabling/disabling.
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int setEnableCompressor(boolean enabled) {
        mBEnableCompressor = enabled;
        YYLiveAPI.sharedInstance().getPublisher().EnableCompressor(enabled);
        return 0;
    }
    /**
     * Sets the compressor parameters.
     *
     * After you set the compressor effect, the audio quality of the local user is changed.
     * Errors:
     * -1:The parameter is null.
     * -2:Some parameter values is abnormal.
     *
     * @param mCompressorParam The compressor parameters.
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int setCompressorParam(CompressorParam mCompressorParam) {
        if(null == mCompressorParam){
            return  -1;
        }
        // Only the threshold (-10..0) and the release and attack times (> 0) are checked. Make-up
        // gain, ratio and knee pass through as given.
        if (mCompressorParam.mThreshold < -10 || mCompressorParam.mThreshold > 0 ||
                mCompressorParam.mReleaseTime <= 0 || mCompressorParam.mAttackTime <= 0){
            return  -2;
        }
        mCompressorGains = mCompressorParam;
        YYLiveAPI.sharedInstance().getPublisher().
                SetCompressorParam(mCompressorParam.mThreshold, mCompressorParam.mMakeupGain, mCompressorParam.mRatio, mCompressorParam.mKnee, mCompressorParam.mReleaseTime, mCompressorParam.mAttackTime);

        return 0;
    }
    /**
     * Enables/Disables the limiter effect of the audio.
     *
     * If enabled, you can change the parameters by calling setLimiterParam.
     *
     * @param enabled The option for enabling/disabling.
     * @return
     *     - 0: Success.
     *     - < 0: Failure.
     */
    public int setEnableLimiter(boolean enabled) {
        mBEnableLimiter = enabled;
        YYLiveAPI.sharedInstance().getPublisher().EnableLimiter(enabled);
        return 0;
    }

    /**
     * There is a way to limit the audio.
     *
     * if enabled after you set the limter effect ,the audio quality of the local user is changed.
     * Errors:
     * -1:The parameter is null.
     *
     * @param limiterParam The limiter parameters.
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int setLimiterParam(LimterParam limiterParam) {
        // Null is the only rejection. Limiter values are passed through without range checks.
        if (null == limiterParam) {
            return -1;
        }

        mLimiterGins = limiterParam;
        YYLiveAPI.sharedInstance().getPublisher().
                SetLimiterParam(mLimiterGins.fCeiling, mLimiterGins.fThreshold, mLimiterGins.fPreGain, mLimiterGins.fRelease, mLimiterGins.fAttack,
                        mLimiterGins.fLookahead, mLimiterGins.fLookaheadRatio, mLimiterGins.fRMS, mLimiterGins.fStLink);

        return 0;
    }

    /**
     * Register audio process
     *
     * @param processPtr Native pointer of the external audio processor.
     */
    public void setExternalAudioProcessor(long processPtr) {
        YYLiveAPI.sharedInstance().setExternalAudioProcessor(processPtr);
    }

    /**
     * Enables/Disables the audio playing spectrum report.
     *
     * @param isEnable Whether to enable the report.
     */
    public void enableAudioPlaySpectrum(boolean isEnable) {
        YYLiveAPI.sharedInstance().enableAudioPlaySpectrum(isEnable);
    }

    /**
     * Sets the audio playing spectrum report parameters.
     *
     * @param numberOfBands The number of sub-bands interested.
     * @param interval The report interval.
     */
    public void setAudioPlaySpectrumInfo(int numberOfBands, int interval) {
        YYLiveAPI.sharedInstance().setAudioPlaySpectrumInfo(numberOfBands, interval);
    }

    /**
     * Send user message to other user.
     *
     * @param data Data
     * @return
     *  - 0: Success.
     *  - < 0: Failure.
     */
    public int sendUserAppMsgData(byte[] data){
        YYLiveAPI.sharedInstance().sendUserAppMsgData(data);
        return 0;
    }

    /**
     * Enables the playback audio data indication.
     *
     * When enabled, the playback audio data is delivered through onAudioPlayData.
     *
     * @param enable The parameter to enable playback audio data:
     *  - `true`:  Enable.
     *  - `false`: Disable.
     */
    public void enableAudioDataIndication(boolean enable) {
        mBEnablePlayDataIndication = enable;
        YYLiveAPI.sharedInstance().enableAudioDataIndication(enable);
    }

    /**
     * Set callback pcm data format params.
     */
    public void enableCapturePcmDataCallBack(boolean enable, int sampleRate, int channelCnt) {
        YYLiveAPI.sharedInstance().enableCapturePcmDataCallBack(enable, sampleRate, channelCnt);
    }

    /**
     * Set callback pcm data format params.
     */
    public boolean enableRenderPcmDataCallBack(boolean enable, int sampleRate, int channelCnt) {
        YYLiveLog.release("yrtc", "enableRenderPcmDataCallBack enable = %b sampleRate: %d, channel = %d ", enable, sampleRate, channelCnt);
        return YYLiveAPI.sharedInstance().enableRenderPcmDataCallBack(enable, sampleRate, channelCnt);
    }

    /**
     * Sets the audio source type of the publisher.
     * @param mode The audio source type.
     */
    public void publishByMode(int mode) {
        YYLiveLog.release("ycall-Java", "publishByMode: mode=%d", mode);
        YYLiveAPI.sharedInstance().getPublisher().setAudioSourceType(mode);
    }

    /**
     * Enables/Disables the earback function.
     *
     * @param enabled Sets whether to enable earback:
     *  - true: Enable earback.
     *  - false: Disable earback.
     * @return
     * - 0: Success.
     * - < 0: Failure.
     */
    public int setEnableInEarMonitor(boolean enabled){
        YYLiveLog.release("ycall-Java", "setEnableInEarMonitor: %b", enabled);
        if(YYLiveAPI.sharedInstance().getPublisher().enableInEarMonitor(enabled)) {
            return 0;
        }
        else {
            return -1;
        }
    }

    /**
     * Registers the audio frame observer.
     *
     * @param observer The callback object to register.
     * @return
     * - 0: Success.
     * - < 0: Failure.
     */
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return YYLiveAPI.sharedInstance().registerAudioFrameObserver(observer);
    }

    /**
     * Sets the format of the captured raw audio data.
     *
     * @param sampleRate Sets the sample rate of the returned data.
     * @param channel Sets the number of audio channels of the returned data.
     * @param mode Sets the use mode of the returned audio data.
     * @param samplesPerCall Sets the number of samples.
     * @return
     * - 0: Success.
     * - < 0: Failure.
     */
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return YYLiveAPI.sharedInstance().setRecordingAudioFrameParameters(sampleRate, channel, mode, samplesPerCall);
    }

    /**
     * Sets the format of the raw audio playback data.
     *
     * @param sampleRate Sets the sample rate of the returned data.
     * @param channel Sets the number of audio channels of the returned data.
     * @param mode Sets the use mode of the returned audio data.
     * @param samplesPerCall Sets the number of samples.
     * @return
     * - 0: Success.
     * - < 0: Failure.
     */
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return YYLiveAPI.sharedInstance().setPlaybackAudioFrameParameters(sampleRate, channel, mode, samplesPerCall);
    }

    /**
     * Gets the name of the published audio stream.
     *
     * @return The stream name, or an empty string when not publishing.
     */
    public String getPublishStreamName() {
        return mStringName;
    }

    /**
     * Holder idiom: the single engine is constructed when this class is first used and is never
     * replaced. destroy only resets its fields.
     */
    private static class SingleonHolder {

        private static final YYLiveRtcEngine INSTANCE = new YYLiveRtcEngine();
    }

    private static final String TAG = "RtcEngine";

    private static NotificationHandler mHandler = null;
    private static int sMyAppId;
    private static long sMySceneId;
    private static YYLiveRtcEventHandler mRtcEventHandler = null;
    private static YYLiveHttpsRequestHandler mHttpsRequestHandler = null;
    private static boolean mIsInited = false;
    private long mMyUid = 0;
    /**
     * Maps the numeric ids carried by notifications to uid strings. Filled by notification 9 and
     * guarded by this engine's monitor.
     */
    private Map<Integer, String> mUidToStringMap = new HashMap<>();
    private boolean mIs32bitUid = false;
    private String mMyStrUid = "";

    /**
     * True between a successful joinChannel and tryStopSubscribe.
     */
    private boolean mBGroupSubscribe = false;
    private boolean mBAudioPublish = false;
    private boolean mBAudioSaver = false;

    private String mStringName = "";

    private int mChannelAppId = 0;
    private String mChannelName = "";
    private int mChannelProfile = 0;
    private int mAudioProfile = 0;
    private int mCommutMode = 0;
    private int mScenarioMode = 0;
    /**
     * Static throttling counters for the volume and audio-data logs. They reset only in
     * resetRtcEngine.
     */
    private static int s_playVolumeNotifyCount = 0;
    private static int s_playDataNotifyCount = 0;
    private boolean mBEnablePlayDataIndication = false;

    // log
    private static int mLogLevel = 0;
    private static String mLogPath = "";
    private static IYYLogCallback mYyLogCallback = null;

    // audio enhancement
    private int[] mEqGains = new int[11];
    private boolean mBEnableEqualizer = false;
    private boolean mBEnableCompressor = false;
    private boolean mBEnableLimiter = false;
    private boolean mBEnableReverbEx = false;
    private ReverbExParameter mReverbExGains = new ReverbExParameter();
    private CompressorParam mCompressorGains = new CompressorParam();
    private LimterParam mLimiterGins = new LimterParam();
    private Set<YYLiveAudioFilePlayer> mAudioFilePlayerSet = new TreeSet<>();

    // Audio enhancements

    public static final class ReverbExParameter
    {
        public float mRoomSize = 0.0f;
        public float mPreDelay = 0.0f;
        public float mReverberance = 0.0f;
        public float mHfDamping = 0.0f;
        public float mToneLow = 0.0f;
        public float mToneHigh = 0.0f;
        public float mWetGain = 0.0f;
        public float mDryGain = 0.0f;
        public float mStereoWidth = 0.0f;
    }
    public static final class CompressorParam
    {
        public int mThreshold = 0;
        public int mMakeupGain = 0;
        public int mRatio = 0;
        public int mKnee = 0;
        public int mReleaseTime = 0;
        public int mAttackTime = 0;
    }
    public static final class LimterParam
    {
        public float fCeiling = 0.0f;
        public float fThreshold = 0.0f;
        public float fPreGain = 0.0f;
        public float fRelease = 0.0f;
        public float fAttack = 0.0f;
        public float fLookahead = 0.0f;
        public float fLookaheadRatio = 0.0f;
        public float fRMS = 0.0f;
        public float fStLink = 0.0f;
    }

    private void tryStopPublish() {
        // The stream name is cleared so getPublishStreamName reports "" once publishing has
        // stopped.
        if(mBAudioPublish) {
            YYLiveAPI.sharedInstance().getPublisher().stopPublishAudio();
            mBAudioPublish = false;
            mStringName = "";
        }
    }

    private boolean isNumeric(String str) {
        // BigDecimal first rejects anything that is not a number at all. The regex then accepts
        // only the normalised digits-only form. For example, "007" becomes "7" and matches, "1e3"
        // becomes "1E+3" and does not, and "-3" does not.
        Pattern pattern = Pattern.compile("^\\d+$"); // 匹配的模式
        try {
            BigDecimal value = new BigDecimal(str);
            str = value.toString();
        }
        catch(Exception e) {
            return false;
        }

        if(!pattern.matcher(str).matches()) {
            return false;
        }

        return true;
    }

    private void tryStopSubscribe() {
        // The group is rebuilt from the app id and channel name stored at join, so it matches the
        // one passed to startPlayStreams.
        if(mBGroupSubscribe) {
            ArrayList<YYLiveGroup> unSubscribeGroup = new ArrayList<>(0);
            YYLiveGroup group = new YYLiveGroup();
            group.appId = mChannelAppId;
            group.groupName = "g_" +  mChannelName;
            unSubscribeGroup.add(group);
            YYLiveAPI.sharedInstance().getPlayer().stopPlayStreams(null, unSubscribeGroup);
            mBGroupSubscribe = false;
        }
    }

    private void tryStopAudioSaver() {
        if (mBAudioSaver) {
            YYLiveAPI.sharedInstance().stopAudioSaver();
            mBAudioSaver = false;
        }
    }

    /**
     * removeUid2String runs under its own lock, so the remove and the put here are two separate
     * locked steps.
     */
    private void addUid2String(int uid, String uidString) {
        removeUid2String(uidString);

        synchronized(this){
            mUidToStringMap.put(uid, uidString);
        }
    }

    private String getStringUid(int uid) {
        synchronized(this){
            return mUidToStringMap.get(uid);
        }
    }

    /**
     * This is a linear scan over the map, returning the first key whose value matches. 0 means
     * empty input or no mapping.
     */
    private int getIntUid(String uidString) {
        synchronized(this){
            if (uidString == null || uidString.length() == 0) {
                return 0;
            }

            for (int key : mUidToStringMap.keySet()) {
                String value = mUidToStringMap.get(key);
                if (uidString.equals(value)) {
                    return key;
                }
            }
        }
        return 0;
    }

    private void removeUid2String(int uid) {
        synchronized(this){
            mUidToStringMap.remove(uid);
        }
    }

    private void removeUid2String(String uidString) {
        synchronized(this){
            if (uidString == null || uidString.length() == 0) {
                return;
            }

            for (int key : mUidToStringMap.keySet()) {
                String value = mUidToStringMap.get(key);
                // The loop must stop right after the remove. Continuing to iterate a HashMap
                // keySet after removing from it throws ConcurrentModificationException.
                // addUid2String keeps the strings unique, so at most one entry can match anyway.
                if (uidString.equals(value)) {
                    mUidToStringMap.remove(key);
                    break;
                }
            }
        }
    }

    private void removeAllUid2String() {
        synchronized(this){
            mUidToStringMap.clear();
        }
    }

    private void resetRtcEngine() {
        // Clearing mHandler makes the next create call build a fresh NotificationHandler for the
        // new cycle.
        mHandler = null;
        sMyAppId = 0;
        sMySceneId = 0;
        mRtcEventHandler = null;
        mHttpsRequestHandler = null;
        mMyUid = 0;
        mIs32bitUid = false;
        mMyStrUid = "";
        mUidToStringMap = new HashMap<>();

        // Log settings return to their defaults as well, so setLogFilter and setLogFile must be
        // called again after destroy.
        mLogLevel  = 0;
        mLogPath = "";
        mYyLogCallback = null;

        mBGroupSubscribe = false;
        mBAudioPublish = false;
        mBAudioSaver = false;

        // channel
        mChannelAppId = 0;
        mChannelName = "";
        mChannelProfile = 0;
        mAudioProfile = 0;
        mCommutMode = 0;
        mScenarioMode = 0;
        s_playVolumeNotifyCount = 0;
        s_playDataNotifyCount = 0;
        mBEnablePlayDataIndication = false;

        // audio enhancement
        mEqGains = new int[11];
        mBEnableEqualizer = false;
        mBEnableCompressor = false;
        mBEnableLimiter = false;
        mBEnableReverbEx = false;
        mReverbExGains = new ReverbExParameter();
        mCompressorGains = new CompressorParam();
        mLimiterGins = new LimterParam();
        // File players still open are destroyed before the set is emptied.
        for(YYLiveAudioFilePlayer player: mAudioFilePlayerSet){
            player.destroyAudioFilePlayer();
        }
        mAudioFilePlayerSet.clear();
    }

    private String getPrintString(byte[] token) {
        // Object.toString on an array logs its type and identity hash, not the token bytes.
        return (token != null)? token.toString(): "";
    }

    /**
     * Null values are logged as "" in all three overloads.
     */
    private String getPrintString(Object val) {
        return (val != null)? val.toString(): "";
    }

    private String getPrintString(String val) {
        return (val == null)? "": val;
    }
}
