/*
 * Starts and routes a push client inside an Android app: after init it picks one device-vendor
 * push SDK, starts the Umeng and optional JPush SDKs, and passes account, tag and notification
 * calls to helper classes. init stores the context and vendor keys, registers the token callback,
 * marks the instance initialised and then calls asyncinitAllPush, which branches on the process it
 * runs in. In the main process, Umeng registration is delayed on the main looper while template
 * setup, token storage, reporting and vendor selection run on the shared push thread pool. Vendor
 * selection tries Xiaomi, Huawei, OPPO, Meizu and vivo in that order and falls back to GeTui. The
 * vendor keys are static fields filled in init and read by the canUse checks.
 */
package com.yy.pushsvc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.util.AppLifecycle;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.api.JPushInterface;

import com.coloros.mcssdk.PushManager;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.taobao.accs.ChannelService;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.pushsvc.GTPush.GTKeepAliveActivity;
import com.yy.pushsvc.GTPush.GeTuiService;
import com.yy.pushsvc.GTPush.PushGTIntentService;
import com.yy.pushsvc.executor.PushThreadPool;
import com.yy.pushsvc.receiver.YYPushCallBackManager;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.receiver.YYPushToken;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.report.YYDelTagHttp;
import com.yy.pushsvc.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.report.YYPushReportStatisticsHttp;
import com.yy.pushsvc.report.YYSetTagHttp;
import com.yy.pushsvc.report.YYTokenBindHttp;
import com.yy.pushsvc.report.YYTokenLoginHttp;
import com.yy.pushsvc.report.YYTokenUnBindHttp;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.strange.FixTimeoutExcectionHandler;
import com.yy.pushsvc.template.TemplateManager;
import com.yy.pushsvc.thirdparty.PushOppoRegisterCallBack;
import com.yy.pushsvc.thirdparty.PushUmengNotificationHandler;
import com.yy.pushsvc.thirdparty.PushUmengPushReceiver;
import com.yy.pushsvc.thirdparty.PushUmengRegisterCallBack;
import com.yy.pushsvc.util.AppInfo;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.AppStateTracker;
import com.yy.pushsvc.util.PushFileHelper;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a single instance obtained through getInstace; most public methods read mContext, so
 * init must have run before them.
 */
public class YYPush {
    private static String TAG = "YYPush";

    /**
     * Created on the first getInstace call and returned unchanged by every later call.
     */
    private static YYPush mIntance;
    /**
     * Static and volatile so the guard in init is seen across threads; once true, later init calls
     * return without effect, and onAppCreate stops registering its tracker.
     */
    private static volatile boolean mInit;
    private Context mContext = null;
    /**
     * Empty defaults make canUseXiaoMi reject Xiaomi until init supplies non-empty values.
     */
    private String mXiaomiId = "";
    private String mXiaomiKey = "";
    /**
     * Built only in the Huawei branch of asyncinitAllPush; getTokenSync reads it from the
     * connection callback.
     */
    private HuaweiApiClient client;
    private PreMsgAdapter preMsgAdapter;
    /**
     * Set to true by registerGeTuiPush only when a GeTui app id is configured; the fallback branch
     * checks it to add GeTui to the state-check set.
     */
    private boolean isRegisterGetuiPush = false;

    public PreMsgAdapter getPreMsgAdapter(){
       return preMsgAdapter;
    }

    public void setPreMsgAdapter(PreMsgAdapter preMsgAdapter){
        this.preMsgAdapter=preMsgAdapter;
    }

    /**
     * Seconds the main process waits before registering the Umeng SDK; converted to milliseconds
     * when the task is posted.
     */
    private static int delayUmengRegister = 5;

    public static void setUmengRegisterDelay(int delaySecond) {
        // Negative values fall back to 5 seconds while zero is kept, so -3 gives a 5000 ms delay
        // and 0 registers on the next main-looper turn. The value is read when asyncinitAllPush
        // posts, so it must be set before init to matter.
        delayUmengRegister = delaySecond < 0 ? 5 : delaySecond;
    }

    /**
     * Vendor credentials are read from AppPushInfo in init; a null value makes the matching canUse
     * check fail, so that vendor SDK is skipped.
     */
    private static String mOppoAppkey;
    private static String mOppoAppSecret;

    private static String mMeizuAppId;
    private static String mMeizuAppKey;

