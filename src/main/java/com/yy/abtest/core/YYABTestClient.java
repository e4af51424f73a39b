/*
 * Client for an A/B-testing service. init gathers app and device attributes into a query-parameter
 * map, creates its own statistics instance, and starts fetches through a plain experiment-config
 * manager and a layer-config manager, chosen by mABTestType. Lookups check local overrides in
 * mExptConfig first, then the managers; results come back directly or through callbacks, and some
 * reads also send an activation statistic. Callbacks requested before a fetch finishes are parked
 * in mActivateKey or mLayerActivateKey, optionally with a main-thread timeout. When
 * setHttpConfigEnd reports a finished table, the matching init flag is raised and a main-looper
 * message drains the parked callbacks, notifies config-changed listeners and cancels pending
 * timeouts.
 */
package com.yy.abtest.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yy.abtest.IConfigChangedCallback;
import com.yy.abtest.IExptLayerConfig;
import com.yy.abtest.IGetLayerConfigCallback;
import com.yy.abtest.IYYABTestCallback;
import com.yy.abtest.IYYABTestClient;
import com.yy.abtest.IYYABTestConfig;
import com.yy.abtest.StateCode;
import com.yy.abtest.config.ExptConfig;
import com.yy.abtest.configmanager.ExptConfigManager;
import com.yy.abtest.configmanager.ExptLayerConfigManager;
import com.yy.abtest.http.HttpClient;
import com.yy.abtest.http.IHttpClient;
import com.yy.abtest.http.dns.GslbDns;
import com.yy.abtest.utils.AesUtils;
import com.yy.abtest.utils.YYSDKLog;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.StatisAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * Both managers are built with this instance as their argument; the public getters and
 * setHttpConfigEnd give access to its state and completion signalling.
 */
public class YYABTestClient implements IYYABTestClient {

    private static final String TAG = "IYYABTestClient";

    /**
     * App key for the separate statistics instance built in init; the caller's appkey argument is
     * passed as that instance's app id instead.
     */
    private static final String ABTestAppKey = "YOUR_HIIDO_APP_KEY";

    /**
     * Guards mConfigChangedCallBackListener for registration, removal and the handler's snapshot;
     * being static, it is shared by every client instance.
     */
    private static final Object changedConfigListenerLock = new Object();

    /**
     * 统一查询条件
     */
    public static final String Key_appid = "appid";

    public static final String Key_appVersion = "appVersion";

    /**
     * The value stored under this key is the device id after AesUtils.aesEncrypt, filled in by
     * init.
     */
    public static final String Key_deviceId = "y9";

    public static final String Key_platform = "platform";

    public static final String Key_systemVersion = "systemVersion";

    public static final String Key_phoneType = "phoneType";

    public final static String Key_sdkVersion = "sdkVersion";

    public final static String Key_userId = "userId";

    /**
     * setAreaCode stores the encrypted value under this key, as setImei and setMac do for theirs.
     */
    public final static String Key_areaCode = "y10";

    public final static String Key_resolution = "resolution";

    public final static String Key_channel = "channel";

    public final static String Key_imei = "y0";

    public final static String Key_mac = "y1";

    public final static String Key_extParam = "extParam";

    /**
     * init stores "1" here; setEncypt can replace it afterwards.
     */
    public final static String Key_encrypt = "yv";

    /**
     * app的上下文
     */
    public Context context = null;

    /**
     * app的版本号
     */
    public String appVersion = "unknown";

    /**
     * 用户id
     */
    private long mUid = 0;

    /**
     * 设备id
     */
    private String mDeviceId = "";


    /**
     * ABTest 实验配置管理类
     */
    private IExptLayerConfig mConfigManager = null;

    /**
     * ABTest 实验层类
     */
    private IExptLayerConfig mLayerConfigManager = null;


    /**
     * 统计sdk
     */
    private StatisAPI statisAPI = null;

    /**
     * 缓存下SDK的配置
     */
    private Map<String, ExptConfig> mExptConfig = new ConcurrentHashMap<String, ExptConfig>();

    /**
     * Bound to the main looper, so parked-callback dispatch, config-changed notifications and
     * timeout tasks all run on the main thread, one after another.
     */
    private InnerHandler mInnerHandler = new InnerHandler(Looper.getMainLooper());

    /**
     * Each timeout task posted by the async getLayerConfig is kept here so that finishing the
     * layer fetch can cancel every one still pending.
     */
    private Queue<Runnable> mTimeoutRunnalbeQueue = new ConcurrentLinkedQueue<Runnable>();

