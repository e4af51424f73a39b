/*
 * Holds the app's server-driven settings as a process-wide enum singleton and hands out typed
 * views of them. initReqCommonConfig fetches a key/value map on the IO scheduler, merges it into
 * an in-memory ConcurrentHashMap and mirrors every pair into the default MMKV store. The getters
 * read that map, and most fall back to the CommonConfigItems default when a key is missing or
 * empty, so they return defaults until the first response has been merged. A second request,
 * getChannelConfig, fills the channel fields (book ids, channel type, success flag) for logged-out
 * users, gated by a persisted MMKV flag.
 */
package com.brilano.book.liveroom.core.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.http.DeviceUtils;
import com.brilano.book.http.ReaderHttpServer;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.liveroom.core.aggregate.model.PageOfGroup;
import com.brilano.book.liveroom.core.aggregate.model.RelaxPageSetting;
import com.brilano.book.liveroom.core.config.base.AiReadConfigData;
import com.brilano.book.liveroom.core.config.base.ChannelData;
import com.brilano.book.liveroom.core.config.base.CommonConfigItems;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringListUtil;
import tv.belreria.auth.service.AuthService;

/**
 * The single enum constant makes the JVM build the instance once, on first access, so the
 * constructor's service lookup and UpdateApi.init run exactly once per process.
 */
public enum CommonConfigRepository implements CommonConfigApi {
    INSTANCE;

    public static final int BOOK_INTRODUCE_PAGE_ID = 9999;
    public static final int BOOK_RACK_PAGE_ID = 8888;
    public static final int READ_ENGINE_END_PAGE_ID = 10000;
    private static final String TAG = "CommonConfigRepository";
    private static final int COMMON_CONFIG_MAX_RETRY_TIMES  = 3;   //最多重试3次
    /**
     * Shared by both the success-path catch and the error callback, and never reset in this class,
     * so the process gets at most three retries in total, not three per call.
     */
    private  int mCommonConfigRetryTimes  = 0 ;
    /**
     * Written only by initReqCommonConfig, so every getter sees defaults until a response lands;
     * being concurrent, it can be filled on the IO thread while UI code reads it.
     */
    private ConcurrentHashMap<String, String> mCommonCofigMap;   //存储config
    private Gson mGson;
    /**
     * Set true only when a channel response parses into a non-null ChannelData, or when a caller
     * sets it through setGetConfigSuccess.
     */
    private boolean isGetConfigSuccess;
    private String mSexBookId;
    /**
     * Stays 0 until a channel response has been parsed.
     */
    private int mChannelType;
    private CommonConfigNetApi mCommonConfigNetApi;
    private ChannelData mChannelDataCache;


    CommonConfigRepository() {
        mCommonCofigMap = new ConcurrentHashMap<>();
        mCommonConfigNetApi = ReaderNetServices.getService(CommonConfigNetApi.class);
        mGson = new Gson();
        ReaderHttpServer.UpdateApi.init();
    }