    private static String mVivoAppId;
    private static String mVivoApiKey;

    public static YYPush getInstace() {
        if (mIntance == null) {
            mIntance = new YYPush();
        }
        return mIntance;
    }

    /**
     *
     * 判断App主进程
     *
     * @param context
     * @return true is main process
     */
    private static boolean isMainProcess(Context context) {
        String processName = AppPackageUtil.getCurrentProcessName(context);
        String packageName = context.getApplicationContext().getPackageName();
        // The main process is the one whose name equals the package name; secondary processes
        // carry a ':suffix' and so return false.
        return packageName.equals(processName) ? true : false;
    }

    /**
     *
     * 判断是否是长连接保活进程
     *
     * @param context
     * @return true is alive process
     */
    private static boolean isChannelServiceProcess(Context context) {
        String processName = AppPackageUtil.getCurrentProcessName(context);
        boolean isChannel = false;
        if (processName.equals("")) {
            // 获取不到进程名称时，按 ChannelService 所在进程的 pid 判断
            int pid = android.os.Process.myPid();
            String channelName = ChannelService.class.getName();
            int channelPid = AppPackageUtil.getServicePID(context, channelName);
            isChannel = pid == channelPid;
        } else {
            // Otherwise the name must be exactly the package name followed by ':channel', for
            // example 'com.example:channel'.
            isChannel = (context.getPackageName() + ":channel").equals(processName) ? true : false;
        }
        return isChannel;
    }