    /**
     * Callbacks of the callback form of getConfigAndReportHido waiting for the plain config fetch,
     * keyed by experiment key; the check-and-add and the handler's snapshot both lock this map.
     */
    private Map<String, ArrayList<IYYABTestCallback>> mActivateKey = new ConcurrentHashMap<String, ArrayList<IYYABTestCallback>>();

    /**
     * 该value为需要layer的回调
     **/
    private Map<String, ArrayList<IGetLayerConfigCallback>> mLayerActivateKey = new ConcurrentHashMap<String, ArrayList<IGetLayerConfigCallback>>();


    /**
     * Raised by setHttpConfigEnd for ABTEST_CONFIG; once true, misses are answered at once instead
     * of queued, and it is never reset, even by a later getExperimentConfig.
     */
    private volatile boolean mbInit = false;
    /*layer是否已经初始化*/
    private volatile boolean mLayerInit = false;

    /**
     * Created on the first call to config() and reused afterwards.
     */
    private IYYABTestConfig mConfig = null;

    /**
     * Injected client; while null, getHttpClient falls back to HttpClient.getIns().
     */
    private IHttpClient mClient = null;

    private boolean mIsDebug = false;

    /**
     * 0 fetches both kinds, 1 only plain configs, 2 only layers, and any other value starts no
     * fetch; read by init and by getExperimentConfig at call time.
     */
    private int mABTestType = 0;

    private boolean mUseInternationalEnv = false;

    private boolean mUseHttp = false;


    /**
     * Returned as the live map by getQueryParam; init fills most keys, and the setters add or
     * replace userId, y10, y0, y1, channel, extParam and yv.
     */
    private Map<String, String> mQueryParam = new HashMap<String, String>();

    /**
     * Config-changed listeners per layer id; a HashSet ignores re-adding the same callback object,
     * and after construction the map is only touched under changedConfigListenerLock.
     */
    private Map<String,Set<IConfigChangedCallback>> mConfigChangedCallBackListener;//监听

    public YYABTestClient() {
        mConfigChangedCallBackListener = new HashMap<String,Set<IConfigChangedCallback>>();
    }

    /**
     * The fetch mode is read at the end of init, so setABTestType must be called before it. A
     * second call reuses the existing managers but builds a new statistics instance, refills the
     * query map and re-runs manager init and fetch.
     */
    @Override
    public void init(Context context, String appkey, String yyuid) {
        YYSDKLog.info("YYABTestClient, init, appkey=" + appkey + " appid=" + yyuid + " sdkversion=" + "2.0.29");

        this.context = context;

        // Both managers are created whatever mABTestType is, so after init neither reference is
        // null even when only one kind is fetched.
        if (mConfigManager == null) {
            mConfigManager = new ExptConfigManager(this);
        }

        if(mLayerConfigManager == null){
            mLayerConfigManager = new ExptLayerConfigManager(this);
        }

        StatisOption config = new StatisOption();
        config.setAppkey(ABTestAppKey);
        config.setFrom("yytestsdk");
        config.setAppId(appkey);
        config.setVer("2.0.29");

        // A separate statistics instance, so these events carry their own app key and the
        // "yytestsdk" source rather than the host app's settings.
        statisAPI = HiidoSDK.instance().createNewStatisApi();
        statisAPI.init(context, config);

        mDeviceId = HiidoSDK.instance().getHdid(context);
        YYSDKLog.info("YYABTestClient, init, devieid=" + mDeviceId);

        // The appid parameter takes the yyuid argument, not appkey.
        mQueryParam.put(Key_appid, yyuid);
        mQueryParam.put(Key_appVersion, getAppVersion(context));
        mQueryParam.put(Key_deviceId, AesUtils.aesEncrypt(mDeviceId));
        mQueryParam.put(Key_platform, "android");
        mQueryParam.put(Key_systemVersion, getOsVersion());
        mQueryParam.put(Key_phoneType, getPhoneModelInfo());
        mQueryParam.put(Key_sdkVersion, "2.0.29");
        mQueryParam.put(Key_encrypt, "1");

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // For a display of 1080 by 2340 pixels this stores "1080*2340".
        mQueryParam.put(Key_resolution, String.valueOf(width) + "*" + String.valueOf(height));

        // Each manager is initialised before its fetch starts; type 0 does the plain configs
        // first, then the layers.
        switch (mABTestType) {
            case 1:
                //1.初始化Manager，生成单例
                mConfigManager.init();

                //2.网络获取数据
                mConfigManager.getExperimentConfig();

                break;
            case 2:

                //1.初始化Manager，生成单例
                mLayerConfigManager.init();

                //2.网络获取数据
                mLayerConfigManager.getExperimentConfig();

                break;

            case 0:
                //初始化Manager并网络获取数据
                mConfigManager.init();
                mConfigManager.getExperimentConfig();

                mLayerConfigManager.init();
                mLayerConfigManager.getExperimentConfig();

                break;

            default:
                break;
        }
    }

