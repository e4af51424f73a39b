/*
 * Fetches remote configuration through the Argo library, hands each key/value string to the audio,
 * log and transport config managers, and caches it locally. All work runs in order on one
 * background handler thread. The constructor queues three steps: setting the device profile,
 * replaying cached configs, then a fresh query, so cached values apply before remote ones arrive.
 * Query results come back through a callback that reposts them to the same thread, where they are
 * dispatched and saved. Profile values may be added from other threads, so the shared profile map
 * is guarded by locking on this object; fini stops the thread.
 */
package com.yy.yylivesdk4cloud.video.serviceConfig;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.yy.argo.Argo;
import com.yy.yylivesdk4cloud.YYDeviceInfo;
import com.yy.yylivesdk4cloud.YYLiveAPI;
import com.yy.yylivesdk4cloud.audio.AudioConfigManager;
import com.yy.yylivesdk4cloud.helper.YYLiveLog;
import com.yy.yylivesdk4cloud.log.LogConfigManager;
import com.yy.yylivesdk4cloud.TransConfigManager;

import java.util.HashMap;
import java.util.Map;

public class ArgoServiceImp implements IArgoServiceInterface{


    private static final String TAG = "cfg_" + ArgoServiceImp.class.getSimpleName();
    private static final String argoTag = "argo";
    private HandlerThread mProcessThread;
    private Handler mProcessHandler;
    private static final int MESSAGE_CONFIG_SAVE = 0;
    private static final int MESSAGE_CONFIG_REQUEST = 1;
    private static final int MESSAGE_CONFIG_RESPONSE = 2;
    private static final int MESSAGE_CONFIG_LOCAL = 3;
    private static final int MESSAGE_CONFIG_SET_PROFILR = 4;
    /**
     * Created on the handler thread when cached configs are replayed. handleConfigResponse can use
     * it because that replay message is queued before any query, and so before any result.
     */
    private LocalCachedConfigs mLocalConfigs;
    /**
     * The uid and channel id given through setProfileParam are kept here and copied into the
     * profile map each time handleArgoSetProfile runs.
     */
    private String mUid;
    private String mChannelID;
    private String mAppVersion;
    private String mAppId;
    private String mSceneId;
    private Argo mArgo;

    /**
     * Keys of the profile map sent to Argo; setProfileParam matches uid and channel_id against
     * them ignoring case.
     */
    public static class ArgoProfileKey {
        public static final String ARGO_PROFILE_KEY_UID="uid";
        public static final String ARGO_PROFILE_KEY_SDK_VER="sdk_version";
        public static final String ARGO_PROFILE_KEY_APP_VER="app_ver";
        public static final String ARGO_PROFILE_KEY_APPID="appid";
        public static final String ARGO_PROFILE_KEY_SCENE_ID="scene_id";
        public static final String ARGO_PROFILE_KEY_OS="os";
        public static final String ARGO_PROFILE_KEY_OS_VERSION="osversion";
        public static final String ARGO_PROFILE_KEY_MODEL="model";
        public static final String ARGO_PROFILE_KEY_CHANNEL_ID="channel_id";
    }

    /**
     * Profile pairs sent to Argo before each query. Callers' threads and the handler thread both
     * write them, so every access sits inside synchronized(this).
     */
    Map<String, String> mProfiles = new HashMap<>();

    // log levels: 0 debug, 1 info, 2 warn, 3 error
    static {
        // Runs once when the class loads: Argo log levels 0 to 3 go to the matching YYLiveLog call
        // under the ArgoSDK tag, and any other level is logged as debug.
        Argo.init(0, new Argo.Logger() {
            @Override
            public void log(int level, String message) {
                switch (level) {
                    case 0:
                        YYLiveLog.debug("ArgoSDK", message);
                        break;
                    case 1:
                        YYLiveLog.info("ArgoSDK", message);
                        break;
                    case 2:
                        YYLiveLog.warn("ArgoSDK", message);
                        break;
                    case 3:
                        YYLiveLog.error("ArgoSDK", message);
                        break;
                    default:
                        YYLiveLog.debug("ArgoSDK", message);
                }
            }
        });
    }