    /**
     *
     * 判断是否是个推推送进程
     *
     * @param context
     * @return true is getui process
     */
    private static boolean isGtServiceProcess(Context context) {
        BufferedReader bufferedReader = null;
        try {
            String processName = AppPackageUtil.getCurrentProcessName(context);
            // When the helper gives an empty name, the first line of /proc/<pid>/cmdline is used
            // instead; that file ends the command line with NUL bytes, which trim removes along
            // with whitespace.
            if (processName.equals("")) {
                File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
                bufferedReader = new BufferedReader(new FileReader(cmdlineFile));
                processName = bufferedReader.readLine().trim();
                bufferedReader.close();
            }
            // The GeTui service process is recognised by the suffix ':pushservice' on the package
            // name.
            return (context.getPackageName() + ":pushservice").equals(processName) ? true : false;
        } catch (Exception e) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Repackages a notification model as an IM broadcast to this app's own receiver. With notifyId
     * 7, {"title":"hi"} becomes {"title":"hi","notificationUid":7}, sent as bytes under 'payload'
     * with the same id under 'MsgID'. Needs mContext from init; parse or send errors are only
     * printed.
     */
    public void showNotification(String modelJson, long notifyId, String token5AlarmTs) {
        try {
            JSONObject notifyJson = new JSONObject(modelJson);
            notifyJson.put("notificationUid", notifyId);

            Intent intent = new Intent(AppPushInfo.getPushReceiverAction(mContext));
            intent.putExtra("ChannelType", "IM");
            intent.putExtra("payload", notifyJson.toString().getBytes());
            intent.putExtra("MsgID", notifyId);
            // Setting the package limits delivery of the broadcast to components of this app.
            intent.setPackage(mContext.getApplicationContext().getPackageName());
            mContext.sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Log sink supplied by the app; setWriteLog hands the instance to AppPushInfo.
     */
    public interface ILogger {
        public void log(int loglevel, String message);
    }

    /**
     * Registered with YYPushToken during init; onSuccess receives a uid string and onFailed an
     * error code object.
     */
    public interface IYYPushTokenCallback {
        void onSuccess(String notifyUid);
        void onFailed(YYPushKitErrorCodes errInfo);
    }

    /**
     * 注册获取 termId 回调，App 层需登录后绑定用户 uid
     *
     * @param callback
     */
    public void init(Context context, IYYPushTokenCallback callback, String xiaomiId, String xiaomikey, String appVersion) {
        // Only the first call takes effect; a second call, even with other keys or another
        // callback, is ignored.
        if (mInit) {
            PushLog.inst().log("YYPush.init already mInit=" + mInit);
            return;
        }

        mContext = context;
        mXiaomiId = xiaomiId;
        mXiaomiKey = xiaomikey;

        // OPPO, Meizu and vivo keys come from AppPushInfo rather than from the arguments; the
        // Xiaomi pair comes from the arguments and is also copied into AppPushInfo.
        mOppoAppkey = AppPushInfo.getOpushAppkey(mContext);
        mOppoAppSecret = AppPushInfo.getOpushAppSecret(mContext);

        mMeizuAppId = AppPushInfo.getMeizuPushAppId(mContext);
        mMeizuAppKey = AppPushInfo.getMeizuPushAppKey(mContext);

        mVivoAppId = AppPushInfo.getVivoAppId(mContext);
        mVivoApiKey = AppPushInfo.getVivoApiKey(mContext);

        AppPushInfo.setXiaomiId(xiaomiId);
        AppPushInfo.setXiaomiKey(xiaomikey);
        AppPushInfo.getYYPushVersion(mContext);
        AppPushInfo.setAppVersion(appVersion);
        // 这里注册回调接口
        PushLog.inst().setTag("YYPush-App");
        // PushFileHelper and PushLog are set up before the later steps that write logs.
        PushFileHelper.instance().init(context);
        PushLog.inst().init(context);
        YYPushToken.getInstance().register(callback);
        AppInfo.instance().setContext(context);
        // onAppCreate runs while mInit is still false, so its check passes and the
        // foreground/background tracker is registered during this call.
        onAppCreate(context);
        // The flag is set before the asynchronous work starts, so an init call arriving while that
        // work runs returns early.
        mInit = true;
        PushLog.inst().log("YYPush.init.");
        asyncinitAllPush(context);

    }

    public void initNotificationImg(int defaultResId, int largeDefaultResId) {
        TemplateManager.getInstance().initImg(defaultResId, largeDefaultResId);
    }

    public void setDefaultShowLarge(boolean showLarge) {
        TemplateManager.getInstance().setShowLargeImg(showLarge);
    }

    /**
     * Cancels by id through the system NotificationManager; needs mContext from init.
     */
    public void removeNotification(int notifyId) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }

    @Deprecated
    public void setTemplateEnable(boolean enable) {
        TemplateManager.getInstance().setEnble(enable);
    }

    // 设置日志文件夹
    public void setLogDir(String dir) {
        // Sets the directory for PushLog and also writes it to the log config file through
        // setLogPathToFile.
        PushLog.inst().setupLogDir(dir);
        setLogPathToFile(dir);
    }

    // 设置日志回调
    public void setWriteLog(ILogger func) {
        AppPushInfo.setPushLogger(func);
    }

    /**
     * 异步线程中回调
     *
     * @param context
     */
    private void asyncinitAllPush(final Context context) {
        // The process branching runs on the calling thread: GeTui and channel processes register
        // only Umeng and return, the main process schedules Umeng registration after
        // delayUmengRegister seconds, and any other process skips Umeng. All processes that do not
        // return continue to the template setup and the pooled task.
        PushLog.inst().log("YYPush.asyncinitAllPush use ThirdPartyPush, manufacturer=" + Build.MANUFACTURER);
        if (isGtServiceProcess(context)) {
            PushLog.inst().log(TAG + ".asyncinitAllPush is GTservice process, begin to register umeng push sdk");
            registerUmengPush(context);
            return;
        } else if (isChannelServiceProcess(context)) {
            Log.i(TAG, "init isChannelServiceProcess");
            PushLog.inst().log(TAG + ".asyncinitAllPush is channel process, begin to register umeng push sdk");
            registerUmengPush(context);
            return;
        } else if (isMainProcess(context)) {
            // Posting on the main looper delays Umeng registration without blocking init; the
            // pooled work below starts right away and does not wait for it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushLog.inst().log(TAG + ".asyncinitAllPush is main process, begin to register umeng push sdk");
                    registerUmengPush(context);
                }
            }, delayUmengRegister * 1000L);
        }

        // Template JSON loading is started here for every process that did not return above.
        TemplateManager.getInstance().init(context).asyncInitModleJson();