    /**
     * Returns the map itself, not a copy, so values set later by the setters are visible to
     * whoever holds it.
     */
    public Map<String, String> getQueryParam() {
        return mQueryParam;
    }

    /**
     * 获取设备 model
     */
    private String getPhoneModelInfo() {
        String phoneInfo = "unknown";
        try {
            // A manufacturer "Acme" with model "X1" gives "Acme X1"; any failure leaves "unknown".
            phoneInfo = String.format("%s %s", android.os.Build.MANUFACTURER, Build.MODEL);
        } catch (Exception e) {
            YYSDKLog.info("YYABTestClient, getPhoneModelInfo error: " + e.getMessage());
        }
        return phoneInfo;
    }

    /**
     * 获取Android的版本
     */
    private String getOsVersion() {
        String osVer = "unknown";
        try {
            osVer = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            YYSDKLog.info("YYABTestClient, getOsVersion error: " + e.getMessage());
        }
        return osVer;
    }

    /**
     * 获取app的版本信息
     */
    private String getAppVersion(Context context) {
        // On success the appVersion field is also updated; on failure it keeps its earlier value,
        // "unknown" unless a previous call succeeded.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (Throwable e) {
            YYSDKLog.info("YYABTestClient, getAppVersion error: " + e.getMessage());
        }
        return appVersion;
    }

    /**
     * Local override: later getConfig-style lookups of this key return val before asking the
     * manager, and reportLayerEvent uses it as well. A null key is rejected; a later call for the
     * same key replaces the entry.
     */
    public void setConfigVal(String key, String val) {
        if (key == null) {
            YYSDKLog.info("YYABTestClient, setExptConfigVal error, key null" + key);
            return;
        }
        YYSDKLog.info("YYABTestClient, setExptConfigVal, key=" + key + ",val=" + val);
        ExptConfig expt = new ExptConfig(key, val);
        mExptConfig.put(key, expt);
    }

    /**
     * Stores groupValue with an empty value under layerId in the same map as setConfigVal, so the
     * two share one key space. Because the value is "", reportLayerEvent sends nothing for such an
     * override.
     */
    @Override
    public void setLayerConfigVal(String layerId, JSONObject groupValue) {
        if (layerId == null) {
            YYSDKLog.info("YYABTestClient, setLayerConfigVal error, layerId null" + layerId);
            return;
        }
        YYSDKLog.info("YYABTestClient, setLayerConfigVal, layerId=" + layerId + ",groupValue=" + groupValue.toString());
        ExptConfig expt = new ExptConfig(layerId, "",groupValue);
        mExptConfig.put(layerId, expt);
    }

    /**
     * Stored as userId in the query, e.g. 42 becomes "42", and sent as uid with every statistics
     * event.
     */
    public void setUid(long uid) {
        YYSDKLog.info("YYABTestClient, setUid, uid=" + uid);
        mUid = uid;
        mQueryParam.put(Key_userId, String.valueOf(mUid));
    }



    public void setAreaCode(String y10) {
        YYSDKLog.info("YYABTestClient, setAreaCode, areaCode=" + y10);
        mQueryParam.put(Key_areaCode, AesUtils.aesEncrypt(y10));
    }

    public void setImei(String imei) {
        YYSDKLog.info("YYABTestClient, setImei=" + imei);
        mQueryParam.put(Key_imei, AesUtils.aesEncrypt(imei));
    }

    public void setMac(String mac) {
        YYSDKLog.info("YYABTestClient, setMac=" + mac);
        mQueryParam.put(Key_mac, AesUtils.aesEncrypt(mac));
    }

    public void setExtParam(String extParam) {
        YYSDKLog.info("YYABTestClient, setExtParam=" + extParam);
        mQueryParam.put(Key_extParam, extParam);
    }

    public void setEncypt(String encyptWay) {
        YYSDKLog.info("YYABTestClient, encyptWay=" + encyptWay);
        mQueryParam.put(Key_encrypt, encyptWay);
    }

    /**
     * An injected client wins. Otherwise, when a context is known, GslbDns is initialised on every
     * such call before HttpClient.getIns() is returned.
     */
    public IHttpClient getHttpClient(){
        if(mClient != null){
            return mClient;
        }

        if(context != null) {
            GslbDns.inst().initHttpDns(context);
        }
        return HttpClient.getIns();
    }

    /**
     * Null is ignored, so once a client is injected it can't be reset to the default.
     */
    public void setHttpClient(IHttpClient client){
        YYSDKLog.info("YYABTestClient, setHttpClient:" + client);
        if(client != null){
            mClient = client;
        }
    }

    public void setChannel(String channel) {
        YYSDKLog.info("YYABTestClient, setChannel, channel=" + channel);
        mQueryParam.put(Key_channel, channel);
    }

    /**
     * Same lookup as getConfigNotReportHido: override first, then the plain-config manager. It
     * returns "" when neither has the key or before init, and never reports. The override is
     * wrapped in a new ExptConfig only to read its value.
     */
    public String getConfig(String key) {
        YYSDKLog.info("YYABTestClient, getConfig, experimentKey=" + key);

        ExptConfig expt;

        if(mExptConfig.containsKey(key)){
            String value = mExptConfig.get(key).value;
            expt = new ExptConfig(key,value);
        }else {
            expt = mConfigManager == null ? null : mConfigManager.getExperiment(key);
        }

        if (expt != null) {
            return expt.value;
        }

        return "";
    }

    /**
     * Skipped when key or value is empty, so misses and empty overrides send nothing; a copy of
     * the content is handed to the statistics call.
     */
    private void reportToHiido(String key, String value) {
        YYSDKLog.info("YYABTestClient, reportToHiido, uid=" + mUid + ",key=" + key + ",value=" + value);
        if (key.equals("") || value.equals("")) {
            return;
        }

        StatisContent hiidoOffLineArgs = new StatisContent();
        hiidoOffLineArgs.put("uid", mUid);
        hiidoOffLineArgs.put("exptkey", key);
        hiidoOffLineArgs.put("exptValue", value);
        statisAPI.reportStatisticContent("yyabtestactivateact", hiidoOffLineArgs.copy(), true, false);
    }

    /**
     * Sends the id as eventid under its own act name, separate from the activation statistic; an
     * empty id sends nothing.
     */
    @Override
    public void reportEvent(String layerId) {
        YYSDKLog.info("YYABTestClient, reportEvent, uid=" + mUid + ",eventId=" + layerId);
        if (layerId.equals("")) {
            return;
        }
        StatisContent hiidoOffLineArgs = new StatisContent();
        hiidoOffLineArgs.put("uid", mUid);
        hiidoOffLineArgs.put("eventid", layerId);
        statisAPI.reportStatisticContent("yyabtesteventact", hiidoOffLineArgs.copy(), true, false);
    }

    /**
     * Unlike getConfig, this returns "" before init even when an override exists for the key. Each
     * hit, whether override or manager, is reported through reportToHiido.
     */
    @Override
    public String getConfigAndReportHido(String key) {
        YYSDKLog.info("YYABTestClient, getConfigAndReportHido, experimentKey=" + key);
        if (mConfigManager == null) {
            YYSDKLog.info("YYABTestClient, getConfigAndReportHido, not init!!!");
            return "";
        }
        ExptConfig expt;
        if(mExptConfig.containsKey(key)){
            String value = mExptConfig.get(key).value;
            expt = new ExptConfig(key,value);
            reportToHiido(expt.key, expt.value);
        }else {
            expt = mConfigManager.getExperiment(key);
            if (expt != null) {
                reportToHiido(expt.key, expt.value);
            }
        }

        if (expt != null) {
            return expt.value;
        }
        return "";
    }

    @Override
    public String getConfigNotReportHido(String key) {
        YYSDKLog.info("YYABTestClient, getConfigNotReportHido, experimentKey=" + key);

        ExptConfig expt;

        if(mExptConfig.containsKey(key)){
            String value = mExptConfig.get(key).value;
            expt = new ExptConfig(key,value);
        }else {
            expt = mConfigManager == null ? null : mConfigManager.getExperiment(key);
        }

        if (expt != null) {
            return expt.value;
        }

        return "";
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public boolean isUseInternationalEnv() {
        return mUseInternationalEnv;
    }

    public void setUseInternationalEnv(boolean mUseInternationalEnv) {
        this.mUseInternationalEnv = mUseInternationalEnv;
    }

    public boolean useHttp() {
        return mUseHttp;
    }

    /**
     * 获取实验配置并上报，未初始化时回调加入队列
     *
     * @param callback
     */
    @Override
    public void getConfigAndReportHido(String key, IYYABTestCallback callback) {
        YYSDKLog.info("YYABTestClient, activate2, experimentKey=" + key);

        ExptConfig expt;

        // Before init the callback is never called.
        if (mConfigManager == null) {
            YYSDKLog.info("YYABTestClient, getConfigAndReportHido, not init!!!");
            return;
        }

        // Hits, from an override or the manager, call back synchronously on the caller's thread
        // with code 0 and are then reported.
        if(mExptConfig.containsKey(key)){

            String value = mExptConfig.get(key).value;
            expt = new ExptConfig(key,value);

            callback.onCallback(expt.value, 0);

            reportToHiido(expt.key, expt.value);
        }else {
            expt = mConfigManager.getExperiment(key);
            if (expt != null) {
                callback.onCallback(expt.value, 0);

                reportToHiido(expt.key, expt.value);
            } else {
                boolean queued = false;
                // The mbInit check and the add happen under the same lock the handler takes for
                // its snapshot, so a queued callback is always in that snapshot. A callback that
                // comes too late to be queued sees mbInit already true.
                synchronized (mActivateKey) {
                    if(!mbInit){
                        /*如果未初始化，则加入队列中*/
                        if(mActivateKey.containsKey(key)){
                            ArrayList<IYYABTestCallback> callbackList = mActivateKey.get(key);
                            callbackList.add(callback);
                            mActivateKey.put(key,callbackList);
                        }else {
                            ArrayList<IYYABTestCallback> callbackList = new ArrayList<IYYABTestCallback>();
                            callbackList.add(callback);
                            mActivateKey.put(key,callbackList);
                        }
                        queued = true;
                    }
                }
                // After the fetch has finished, a miss is answered at once with "" and the literal
                // code 0, the same code a hit gets.
                if(!queued){
                    callback.onCallback("", 0);
                }
            }
        }
    }

    /**
     * 通过层获取信息
     *
     * @param layerId 层id
     * @return
     */
    @Override
    public JSONObject getLayerConfig(String layerId) {
        // An override returns its stored groudValue; a miss logs a warning and returns a new empty
        // JSONObject. Any exception, including the NullPointerException from calling before init,
        // is swallowed and also gives an empty object.
        try {
            YYSDKLog.info("YYABTestClient, getLayerConfig, layerid=" + layerId);

            ExptConfig expt;

            if(mExptConfig.containsKey(layerId)){
                expt = mExptConfig.get(layerId);
                return expt.groudValue;
            }else {
                expt = mLayerConfigManager.getExperiment(layerId);

                if (expt != null) {
                    YYSDKLog.info("YYABTestClient, getLayerConfig, uid=" + mUid + ",key=" + expt.key + ",value=" + expt.groudValue);
                    return expt.groudValue;
                }
                YYSDKLog.warn("YYABTestClient, getLayerConfig fail: " + layerId);

                return new JSONObject();
            }
        } catch (Exception e) {

        }
        return new JSONObject();
    }

    /**
     * Async layer lookup. It answers at once when the value is known or the layer fetch has
     * finished; otherwise it parks the callback until setHttpConfigEnd, and with a positive
     * timeout also until that delay ends, whichever comes first.
     */
    @Override
    public void getLayerConfig(final String experimentKey, final IGetLayerConfigCallback callback, final long timeout) {
        YYSDKLog.info("YYABTestClient, getLayerConfig, experimentKey=" + experimentKey + ", Callback=" + callback + ", timeout=" + timeout);

        // Before init, or with a null callback, nothing is called back.
        if(mLayerConfigManager == null){
            YYSDKLog.info("YYABTestClient,mLayerConfigManager not init!!!");
            return;
        }

        if(callback == null) {
            YYSDKLog.info("YYABTestClient, getLayerConfig callback is null");
            return;
        }

        /*优先取缓存数据*/
        if(mExptConfig.containsKey(experimentKey)){

            // An override answers with the literal code 0, while a manager hit below uses
            // StateCode.NORMAL's ordinal.
            callback.onCallback(mExptConfig.get(experimentKey).groudValue, 0);
        }else {

            ExptConfig expt = mLayerConfigManager.getExperiment(experimentKey);
            if (expt != null) {
                callback.onCallback(expt.groudValue, StateCode.NORMAL.ordinal());
            } else {

                boolean queued = false;
                // Same lock pairing as in the plain-config variant: the check of mLayerInit and
                // the add are atomic with respect to the handler's snapshot.
                synchronized (mLayerActivateKey) {
                    if (!mLayerInit) {
                        /*如果没有初始化，则加入队列中*/
                        if (mLayerActivateKey.containsKey(experimentKey)) {
                            ArrayList<IGetLayerConfigCallback> callbackList = mLayerActivateKey.get(experimentKey);
                            if (callbackList != null) {
                                callbackList.add(callback);
                                mLayerActivateKey.put(experimentKey, callbackList);
                            }
                        } else {
                            ArrayList<IGetLayerConfigCallback> callbackList = new ArrayList<IGetLayerConfigCallback>();
                            callbackList.add(callback);
                            mLayerActivateKey.put(experimentKey, callbackList);
                        }
                        queued = true;
                    }
                }
                if (!queued) {
                    // The layer fetch has already finished without this id, so the callback gets
                    // an empty object with STATE2_INIT.
                    callback.onCallback(new JSONObject(), StateCode.STATE2_INIT.ordinal());
                } else {
                    /*超过一段时间，还未回调，则返回该信息数据*/
                    if (timeout > 0) {
                        // Fires on the main looper after the delay and looks the layer up once
                        // more. It then answers with NORMAL and the layer, or with an empty object
                        // and STATE1_OVERTIME.
                        final Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                YYSDKLog.warn("YYABTestClient, getLayerConfig Timeout, experimentKey=" + experimentKey + ", Callback=" + callback + ", timeout=" + timeout);

                                ExptConfig expt = mLayerConfigManager.getExperiment(experimentKey);
                                if(expt != null) {
                                    callback.onCallback(expt.groudValue, StateCode.NORMAL.ordinal());
                                }else {
                                    callback.onCallback(new JSONObject(), StateCode.STATE1_OVERTIME.ordinal());
                                }

                                // The handler's snapshot shares these list objects, so removing
                                // the callback here keeps the later dispatch from calling it a
                                // second time. Both run on the main looper and never overlap.
                                ArrayList<IGetLayerConfigCallback> callbackList = mLayerActivateKey.get(experimentKey);

                                synchronized (mLayerActivateKey) {
                                    if (callbackList != null) {
                                        callbackList.remove(callback);
                                    }
                                }
                            }
                        };

                        // Delay is in milliseconds, e.g. 3000 waits three seconds. With a timeout
                        // of 0 or less no task is posted, and the callback waits only for
                        // setHttpConfigEnd.
                        mTimeoutRunnalbeQueue.add(task);
                        mInnerHandler.postDelayed(task, timeout);
                    }
                }
            }
        }
    }

    /**
     * 增加配置变化监听
     * @param layerId 层id
     * @param callback 回调函数
     */
    @Override
    public void addConfigChangedListener(String layerId, IConfigChangedCallback callback) {

        YYSDKLog.info("[addConfigChangedListener] layerId = " + layerId);

        // An empty or null layer id or a null callback is logged and ignored.
        if(TextUtils.isEmpty(layerId) || callback == null){
            YYSDKLog.error("[addConfigChangedListener] layerId = " + layerId + ", callback = " + callback);
            return ;
        }

        synchronized (changedConfigListenerLock) {

            if(!mConfigChangedCallBackListener.containsKey(layerId)){
                Set<IConfigChangedCallback > configChangedCallbacks = new HashSet<IConfigChangedCallback>();
                configChangedCallbacks.add(callback);
                mConfigChangedCallBackListener.put(layerId,configChangedCallbacks);
            }else {
                Set<IConfigChangedCallback > configChangedCallbacks = mConfigChangedCallBackListener.get(layerId);
                if(configChangedCallbacks != null){
                    configChangedCallbacks.add(callback);
                }
            }
        }

            // Each new listener is called at once with the current state: NORMAL with the layer,
            // STATE2_INIT if the layer fetch finished without it, or STATE6_UNINIT before it
            // finished. Overrides from setLayerConfigVal are not consulted here.
            ExptConfig expt = mLayerConfigManager == null ? null : mLayerConfigManager.getExperiment(layerId);
            if(expt != null){
                callback.onCallback(expt.groudValue, StateCode.NORMAL.ordinal());
            }else {
                if(mLayerInit){

                    callback.onCallback(new JSONObject(), StateCode.STATE2_INIT.ordinal());

                }else {
                    callback.onCallback(new JSONObject(), StateCode.STATE6_UNINIT.ordinal());
                }
            }
    }

    /**
     * Removes the callback only from the first layer set that holds it, in HashMap iteration
     * order, then returns. If no set holds it, an error is logged.
     */
    @Override
    public void removeConfigChangedListener(IConfigChangedCallback callback) {

        synchronized (changedConfigListenerLock) {

            Collection<Set<IConfigChangedCallback>> collection = mConfigChangedCallBackListener.values();

            for (Set<IConfigChangedCallback> dataList : collection) {

                if (dataList.contains(callback)) {
                    dataList.remove(callback);
                    return ;
                }
            }
        }

        YYSDKLog.error("[removeConfigChangedListener] Collection is not contains this callback!");
    }

    /**
     * Sends the same activation statistic as reportToHiido for a layer, taking key and value from
     * an override or the layer manager. Nothing is sent before init or for an unknown id.
     */
    @Override
    public void reportLayerEvent(String layerId) {

        YYSDKLog.info("YYABTestClient, reportLayerEvent, layerid=" + layerId);

        if (mLayerConfigManager == null) {
            YYSDKLog.info("YYABTestClient, reportLayerEvent, not init!!!");
            return;
        }

        ExptConfig expt;

        if(mExptConfig.containsKey(layerId)){

            expt = mExptConfig.get(layerId);
        }else {
            expt = mLayerConfigManager.getExperiment(layerId);
        }

        if (expt != null) {

            YYSDKLog.info("YYABTestClient, reportToHiido, uid=" + mUid + ",key=" + expt.key + ",value=" + expt.value);
            // Layer overrides carry an empty value, so for them this returns without reporting.
            if (expt.key.equals("") || expt.value.equals("")) {
                return;
            }

            StatisContent hiidoOffLineArgs = new StatisContent();
            hiidoOffLineArgs.put("uid", mUid);
            hiidoOffLineArgs.put("exptkey", expt.key);
            hiidoOffLineArgs.put("exptValue", expt.value);
            statisAPI.reportStatisticContent("yyabtestactivateact", hiidoOffLineArgs.copy(), true, false);
        } else {
            YYSDKLog.warn("YYABTestClient, reportToHiidoError, no this layerid:" + layerId);
        }

    }

    /**
     * Created on first use and reused afterwards, so every call returns the same config object.
     */
    @Override
    public IYYABTestConfig config() {
        if (mConfig == null) {
            mConfig = new YYABTestConfig(this);
        }
        return mConfig;
    }

    public void setUseDebugEnv(boolean debug) {
        mIsDebug = debug;
    }

    /**
     * Affects init only if called before it; getExperimentConfig reads it on each call.
     */
    public void setABTestType(int abTestType) {
        mABTestType = abTestType;
    }

    public void setUseHttp(boolean useHttp) {
        mUseHttp = useHttp;
    }


    /**
     * Starts another fetch without re-running init. The managers are created in init, so init must
     * come first. mbInit and mLayerInit stay true, so requests made during this fetch are answered
     * at once rather than queued.
     */
    public void getExperimentConfig() {
        switch (mABTestType) {
            case 1:
                //网络获取数据
                mConfigManager.getExperimentConfig();

                break;
            case 2:

                //网络获取数据
                mLayerConfigManager.getExperimentConfig();

                break;

            case 0:
                //网络获取数据
                mConfigManager.getExperimentConfig();
                mLayerConfigManager.getExperimentConfig();


                break;

            default:
                break;
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * The flag is raised before the message is sent, so once it is visible new requests stop
     * queuing, and the handler's later snapshot contains every callback queued earlier. An unknown
     * table name raises no flag, and the handler ignores its message.
     */
    public void setHttpConfigEnd(String tableName, int nResCode) {

        switch (tableName) {
            case "ABTEST_LAYER_CONFIG":
                /*set result code and send one message*/
                mLayerInit = true;
                break;
            case "ABTEST_CONFIG":

                /*set result code and send one message*/
                mbInit = true;
                break;
            default:
                break;
        }

        // The message is handled on the main thread even when this method runs on another thread.
        Message msg = Message.obtain();

        msg.obj = new InnerObj(nResCode, tableName, this);

        mInnerHandler.sendMessage(msg);

    }

    /**
     * 消息传递对象
     * 1.存储错误码,服务于所有的回调
     * 2.存储表名称,便于判断是旧的回调还是新的回调
     */
    class InnerObj {
        /**
         * Compared against StateCode.NORMAL's ordinal; any other code makes every waiting callback
         * receive an empty result with that code.
         */
        public int resCode;
        public String tableName;
        /**
         * The handler reads the parked callbacks and the managers through this reference.
         */
        public YYABTestClient client;

        public InnerObj(int resCode, String tableName, YYABTestClient client) {
            this.resCode = resCode;
            this.tableName = tableName;
            this.client = client;
        }
    }

    class InnerHandler extends Handler {

        public InnerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Dispatch for setHttpConfigEnd, running on the main thread: the parked callbacks of the
         * finished table are answered first, and for layers the config-changed listeners follow.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof InnerObj) {

                InnerObj obj = (InnerObj) msg.obj;
                switch (obj.tableName) {
                    case "ABTEST_CONFIG":
                        Map<String, ArrayList<IYYABTestCallback>> pending;
                        // A shallow copy taken under the lock, so dispatch runs outside it while
                        // parallel callers can still add entries.
                        synchronized (obj.client.mActivateKey) {
                            pending = new HashMap<String, ArrayList<IYYABTestCallback>>(obj.client.mActivateKey);
                        }
                        Iterator iter = pending.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = (String) entry.getKey();
                            ArrayList<IYYABTestCallback> value = (ArrayList<IYYABTestCallback>) entry.getValue();
                            Iterator<IYYABTestCallback> value_callback = value.iterator();
                            while(value_callback.hasNext()) {

                                IYYABTestCallback callback = value_callback.next();

                                ExptConfig expt = null;
                                // Any result code other than NORMAL skips the lookup, so the
                                // callback gets "" together with that code.
                                if (obj.resCode == StateCode.NORMAL.ordinal()) {

                                    expt = obj.client.mConfigManager.getExperiment(key);
                                }
                                if (expt != null) {
                                    callback.onCallback(expt.value, obj.resCode);

                                    // Reported once per callback, so two callbacks waiting on the
                                    // same key send two activation statistics.
                                    reportToHiido(expt.key, expt.value);
                                } else {
                                    callback.onCallback("", obj.resCode);
                                }
                            }
                        }

                        // Emptied after dispatch. mbInit is already set, so no callback is
                        // queued after the copy above.
                        obj.client.mActivateKey.clear();
                        break;

                    case "ABTEST_LAYER_CONFIG":
                        Map<String, ArrayList<IGetLayerConfigCallback>> layerPending;
                        synchronized (obj.client.mLayerActivateKey) {
                            // A shallow copy: its lists are the same objects the timeout tasks
                            // remove callbacks from.
                            layerPending = new HashMap<String, ArrayList<IGetLayerConfigCallback>>(obj.client.mLayerActivateKey);
                        }
                        Iterator iter1 = layerPending.entrySet().iterator();
                        while (iter1.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter1.next();
                            String key = (String) entry.getKey();
                            ArrayList<IGetLayerConfigCallback> value = (ArrayList<IGetLayerConfigCallback>) entry.getValue();

                            YYSDKLog.info("handleMessage key:" + key + " val size:" + value.size());
                            Iterator<IGetLayerConfigCallback> value_callback = value.iterator();
                            while(value_callback.hasNext()) {

                                IGetLayerConfigCallback callback = value_callback.next();

                                // NORMAL delivers the layer when present; any other result code
                                // gives an empty JSONObject with that code.
                                if (obj.resCode == StateCode.NORMAL.ordinal()) {
                                    ExptConfig expt = obj.client.mLayerConfigManager.getExperiment(key);
                                    if(expt != null) {
                                        callback.onCallback(expt.groudValue, obj.resCode);
                                    }else {
                                        callback.onCallback(new JSONObject(), obj.resCode);
                                    }
                                } else {
                                    callback.onCallback(new JSONObject(), obj.resCode);
                                }
                            }
                        }

                        // Sets are copied under the lock so listener code that adds or removes
                        // listeners can't disturb this iteration. Every registered listener is
                        // notified on every layer completion, whatever the result code.
                        Map<String, Set<IConfigChangedCallback>> listeners = new HashMap<String, Set<IConfigChangedCallback>>();
                        synchronized (changedConfigListenerLock) {
                            for (Map.Entry<String, Set<IConfigChangedCallback>> e : mConfigChangedCallBackListener.entrySet()) {
                                listeners.put(e.getKey(), new HashSet<IConfigChangedCallback>(e.getValue()));
                            }
                        }
                        Iterator iter2 = listeners.entrySet().iterator();

                        while (iter2.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter2.next();
                            String key = (String) entry.getKey();
                            Set<IConfigChangedCallback> value = (Set<IConfigChangedCallback>) entry.getValue();
                            Iterator<IConfigChangedCallback> value_callback = value.iterator();
                            while(value_callback.hasNext()) {

                                IConfigChangedCallback callback = value_callback.next();

                                if (obj.resCode == StateCode.NORMAL.ordinal()) {
                                    ExptConfig expt = obj.client.mLayerConfigManager.getExperiment(key);
                                    if(expt != null) {
                                        callback.onCallback(expt.groudValue, obj.resCode);
                                    }else {
                                        callback.onCallback(new JSONObject(), obj.resCode);
                                    }
                                } else {
                                    callback.onCallback(new JSONObject(), obj.resCode);
                                }
                            }
                        }

                        // Cleared only after both loops have run. The timeout tasks still pending
                        // are cancelled because their callbacks have just been served.
                        obj.client.mLayerActivateKey.clear();
                        iter1 = mTimeoutRunnalbeQueue.iterator();
                        while (iter1.hasNext()) {
                            mInnerHandler.removeCallbacks((Runnable) iter1.next());
                        }
                        break;

                    default:
                        break;

                }

            }
            // Called for every message, matched or not; the base Handler implementation does
            // nothing.
            super.handleMessage(msg);
        }

    }

}