    public ArgoServiceImp(Context applicationContext, YYDeviceInfo deviceInfo, long appId ,long sceneId) {
        mAppId = Long.toString(appId);
        mSceneId = Long.toString(sceneId);

        // Argo is initialized again here with the same level mapping, but under the argo tag.
        Argo.init(0,new Argo.Logger() {
            @Override
            public void log(int level, String message) {
                switch (level) {
                    case 0:
                        YYLiveLog.debug(argoTag, message);
                        break;
                    case 1:
                        YYLiveLog.info(argoTag, message);
                        break;
                    case 2:
                        YYLiveLog.warn(argoTag, message);
                        break;
                    case 3:
                        YYLiveLog.error(argoTag, message);
                        break;
                    default:
                        YYLiveLog.debug(argoTag, message);
                }
            }
        });

        mArgo = Argo.create("sdk", applicationContext);

        // Takes the second dash-separated part of appInfo, so "name-1.2-x" gives "1.2"; an appInfo
        // with no dash throws ArrayIndexOutOfBoundsException.
        mAppVersion = deviceInfo.appInfo.split("-")[1];

        mProcessThread = new HandlerThread("ArgoServiceThread");
        mProcessThread.start();

        // Handles each message on the background thread in arrival order; msg.obj carries the
        // config map for a response and the Context for the local replay.
        mProcessHandler = new Handler(mProcessThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // process incoming messages here
                switch (msg.what) {
                    case MESSAGE_CONFIG_REQUEST:
                        handleConfigRequest();
                        break;
                    case MESSAGE_CONFIG_RESPONSE:
                        handleConfigResponse((Map<String, String>) msg.obj);
                        break;
                    case MESSAGE_CONFIG_LOCAL:
                        handleQueryLocalCachedConfigs((Context)msg.obj);
                        break;
                    case MESSAGE_CONFIG_SET_PROFILR:
                        handleArgoSetProfile();
                        break;
                }
            }
        };
        // These three sends fix the start-up order: profile first, then cached configs so that
        // mLocalConfigs exists, then the remote query.
        mProcessHandler.sendMessage(Message.obtain(mProcessHandler,MESSAGE_CONFIG_SET_PROFILR));
        mProcessHandler.sendMessage(Message.obtain(mProcessHandler,MESSAGE_CONFIG_LOCAL,applicationContext));
        mProcessHandler.sendMessage(Message.obtain(mProcessHandler, MESSAGE_CONFIG_REQUEST));
    }

    /**
     * Quitting the looper drops queued messages, and clearing the handler makes later query
     * callbacks discard their results.
     */
    public void fini() {

        if (mProcessThread != null)
            mProcessThread.quit();

        mProcessThread = null;
        mProcessHandler = null;

    }

    private void handleArgoSetProfile() {

        synchronized (this) {
            // sdk_version comes from the API singleton's numeric version; uid and channel_id are
            // added only when set and non-empty.
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_SDK_VER, Integer.toString(YYLiveAPI.sharedInstance().getVersionInt()));
            if (mUid != null && !mUid.isEmpty()) {
                mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_UID, mUid);
            }
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_APP_VER, mAppVersion);
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_APPID , mAppId);
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_OS, "Android");
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_MODEL, Build.MODEL);
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_OS_VERSION,Build.VERSION.RELEASE);
            if (mChannelID != null && !mChannelID.isEmpty()) {
                mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_CHANNEL_ID, mChannelID);
            }
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_SCENE_ID,mSceneId);
            // When the API reports a version string, it overwrites the app_ver taken from appInfo
            // above.
            if (YYLiveAPI.sharedInstance().getVersion()!=null) {
                mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_APP_VER, YYLiveAPI.sharedInstance().getVersion());
            }
            mArgo.setProfiles(mProfiles);
        }
    }

    /**
     * Each manager gets the cached string for every key it declares; TransConfigManager ignores an
     * entry that comes back null or empty.
     */
    private void handleQueryLocalCachedConfigs(Context applicationContext) {
        mLocalConfigs=new LocalCachedConfigs(applicationContext);
        for (String key:AudioConfigManager.ARGO_CONFIG_KEYS) {
            String config=mLocalConfigs.getConfigString(key);
            AudioConfigManager.instance().onConfig(key,config);
        }
        for (String key:LogConfigManager.ARGO_CONFIG_KEYS) {
            String config=mLocalConfigs.getConfigString(key);
            LogConfigManager.instance().onConfig(key,config);
        }

        for (String key: TransConfigManager.ARGO_CONFIG_KEYS) {
            String config=mLocalConfigs.getConfigString(key);
            TransConfigManager.instance().onConfig(key,config);
        }
    }

    private void handleConfigRequest() {

        synchronized (this) {
            // Profiles are resent before each query, so values added by setProfileParam since the
            // last request are included.
            mArgo.setProfiles(mProfiles);
        }

        mArgo.queryConfigs(new Argo.ConfigsHandler() {
            @Override
            public void onConfigs(final Map<String, String> configs) {
                // The field is read once into a local, so a result that arrives after fini has
                // cleared the field is dropped; empty result maps are dropped too.
                Handler handler = mProcessHandler;
                if (handler != null && !configs.isEmpty()) {
                    YYLiveLog.info(TAG, "receive argo config " + configs.toString().length());
                    Message message = Message.obtain();
                    message.what = MESSAGE_CONFIG_RESPONSE;
                    message.obj = configs;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int argoCode, String desc) {
                YYLiveLog.warn(TAG, "Argo query failed: " + desc);
            }

            @Override
            public void onCompletion(int code) {
                YYLiveLog.info(TAG, "Did end querying");
            }
        });

        YYLiveLog.info(TAG, "begin queryConfigs");
    }

    private void handleConfigResponse(Map<String,String> configs) {

        // Every key goes to all three managers, each of which ignores keys it does not own, and is
        // then saved so the next start can replay it.
        for (String k: configs.keySet()) {
            String v = configs.get(k);
            AudioConfigManager.instance().onConfig(k,v);
            LogConfigManager.instance().onConfig(k,v);
            TransConfigManager.instance().onConfig(k,v);
            mLocalConfigs.setConfigString(k,v);
        }
    }

    /**
     * Queues a fresh query behind any pending messages; it uses the handler without a null check,
     * so it must not be called after fini.
     */
    public void queryConfigs() {
        YYLiveLog.info(TAG, " queryConfigs begin");
        mProcessHandler.sendMessage(Message.obtain(mProcessHandler, MESSAGE_CONFIG_REQUEST));
    }

    /**
     * A null or empty key or value is ignored. uid and channel_id, matched ignoring case, are also
     * kept in fields so handleArgoSetProfile can restore them. Every key is stored in the map as
     * given and takes effect at the next query.
     */
    public void setProfileParam(String key, String value) {

        if (value == null || key == null || key.isEmpty() || value.isEmpty())
            return;

        if (key.equalsIgnoreCase(ArgoProfileKey.ARGO_PROFILE_KEY_UID)) {
            mUid = value;
        }
        if (key.equalsIgnoreCase(ArgoProfileKey.ARGO_PROFILE_KEY_CHANNEL_ID)) {
            mChannelID = value;
        }

        synchronized (this) {
            mProfiles.put(key, value);
            YYLiveLog.info(TAG, "setProfileParam " + mProfiles);
        }
    }
}