        // The remaining steps run on the push thread pool, each group in its own try block, so a
        // failure in one, such as channel creation, does not stop the steps after it.
        PushThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //Creates the default notification channels for the app.
                    createNotificationChannel();
                } catch (Throwable e) {
                    PushLog.inst().log(TAG + ".asyncinitAllPush create default channel failed!!" + Log.getStackTraceString(e));
                }
                try {
                    // TokenStore must be initialised before its getters feed the reports below and
                    // the JPush switch check.
                    TokenStore.getInstance().init(context);
                    PushReporter.getInstance().init(context);
                    AppPushInfo.setTestEnv();
                    YYPushDeviceInfoHttp.getInstance().doReportThiradpartyTokenTask(context);
                    PushReporter.getInstance().newReportSucEvtToHiido(TokenStore.getInstance().getBindAccount(), "RegisterUmeng", TokenStore.getInstance().getTokenID());
                    PushReporter.getInstance().reportRegisterEventToHiido("registerPushSdkState");
                    registerYYPush(context);

                } catch (Throwable e) {
                    PushLog.inst().log("YYPush.asyncinitAllPush init, erro=" + e);
                }

                try {
                    // JPush starts only when an app key is configured and the stored switch is on;
                    // otherwise its components are disabled through AppPackageUtil.
                    if (AppPackageUtil.getJiGuangAppKey(context) != null && TokenStore.getInstance().getJiGuangPushSwitch()) {
                        PushLog.inst().log(TAG + ".asyncinitAllPush init JiGuang Push SDK");
                        AppPackageUtil.checkJiGuangComponentIsDisable(context);
                        // Debug mode is enabled only for builds whose version literal contains
                        // SNAPSHOT, ignoring case.
                        if ("2.0.105-template".toUpperCase().contains("SNAPSHOT")) {
                            JCoreManager.setDebugMode(true);
                        }
                        JPushInterface.init(context);
                    } else {
                        PushLog.inst().log(TAG + ".asyncinitAllPush do not init JiGuang Push SDK");
                        AppPackageUtil.disableJiGuangPushComponent(context);
                    }
                } catch (Throwable e) {
                    PushLog.inst().log("YYPush.asyncinitAllPush jpush, erro=" + e);
                }

                // Collects the SDK names expected to supply a token on this device; each branch
                // fills it and calls doStateCheck before making its vendor registration call.
                Set<String> registerPush = new HashSet<String>();

                // Only the first vendor whose check passes is registered, in the order Xiaomi,
                // Huawei, OPPO, Meizu, vivo, with GeTui as the fallback. The checks have side
                // effects: canUseHuaWei reports the HMS version on every Huawei device, and both
                // Xiaomi and Huawei checks report when a matching device is rejected.
                if (canUseXiaoMi()) {
                    try {
                        registerPush.add("Xiaomi");
                        registerPush.add("Umeng");
                        TokenRegisterState.getInstance().doStateCheck(registerPush);
                        PushLog.inst().log("YYPush.asyncinitAllPush, register xiaomi push sdk");
                        // The call returns before any token exists, so the success report after it
                        // only records that registration was started.
                        MiPushClient.registerPush(context, mXiaomiId, mXiaomiKey);
                        PushReporter.getInstance().newReportSucEvtToHiido(TokenStore.getInstance().getBindAccount(), "RegisterXiaomi", TokenStore.getInstance().getTokenID());
                    } catch (Throwable e) {
                        PushLog.inst().log("YYPush.asyncinitAllPush xiaomi, erro=" + e);
                    }
                } else if (canUseHuaWei(context)) {
                    try {
                        registerPush.add("HUAWEI");
                        registerPush.add("Umeng");
                        TokenRegisterState.getInstance().doStateCheck(registerPush);
                        PushLog.inst().log("YYPush.asyncinitAllPush, register huawei push sdk");
                        // Building and connecting the client is asynchronous: onConnected triggers
                        // getTokenSync, while suspension and failure only log and report the error
                        // code.
                        client = new HuaweiApiClient.Builder(mContext)
                                .addApi(HuaweiPush.PUSH_API)
                                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() { // 配置连接成功回调
                                    @Override
                                    public void onConnected() {
                                        PushLog.inst().log(TAG + ".asyncinitAllPush HuaweiApiClient 连接成功");
                                        getTokenSync();//如果连接失败将会导致获取token不成功
                                    }

                                    @Override
                                    public void onConnectionSuspended(int errorCode) {
                                        PushLog.inst().log(TAG + ".asyncinitAllPush HuaweiApiClient 连接断开");
                                        PushReporter.getInstance().newReportFailEvtToHiido(TokenStore.getInstance().getBindAccount(),
                                                "HuaweiTokenResEventId", String.valueOf(errorCode), "HuaweiApiClient 连接断开",TokenStore.getInstance().getTokenID());

                                    }
                                })
                                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                                    @Override
                                    public void onConnectionFailed(ConnectionResult result) {
                                        PushLog.inst().log(TAG + ".asyncinitAllPush HuaweiApiClient" + "连接失败，错误码：" + result.getErrorCode());
                                        PushReporter.getInstance().newReportFailEvtToHiido(TokenStore.getInstance().getBindAccount(),
                                                "HuaweiTokenResEventId", String.valueOf(result.getErrorCode()), "HuaweiApiClient连接失败",TokenStore.getInstance().getTokenID());
                                    }
                                })
                                .build();
                        // The success report after connect is sent before the connection result is
                        // known.
                        client.connect();
                        PushReporter.getInstance().newReportSucEvtToHiido(TokenStore.getInstance().getBindAccount(), "RegisterHuawei", TokenStore.getInstance().getTokenID());
                    } catch (Throwable e) {
                        PushLog.inst().log("YYPush.asyncinitAllPush huawei, erro=" + e);
                    }
                } else if (canUseOppo(context)) {
                    try {
                        registerPush.add("OPPO");
                        registerPush.add("Umeng");
                        TokenRegisterState.getInstance().doStateCheck(registerPush);
                        PushLog.inst().log("YYPush.asyncinitAllPush, register oppo push sdk");
                        // The inner catch keeps an exception from the OPPO register call from
                        // skipping the report and the FixTimeoutExcectionHandler call below.
                        try {
                            PushManager.getInstance().register(context, mOppoAppkey, mOppoAppSecret, new PushOppoRegisterCallBack());
                        } catch (Exception e) {
                            PushLog.inst().log("YYPush.asyncinitAllPush, exception:" + e);
                        }
                        PushReporter.getInstance().newReportSucEvtToHiido(TokenStore.getInstance().getBindAccount(), "RegisterOppo", TokenStore.getInstance().getTokenID());
                        FixTimeoutExcectionHandler.fixed();
                    } catch (Throwable e) {
                        PushLog.inst().log("YYPush.asyncinitAllPush oppo, erro=" + e);
                    }
                } else if (canUseMeizu(context)) {
                    try {
                        registerPush.add("Meizu");
                        registerPush.add("Umeng");
                        TokenRegisterState.getInstance().doStateCheck(registerPush);
                        PushLog.inst().log("YYPush.asyncinitAllPush, register meizu push sdk");
                        // 不使用缓存请求
                        com.meizu.cloud.pushsdk.PushManager.enableCacheRequest(mContext, false);
                        com.meizu.cloud.pushsdk.PushManager.register(mContext, mMeizuAppId, mMeizuAppKey);
                        PushReporter.getInstance().newReportSucEvtToHiido(TokenStore.getInstance().getBindAccount(), "RegisterMeizu", TokenStore.getInstance().getTokenID());
                    } catch (Throwable e) {
                        PushLog.inst().log("YYPush.asyncinitAllPush oppo, erro=" + e);
                    }
                } else if (canUseVivo(context)) {
                    try {
                        PushLog.inst().log("YYPush.asyncinitAllPush, register vivo push sdk");
                        registerPush.add("vivo");
                        registerPush.add("Umeng");
                        TokenRegisterState.getInstance().doStateCheck(registerPush);
                        // The client is initialised before turnOnPush; the state passed to the
                        // listener is only logged.
                        PushClient.getInstance(mContext).initialize();

                        PushClient.getInstance(mContext).turnOnPush(new IPushActionListener() {
                            @Override
                            public void onStateChanged(int state) {
                                PushLog.inst().log(TAG + ".asyncinitAllPush register vivo push onStateChanged:" + state);
                            }
                        });
                        PushReporter.getInstance().newReportSucEvtToHiido(TokenStore.getInstance().getBindAccount(), "RegisterVivo", TokenStore.getInstance().getTokenID());
                        // If the SDK already holds a registration id, the token is used at once:
                        // it is recorded, dispatched and passed to the app callback as 'vivo:'
                        // plus the id, so id 'abc' gives 'vivo:abc'. An empty id skips all of
                        // this.
                        String regId = PushClient.getInstance(mContext).getRegId();
                        if (!TextUtils.isEmpty(regId)) {
                            YYPushDeviceInfoHttp.getInstance().addThirdpartyToken("vivo", regId);
                            TokenRegisterState.getInstance().addRegisterTokenState("vivo", true, "", "", "900");
                            TokenStore.getInstance().dispatchToken(mContext, "vivo", regId);
                            String pushToken = "vivo" + ":" + regId;
                            // With no callback registered, the token is still stored and
                            // dispatched, but a failure event is reported instead of a success.
                            if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                                YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(pushToken);
                                PushReporter.getInstance().newReportSucEvtToHiido(0L, "VivoCallbackEvt",null);
                                PushLog.inst().log(TAG + ".asyncinitAllPush, call IYYPushTokenCallback.onSuccess, token=" + pushToken);

                            } else {
                                PushLog.inst().log(TAG + ".asyncinitAllPush, IYYPushTokenCallback is null");
                                PushReporter.getInstance().newReportFailEvtToHiido(0L, "VivoCallbackEvt",null,null,null);
                            }
                        }
                    } catch (Throwable e) {
                        PushLog.inst().log(TAG + ".asyncinitAllPush register vivo push exception:" + e);
                    }
                } else {
                    try {
                        registerPush.add("Umeng");
                        // registerGeTuiPush sets isRegisterGetuiPush only when a GeTui app id
                        // exists, so GeTui joins the set only then; Umeng is always listed.
                        registerGeTuiPush(context);
                        if (isRegisterGetuiPush) {
                            registerPush.add("GeTui");
                        }
                        TokenRegisterState.getInstance().doStateCheck(registerPush);
                    } catch (Throwable e) {
                        PushLog.inst().log("YYPush.asyncinitAllPush getui, erro=" + e);
                    }
                }

                try {
                    // Statistics still marked unsent in the database are uploaded here; a null
                    // array means nothing is pending.
                    JSONArray statisticsJson = TokenStore.getInstance().getUnReportedStasticsFromDb(context);
                    if (statisticsJson != null) {
                        PushLog.inst().log(TAG + ".asyncinitAllPush , db has reportStastics begin to call doReportStatisticsByHttp");
                        YYPushReportStatisticsHttp.getInstance().doReportStatisticsByHttp(context, statisticsJson);
                    } else {
                        PushLog.inst().log(TAG + ".asyncinitAllPush , db has no reportStastics");
                    }
                } catch (Throwable e) {
                    PushLog.inst().log("YYPush.asyncinitAllPush report, erro=" + e);
                }
            }
        });
    }

    private void registerYYPush(Context context) {
        // Delegates the login registration to YYTokenLoginHttp; it runs on the pool thread inside
        // the guarded block in asyncinitAllPush.
        YYTokenLoginHttp.getinstance().registerYYPush(context);
    }

    private void registerGeTuiPush(Context context) {
        try {
            // A null app id skips GeTui entirely. The flag is set before initialisation, so it
            // stays true even if the SDK calls below throw.
            if (AppPushInfo.getGetuiAppId(context) != null) {
                PushLog.inst().log("YYPush.registerGeTuiPush: register getui push sdk");
                isRegisterGetuiPush = true;
                try {
                    // registerPushActivity is looked up by reflection and made accessible; if it
                    // is absent or fails, the error is printed and initialisation continues.
                    Method method = com.igexin.sdk.PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
                    method.setAccessible(true);
                    method.invoke(com.igexin.sdk.PushManager.getInstance(), context.getApplicationContext(), GTKeepAliveActivity.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The SDK is started with GeTuiService as its service class, then
                // PushGTIntentService is registered to receive its intents.
                com.igexin.sdk.PushManager.getInstance().initialize(context, GeTuiService.class);
                // 注册回调页面，透传消息使用
                com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, PushGTIntentService.class);
            } else {
                PushLog.inst().log("YYPush.registerGeTuiPush: dont register getui push sdk");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return mContext;
    }

    private void registerUmengPush(final Context context) {
        // Configures the Umeng SDK on the calling thread, then registers on the pool. It is
        // reached from the GeTui, channel and main processes, the last one through the delayed
        // post.
        Log.e(TAG, "registerUmengPush: register umeng sdk.");
        PushLog.inst().log("YYPush::registerUmengPush, begin to register umeng push!");

        UMConfigure.init(context, 1, null);
        UMConfigure.setLogEnabled(true);
        // Encryption is turned off only for builds whose version literal contains SNAPSHOT,
        // ignoring case.
        if ("2.0.105-template".toUpperCase().contains("SNAPSHOT")) {
            UMConfigure.setEncryptEnabled(false);
        }

        PushAgent mPushAgent = PushAgent.getInstance(context);
        //设置顶部显示的通知数
        mPushAgent.setDisplayNotificationNumber(0);

        // The message and click handlers are attached to the same PushAgent that register is later
        // called on.
        mPushAgent.setMessageHandler(new PushUmengPushReceiver());

        mPushAgent.setNotificationClickHandler(new PushUmengNotificationHandler());

        PushThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {
                // TokenStore is initialised here as well because this path also runs in processes
                // where asyncinitAllPush returned before its pooled task.
                AppLifecycle.onForeground();
                TokenStore.getInstance().init(context);
                PushAgent.getInstance(context).register(new PushUmengRegisterCallBack());

                // 仅在非 channel 和非个推保活进程初始化上报
                if (!isChannelServiceProcess(context) && !isGtServiceProcess(context)) {
                    PushReporter.getInstance().init(context);
                }
            }
        });

    }

    /**
     * These four calls return the helper's error code unchanged; this class adds no checks of its
     * own.
     */
    public YYPushKitErrorCodes bindAccount(String account) {
        return YYTokenBindHttp.getinstance().bindAccount(account);
    }

    public YYPushKitErrorCodes unBindAccount(String account) {
        return YYTokenUnBindHttp.getinstance().unBindAccount(account);
    }

    public YYPushKitErrorCodes setTag(JSONArray tags, boolean replace) {
        return YYSetTagHttp.getInstance().setTag(tags, replace);
    }

    public YYPushKitErrorCodes delTag(JSONArray tags) {
        return YYDelTagHttp.getInstance().delTag(tags);
    }

    /**
     * Only forwards the address to AppPushInfo and logs it; it takes effect for requests made
     * after the call.
     */
    public void setTestEnvIp(String testIp) {
        PushLog.inst().log(TAG + ".setTestEnvIp testIp:" + testIp);
        AppPushInfo.setTestEnvIp(testIp);
    }

    private boolean canUseXiaoMi() {
        if (SystemUtil.isXiaoMi()) {
            // Requires MIUI, non-empty id and key from init and the stored Xiaomi switch; a Xiaomi
            // device failing any of these is reported, while other devices return false without a
            // report.
            if (SystemUtil.isMiUi() && !TextUtils.isEmpty(mXiaomiId) && !TextUtils.isEmpty(mXiaomiKey) && AppPushInfo.getUseXiaomi()) {
                return true;
            } else {
                PushReporter.getInstance().reportRegisterEventToHiido("XiaoMiNotRegisterXiaoMiPushSdkState");
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean canUseHuaWei(Context context) {
        // The HMS version is reported before the check, so it is sent on every Huawei device
        // whether or not Huawei push is then used.
        if (SystemUtil.isHuaWei()) {
            //判断HMS版本号
            PushReporter.getInstance().reportHmsVersionEventToHiido(context);
            if (SystemUtil.isSupportHms(context) && AppPushInfo.getUseHuawei()) {
                return true;
            } else {
                PushReporter.getInstance().reportRegisterEventToHiido("huaWeiNotRegisterHuaWeiPushSdkState");
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean canUseOppo(Context context) {
        try {
            // Brand must equal 'OPPO' exactly, case included; any exception from the OPPO SDK
            // check is logged and treated as unsupported.
            if (Build.BRAND.equals("OPPO") && PushManager.isSupportPush(context)
                    && context.checkCallingOrSelfPermission("com.coloros.mcs.permission.RECIEVE_MCS_MESSAGE") == PackageManager.PERMISSION_GRANTED
                    && mOppoAppkey != null && mOppoAppSecret != null && AppPushInfo.getUseOppo()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            PushLog.inst().log(TAG + ".canUseOppo exception:" + e);
            return false;
        }
    }


    private boolean canUseMeizu(Context context) {
        // No AppPushInfo switch is consulted here, unlike the Xiaomi, Huawei and OPPO checks; a
        // Meizu device with both keys is enough.
        return MzSystemUtils.isMeizu(context) && mMeizuAppId != null && mMeizuAppKey != null;
    }

    private boolean canUseVivo(Context context) {
        try {
            // Manufacturer must equal 'vivo' exactly; on rejection the log line calls isSupport
            // again to show its value.
            if (Build.MANUFACTURER.equals("vivo") && PushClient.getInstance(context).isSupport()
                    && mVivoApiKey != null && mVivoAppId != null) {
                PushLog.inst().log(TAG + ".canUseVivo is support vivo push");
                return true;
            } else {
                PushLog.inst().log(TAG + ".canUseVivo is not support vivo push mVivoApiKey:" + mVivoApiKey + ", mVivoAppId:" + mVivoAppId + ", isSupport vivo:" + PushClient.getInstance(context).isSupport());
                return false;
            }
        } catch (Exception e) {
            PushLog.inst().log(TAG + ".canUseVivo exception:" + e);
            return false;
        }
    }

    private void setLogPathToFile(String path) {
        try {
            final String logConfigPath = PushFileHelper.instance().getPushLogConfigFilePath();
            File file = new File(logConfigPath);
            // A null path is written as an empty string. The file is overwritten each time, and
            // AppInfo is updated only if the write completed, since an exception skips that step.
            if (path == null) {
                path = "";
            }
            FileWriter out = new FileWriter(file);
            out.write(path);
            out.close();

            AppInfo.instance().setLogPath(path);
        } catch (Exception e) {
            Log.e("PushLog", "" + e.getMessage());
        }
    }


    public void onAppCreate(Context context) {
        //防止内部状态不对，用mInit判断
        if (!mInit) {
            // The tracker is registered only while mInit is false; each event carries the current
            // time in milliseconds as a string.
            AppStateTracker.track(context, new AppStateTracker.AppStateChangeListener() {
                @Override
                public void appTurnIntoForeground() {
                    PushReporter.getInstance().reportEvent("reportAppFrontTime", String.valueOf(System.currentTimeMillis()));
                }

                @Override
                public void appTurnIntoBackGround() {
                    PushReporter.getInstance().reportEvent("reportAppBackgroupTime", String.valueOf(System.currentTimeMillis()));
                }
            });
        }
    }

    /**
     * Called from onConnected. If the client reports it is not connected, it reconnects and
     * returns, and the next onConnected retries. Otherwise await blocks until the token result
     * arrives, so it runs on the pool; only the return code is logged here.
     */
    private void getTokenSync() {
        try {
            if (!client.isConnected()) {
                PushLog.inst().log(TAG + " 获取token失败，原因：HuaweiApiClient未连接");
                // 未连接时重新发起连接
                client.connect();
                return;
            }
            PushThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TokenResult result = HuaweiPush.HuaweiPushApi.getToken(client).await();
                        PushLog.inst().log(TAG + " 同步接口获取push token retCode:" + result.getTokenRes().getRetCode());
                    } catch (Exception e) {
                        PushLog.inst().log(TAG + ".getTokenSync getToken exception:" + e);
                    }
                }
            });
        } catch (Exception e) {
            PushLog.inst().log(TAG + ".getTokenSync exception:" + e);
        }

    }

    public void removeNotification(Intent intent) {
        // Expects a 'skiplink' extra holding JSON with an integer notificationId;
        // {"notificationId":12} cancels notification 12. Missing or malformed JSON is caught and
        // nothing is cancelled.
        if (intent != null && intent.hasExtra("skiplink")) {
            String skiplink = intent.getStringExtra("skiplink");
            Log.i(TAG, skiplink);
            try {
                JSONObject jsonObject = new JSONObject(skiplink);
                int notificationId = jsonObject.getInt("notificationId");
                removeNotification(notificationId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void createNotificationChannel() {

        // Checks if Android O or higher to see if we need to create a new channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getContext().getString(R.string.channel_name);
            String channelDescription = getContext().getString(R.string.channel_description);
            // The app's YY key is used as the channel id.
            int yyAppID = AppPushInfo.getYYKey(getContext());
/* Create the NotificationChannel, but only on API 26+ because
            the NotificationChannel class is new and not in the support library. */
            NotificationChannel channel = new NotificationChannel(String.valueOf(yyAppID), channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            // Registers the channel with the system. You can't change the importance or other notification behaviors after this.
            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