    /**
     * 请求通用配置数据
     */
    @SuppressLint("CheckResult")
    @Override
    public void initReqCommonConfig() {
        DeviceUtils.DeviceInfo deviceInfo = new DeviceUtils.DeviceInfo();
        String appVersion = deviceInfo.getAppVersion();
        String platform = deviceInfo.getOs();
        KLog.info(TAG, "initReqCommonConfig: appVersion=" + appVersion + ", platform=" + platform);

        // Both subscribeOn and observeOn use the IO scheduler, so the MMKV writes in the callbacks
        // stay off the main thread.
        mCommonConfigNetApi
                .reqCommonConfigData(appVersion, platform)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<ApiResponse<HashMap<String, String>>>() {
                    @Override
                    public void accept(ApiResponse<HashMap<String, String>> stringApiResponse) throws Exception {
                        KLog.info(TAG, "initReqCommonConfig: data = " + stringApiResponse.getData());
                        try {
                            HashMap<String, String> commonConfigMap = stringApiResponse.getData();
                            if (FP.size(commonConfigMap) > 0) {
                                // putAll only adds or overwrites, so keys missing from a later
                                // response keep their earlier values; a null value makes
                                // ConcurrentHashMap throw, which lands in the catch below.
                                mCommonCofigMap.putAll(commonConfigMap);
                                //存储到mmkv
                                for (String mapKey : commonConfigMap.keySet()) {
                                    String mapValue = commonConfigMap.get(mapKey);
                                    MMKV.defaultMMKV().putString(mapKey, mapValue);
                                }
                                KLog.debug(TAG, "initReqCommonConfig: commonConfigMap=" + mCommonCofigMap.size());
                            }
                        } catch (Throwable th) {
                            KLog.info(TAG, "initReqCommonConfig: onAccept: msg = " + th.getMessage(), th);
                            if(mCommonConfigRetryTimes < COMMON_CONFIG_MAX_RETRY_TIMES){
                                // The retry is issued before the counter is bumped, so the count
                                // is one behind while the new request is in flight.
                                initReqCommonConfig();
                                mCommonConfigRetryTimes++ ;
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.info(TAG, "initReqCommonConfig: onError: msg = " + throwable.getMessage(), throwable);
                        if(mCommonConfigRetryTimes < COMMON_CONFIG_MAX_RETRY_TIMES){
                            initReqCommonConfig();
                            mCommonConfigRetryTimes++ ;
                        }

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        KLog.info(TAG, "initReqCommonConfig: complete");
                    }
                });
    }

    @Override
    public boolean isNewUser() {
        String newUserTimeValue = "";
        if (mCommonCofigMap.containsKey(CommonConfigItems.NewUserTimeDefine.getKey())) {
            newUserTimeValue = mCommonCofigMap.get(CommonConfigItems.NewUserTimeDefine.getKey());
        }
        if (TextUtils.isEmpty(newUserTimeValue)) {
            newUserTimeValue = CommonConfigItems.NewUserTimeDefine.getDefaultValue();
        }

        long firstTimeLaunch = LaunchRecord.getFirstLaunchTime();
        // Whole days since first launch, truncated by integer division. With a configured value of
        // "3", 2.5 days gives passNum 2 and 3 - 2 = 1, so the user is new; at exactly 3 days 3 - 3
        // = 0 still counts as new; at 4 days the result is -1 and not new.
        int passNum = (int) ((LaunchRecord.getServerTimeMillis() - firstTimeLaunch) / (24 * 60 * 60 * 1000l));
        return StringUtils.toInt(newUserTimeValue) - passNum >= 0;
    }

    @Override
    public int getBookStorePageId() {
        String bookStorePageIdValue = "";
        if (mCommonCofigMap.containsKey(CommonConfigItems.BookStore.getKey())) {
            bookStorePageIdValue = mCommonCofigMap.get(CommonConfigItems.BookStore.getKey());
        }
        if (TextUtils.isEmpty(bookStorePageIdValue)) {
            bookStorePageIdValue = CommonConfigItems.BookStore.getDefaultValue();
        }
        // Same lookup pattern as isNewUser: config value first, default when the key is absent or
        // the value is empty.
        return StringUtils.toInt(bookStorePageIdValue);
    }

    @Override
    public int getVoiceHomeTopPageId() {
        return intItem(CommonConfigItems.VoiceHomeTopPage);
    }

    @Override
    public int getVoiceHomeTabPageId() {
        return intItem(CommonConfigItems.VoiceHomeTab);
    }

    /** The item's value as a number, its default when the config has none. */
    private int intItem(CommonConfigItems item) {
        // ConcurrentHashMap.get returns null for an absent key and TextUtils.isEmpty treats null
        // as empty, so one lookup covers both the missing and the blank case.
        String value = mCommonCofigMap.get(item.getKey());
        return StringUtils.toInt(TextUtils.isEmpty(value) ? item.getDefaultValue() : value);
    }

    @Override
    public List<PageOfGroup> getBookStoreTabList() {
        List<PageOfGroup> tabList;
        try {
            String booStoreTabValue = "";
            if (mCommonCofigMap.containsKey(CommonConfigItems.BookStoreTab.getKey())) {
                booStoreTabValue = mCommonCofigMap.get(CommonConfigItems.BookStoreTab.getKey());
            }
            if (TextUtils.isEmpty(booStoreTabValue)) {
                booStoreTabValue = CommonConfigItems.BookStoreTab.getDefaultValue();
            }
            // Any parse error, from a bad config value or a bad default, ends in the catch and
            // yields an empty list; a JSON literal null gives a null list instead, since Gson
            // throws nothing for it.
            tabList = mGson.fromJson(booStoreTabValue, new TypeToken<List<PageOfGroup>>() {
            }.getType());
        } catch (Throwable throwable) {
            KLog.error(TAG, "getBookStoreTabList: msg=" + throwable.getMessage(), throwable);
            tabList = new ArrayList<>();
        }
        return tabList;
    }

    @Override
    public Observable<String> getTextFontList() {
        // The lookup runs on the subscribing thread when someone subscribes; observeOn moves only
        // the delivery to the io scheduler.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String readerFontValue = "";
                if (mCommonCofigMap.containsKey(CommonConfigItems.ReaderFont.getKey())) {
                    readerFontValue = mCommonCofigMap.get(CommonConfigItems.ReaderFont.getKey());
                }
                if (TextUtils.isEmpty(readerFontValue)) {
                    readerFontValue = CommonConfigItems.ReaderFont.getDefaultValue();
                }
                // Emits at most one value and never calls onComplete or onError here; when both
                // config and default are empty, nothing is emitted at all.
                if (!TextUtils.isEmpty(readerFontValue)) {
                    emitter.onNext(readerFontValue);
                }
            }
        }).observeOn(Schedulers.io());

    }

    /**
     * 推荐模块Id
     */
    @Override
    public String getBookRecommendModuleId() {
        String bookRecommendModuleIdValue = "";
        if (mCommonCofigMap.containsKey(CommonConfigItems.BookRecommendModuleId.getKey())) {
            bookRecommendModuleIdValue = mCommonCofigMap.get(CommonConfigItems.BookRecommendModuleId.getKey());
        }
        if (TextUtils.isEmpty(bookRecommendModuleIdValue)) {
            bookRecommendModuleIdValue = CommonConfigItems.BookRecommendModuleId.getDefaultValue();
        }
        // Returned as the raw string; unlike the integer getters it is not parsed.
        return bookRecommendModuleIdValue;

    }

    /**
     * 阅读引擎自动加入书架的时间
     */
    @Override
    public long getReaderAutoAddBookTime() {
        // Three-level fallback: a configured value that parses to more than zero wins, else the
        // item default, else 60 * 1000. A configured "0" or "-5" therefore falls through just like
        // a missing key.
        long readerAutoAddBookTimeValue = 0;
        if (mCommonCofigMap.containsKey(CommonConfigItems.ReaderAutoAddBookTime.getKey())) {
            readerAutoAddBookTimeValue = StringUtils.safeParseLong(mCommonCofigMap.get(CommonConfigItems.ReaderAutoAddBookTime.getKey()));
        }
        if (readerAutoAddBookTimeValue <= 0) {
            readerAutoAddBookTimeValue = StringUtils.safeParseLong(CommonConfigItems.ReaderAutoAddBookTime.getDefaultValue());
        }

        if (readerAutoAddBookTimeValue <= 0) {
            readerAutoAddBookTimeValue = 60 * 1000;
        }

        return readerAutoAddBookTimeValue;
    }

    /**
     * AD播放间隔
     */
    @Override
    public long getADShowInterval() {
        // Same three-level fallback as getReaderAutoAddBookTime, ending at 10 * 1000 when neither
        // the config value nor the default parses to more than zero.
        long adshowIntervalValue = 0;
        if (mCommonCofigMap.containsKey(CommonConfigItems.ADShowInterval.getKey())) {
            adshowIntervalValue = StringUtils.safeParseLong(mCommonCofigMap.get(CommonConfigItems.ADShowInterval.getKey()));
        }
        if (adshowIntervalValue <= 0) {
            adshowIntervalValue = StringUtils.safeParseLong(CommonConfigItems.ADShowInterval.getDefaultValue());
        }

        if (adshowIntervalValue <= 0) {
            adshowIntervalValue = 10 * 1000;
        }
        return adshowIntervalValue;
    }

    /**
     * 请求获取渠道业务参数，仅在没有请求过的时候
     */
    @SuppressLint("CheckResult")
    @Override
    public void getChannelConfig() {
        // Logged-in users skip the request entirely, so the channel fields keep their previous
        // values (null and 0 by default).
        if (AuthService.isUserLoggedIn()) {
            return;
        }
        // The persisted flag is not set anywhere in this method; it changes only through
        // setIsHaveReqChannelConfig, so a caller must set it for this guard to take effect.
        if (getIsHaveReqChannelConfig()) {
            return;
        }

        DeviceUtils.DeviceInfo deviceInfo = new DeviceUtils.DeviceInfo();
        String channelId = deviceInfo.getChannelId();
        String platform = deviceInfo.getOs();
        KLog.info(TAG, "getChannelConfig: channelId=" + channelId + ", platform=" + platform);

        mCommonConfigNetApi
                .reqChannelConfigData(channelId, platform)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<ApiResponse<String>>() {
                    @Override
                    public void accept(ApiResponse<String> stringApiResponse) throws Exception {
                        KLog.info(TAG, "getChannelConfig: data = " + stringApiResponse.getData());
                        try {
                            ChannelData channelData = StringListUtil.fromJson(stringApiResponse.getData(), ChannelData.class);
                            if (channelData != null) {
                                // The cache, book ids and type are updated together, and only
                                // here, and kept in memory only, so a new process starts without
                                // them unless this request runs again.
                                mChannelDataCache = channelData;
                                mSexBookId = channelData.sexBookId;
                                mChannelType = channelData.type;
                                setGetConfigSuccess(true);  //设置提审配置请求成功标示
                            }

                        } catch (Throwable th) {
                            KLog.info(TAG, "getChannelConfig: onAccept: msg = " + th.getMessage(), th);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.info(TAG, "getChannelConfig: onError: msg = " + throwable.getMessage(), throwable);

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        KLog.info(TAG, "getChannelConfig: complete");
                    }
                });
    }


    @Override
    public void setGetConfigSuccess(boolean flag) {
        isGetConfigSuccess = flag;
    }

    /**
     * 是否请求渠道提审业务参数配置成功
     */
    @Override
    public boolean isGetConfigSuccess() {
        return isGetConfigSuccess;
    }


    /**
     * 获取性别书籍ID
     */
    @Override
    public String getSexBookId() {
        return mSexBookId;
    }

    /**
     * 获取男生ID
     */
    @Override
    public String getMaleBookId() {
        // The sex book id is a comma list with the male id first: "a,b" gives "a"; empty or null
        // gives "".
        String sexId = getSexBookId();
        if (!TextUtils.isEmpty(sexId)) {
            String[] sexIds = sexId.split(",");
            if (sexIds != null && sexIds.length > 0) {
                return sexIds[0];
            }
        }
        return "";
    }

    /**
     * 获取女生ID
     */
    @Override
    public String getFeMaleBookId() {
        String sexId = getSexBookId();
        if (!TextUtils.isEmpty(sexId)) {
            String[] sexIds = sexId.split(",");
            if (sexIds != null && sexIds.length > 0) {
                // With a single id such as "a", the male and female getters both return "a"; for
                // "a,b,c" only the second item is used here and any further items are ignored.
                if (sexIds.length == 1) {
                    return sexIds[0];
                }
                return sexIds[1];
            }
        }
        return "";
    }

    @Override
    public int getChannelType() {
        return mChannelType;
    }

    @Override
    public String getAdVideoTip() {
        String adVideoTipValue = "";
        if (mCommonCofigMap.containsKey(CommonConfigItems.AdVideoTip.getKey())) {
            adVideoTipValue = mCommonCofigMap.get(CommonConfigItems.AdVideoTip.getKey());
        }
        if (TextUtils.isEmpty(adVideoTipValue)) {
            adVideoTipValue = CommonConfigItems.AdVideoTip.getDefaultValue();
        }

        return adVideoTipValue;
    }

    @Override
    public boolean chapterContentShowClose() {
        String chapterContentShowCloseValue = "";
        if (mCommonCofigMap.containsKey(CommonConfigItems.ChapterContentShowAd.getKey())) {
            chapterContentShowCloseValue = mCommonCofigMap.get(CommonConfigItems.ChapterContentShowAd.getKey());
        }
        if (TextUtils.isEmpty(chapterContentShowCloseValue)) {
            chapterContentShowCloseValue = CommonConfigItems.ChapterContentShowAd.getDefaultValue();
        }



        // True only when the resolved value is exactly "1"; any other value, including "true",
        // means false.
        return StringUtils.isEqual(chapterContentShowCloseValue , "1");
    }
    /*推荐气泡规则配置*/
    @Override
    public String getRecommendPopRuleConfig(){
        try {
            // Unlike most getters there is no default fallback: an absent key returns null to the
            // caller.
            String popRulevalue = null;
            if(mCommonCofigMap.containsKey(CommonConfigItems.RecommendPopRule.getKey())){
                popRulevalue = mCommonCofigMap.get(CommonConfigItems.RecommendPopRule.getKey());
            }

            return  popRulevalue ;
        } catch (Exception e) {
            KLog.error(TAG, "getRecommendPopRuleConfig: ", e);
        }
        return null ;
    }

    /*请求是否请求过渠道业务参数*/
    @Override
    public boolean getIsHaveReqChannelConfig(){
        // Stored in the default MMKV instance, so the flag outlives the process, unlike the
        // in-memory config map.
        return MMKV.defaultMMKV().getBoolean("key_is_have_req_channel_config", false);
    }

    @Override
    public void setIsHaveReqChannelConfig(boolean isHaveReqChannelConfig) {
        MMKV.defaultMMKV().putBoolean("key_is_have_req_channel_config", isHaveReqChannelConfig);
    }

    @Override
    public ChannelData getChannelDataCache() {
        return mChannelDataCache;
    }


    /**
     * 是否启用书籍直接进入阅读引擎
     *
     * @return true 启用，false 关闭
     */
    @Override
    public boolean isEnableFastEnterReader() {
        String jsonStr = null;
        if (mCommonCofigMap.containsKey(CommonConfigItems.ReaderFastEnter.getKey())) {
            jsonStr = mCommonCofigMap.get(CommonConfigItems.ReaderFastEnter.getKey());
        }

        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = CommonConfigItems.ReaderFastEnter.getDefaultValue();
        }

        // Starts as enabled, so a missing "enable" field (optInt defaults to 1) and unparsable
        // JSON both leave fast entry on; only an "enable" value other than 1, such as
        // {"enable":0}, turns it off.
        boolean isEnable = true;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int enableValue = jsonObject.optInt("enable", 1);
            isEnable = (enableValue == 1);

        } catch (Throwable throwable) {
            KLog.warn(TAG, "isEnableFastEnterReader: throwable=" + throwable);
        }

        return isEnable;
    }

    @Override
    public String getBookRackRecommendBook() {
        String value = null;
        if (mCommonCofigMap.containsKey(CommonConfigItems.BookRackRecommend.getKey())) {
            value = mCommonCofigMap.get(CommonConfigItems.BookRackRecommend.getKey());
        }
        if (TextUtils.isEmpty(value)) {
            value = CommonConfigItems.BookRackRecommend.getDefaultValue();
        }
        // Returned as the raw string; parsing is left to the caller.
        return value;
    }

    /**
     * 获取资质数据
     *
     * @return first = licenseValue, second = copyrightCompanyValue
     */
    @Override
    public Pair<String, String> getPubQualifyConfig() {
        String licenseValue = "";
        String copyrightCompanyValue = "";
        String jsonStr = null;
        if (mCommonCofigMap.containsKey(CommonConfigItems.PubQualify.getKey())) {
            jsonStr = mCommonCofigMap.get(CommonConfigItems.PubQualify.getKey());
        }

        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = CommonConfigItems.PubQualify.getDefaultValue();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns "" for a missing field, and a parse failure leaves both values at
            // "", so the pair never holds null.
            licenseValue = jsonObject.optString("license");
            copyrightCompanyValue = jsonObject.optString("copyright_company");

        } catch (Throwable throwable) {
            KLog.warn(TAG, "getPubQualifyConfig: throwable=" + throwable);
        }
        return new Pair<String, String>(licenseValue, copyrightCompanyValue);
    }

    /** The kick durations (seconds) a room manager picks from; the default when unset or unreadable. */
    public ArrayList<Integer> getVoiceRoomKickUerTime() {
        String times = mCommonCofigMap.get(CommonConfigItems.VoiceRoomKickUserTime.getKey());
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        try {
            if (times != null) {
                // A JSON literal null from Gson counts as unset and falls through to the default
                // below.
                ArrayList<Integer> parsed = mGson.fromJson(times, type);
                if (parsed != null) {
                    return parsed;
                }
            }
        } catch (Exception e) {
            KLog.error(TAG, "getVoiceRoomKickUerTime: ", e);
        }
        // The default is parsed outside the try block, so any error there reaches the caller
        // rather than being logged.
        return mGson.fromJson(CommonConfigItems.VoiceRoomKickUserTime.getDefaultValue(), type);
    }

    /*获取轻阅页面配置*/
    @Override
    public RelaxPageSetting getRelaxPageSetting() {
        RelaxPageSetting relaxPageSetting = null;
        try {
            String mRelaxPageSetting = null;
            if (mCommonCofigMap.containsKey(CommonConfigItems.RelaxPageSetting.getKey())) {
                mRelaxPageSetting = mCommonCofigMap.get(CommonConfigItems.RelaxPageSetting.getKey());
            }
            // No default fallback: an absent key or a parse error returns null, so callers must
            // handle a null setting.
            if (mRelaxPageSetting != null) {
                Type type = new TypeToken<RelaxPageSetting>() {
                }.getType();
                relaxPageSetting = mGson.fromJson(mRelaxPageSetting, type);
            }
        } catch (Exception e) {
            KLog.error(TAG, "getVoiceRoomKickUerTime: ", e);
        }
        return relaxPageSetting;
    }

    @Override
    public boolean isShowPrivateDialog() {
        String privateDialog = null;
        if (mCommonCofigMap.containsKey(CommonConfigItems.PrivateDialogShow.getKey())) {
            privateDialog = mCommonCofigMap.get(CommonConfigItems.PrivateDialogShow.getKey());
        }

        if (TextUtils.isEmpty(privateDialog)) {
            privateDialog = CommonConfigItems.PrivateDialogShow.getDefaultValue();
        }

        // Shows the dialog only when the resolved value is exactly "1"; the isEmpty check keeps
        // contentEquals from running on a null default.
        return !TextUtils.isEmpty(privateDialog) && privateDialog.contentEquals("1");
    }


    /**
     * ai配音参数
     */
    @Override
    public AiReadConfigData getAiReadConfig() {
        String aiReadConfig = null;
        try {
            if (mCommonCofigMap.containsKey(CommonConfigItems.AiReadConfig.getKey())) {
                aiReadConfig = mCommonCofigMap.get(CommonConfigItems.AiReadConfig.getKey());
            }
            // No default fallback here either: an absent or empty value, or a parse error caught
            // below, returns null.
            if (!TextUtils.isEmpty(aiReadConfig)) {
                return StringListUtil.fromJson(aiReadConfig, AiReadConfigData.class);
            }
        } catch (Exception e) {
            KLog.debug(TAG, "AiReadConfigData e-->" + e);
        }
        return null;
    }
}
