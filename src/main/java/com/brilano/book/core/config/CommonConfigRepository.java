package com.brilano.book.core.config;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.brilano.book.app.AppContextHolder;
import com.brilano.book.core.aggregate.model.PageOfGroup;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.IBookRepository;
import com.brilano.book.core.book.ModuleBookRepository;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.util.BookIdUtils;
import com.brilano.book.core.config.base.ChannelData;
import com.brilano.book.core.config.base.ChannelDataType;
import com.brilano.book.core.config.base.CommonConfigItems;
import com.brilano.book.core.router.SchemeRouter;
import com.brilano.book.http.ApiServiceFactory;
import com.brilano.book.http.ReaderHttpServer;
import com.brilano.book.http.param.RequestParams;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.ui.pcu.ActivityStack;
import com.brilano.book.ui.readtaste.TasteNewUserActivity;
import com.brilano.book.ui.utils.ChannelPrefs;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringListUtil;
import tv.belreria.auth.state.AuthState;

/**
 * 说明：通用配置管理类
 */
public enum CommonConfigRepository implements ICommonConfigRepository {
    INSTANCE;
    private static final String TAG = "CommonConfigRepository";

    /**
     * Parse failures and request errors share mCommonConfigRetryTimes against this cap.
     */
    private static final int COMMON_CONFIG_MAX_RETRY_TIMES = 3;
    private int mCommonConfigRetryTimes = 0;
    /**
     * Server config cache read by all the getters. Each getter falls back to the CommonConfigItems
     * default when a key is missing or empty. ConcurrentHashMap rejects null keys and values.
     */
    private ConcurrentHashMap<String, String> mCommonCofigMap = new ConcurrentHashMap<>();
    private CommonConfigNetApi mCommonConfigNetApi = ApiServiceFactory.create(CommonConfigNetApi.class);
    private Gson mGson = new Gson();

    private IBookRepository repo = IBookRepository.Holder.get();

    /**
     * public 展示固定的阅读结束页的ID
     */
    public static final int READ_ENGINE_END_PAGE_ID = 10000;

    /**
     * public 展示简介详情页的ID
     */
    public static final int BOOK_INTRODUCE_PAGE_ID = 9999;

    /**
     * Enum construction runs the field initializers, including the API service creation, before
     * this init call.
     */
    CommonConfigRepository() {
        ReaderHttpServer.INSTANCE.init();
    }

    /**
     * 初始化公共配置信息
     */
    @Override
    public void initReqCommonConfig() {
        // Config is requested per app version and platform.
        RequestParams params = new RequestParams();
        String appVersion = params.getAppVersion();
        String platform = params.getPlatform();

        KLog.info(TAG, "initReqCommonConfig: appVersion=" + appVersion + ", platform=" + platform);
        mCommonConfigNetApi
                .requestCommonConfig(appVersion, platform)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<ApiResponse<HashMap<String, String>>>() {
                    @Override
                    public void accept(ApiResponse<HashMap<String, String>> result) throws Exception {
                        KLog.info(TAG, "initReqCommonConfig: data = " + result.getData());
                        try {
                            HashMap<String, String> map = result.getData();
                            // An empty or null response leaves both the cache and MMKV untouched.
                            // A non-empty one is merged in, so keys absent from it keep their
                            // earlier values.
                            if (FP.size(map) > 0) {
                                // A null key or value in the response makes putAll throw. That is
                                // caught below and re-requests while under the cap.
                                mCommonCofigMap.putAll(map);
                                Set<String> keys = map.keySet();
                                for (String key : keys) {
                                    String value = map.get(key);
                                    // Each entry is also persisted to the default MMKV instance.
                                    MMKV.defaultMMKV().putString(key, value);
                                }
                                KLog.debug(TAG, "initReqCommonConfig: commonConfigMap=" + mCommonCofigMap.size());
                            }
                        } catch (Throwable e) {
                            KLog.info(TAG, "initReqCommonConfig: onAccept: msg = " + e.getMessage(), e);
                            // Re-issues the whole request while under the retry cap.
                            if (mCommonConfigRetryTimes < COMMON_CONFIG_MAX_RETRY_TIMES) {
                                initReqCommonConfig();
                                mCommonConfigRetryTimes++;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.info(TAG, "initReqCommonConfig: onError: msg = " + throwable.getMessage(), throwable);
                        if (mCommonConfigRetryTimes < COMMON_CONFIG_MAX_RETRY_TIMES) {
                            initReqCommonConfig();
                            mCommonConfigRetryTimes++;
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        KLog.info(TAG, "initReqCommonConfig: complete");
                    }
                });
    }

    /**
     * 获取书城对应的页ID,如果没获取到就取默认的
     * @return 书城数据对应的页id
     */
    @Override
    public int getBookStorePageId() {
        String value = "";
        if (mCommonCofigMap.containsKey(CommonConfigItems.BookStore.getKey())) {
            value = mCommonCofigMap.get(CommonConfigItems.BookStore.getKey());
        }

        // Missing and empty values both use the default before parsing.
        return StringUtils.toInt((TextUtils.isEmpty(value)) ? CommonConfigItems.BookStore.getDefaultValue() : value);
    }

    /**
     * 获取书城页面的分类导航
     * @return  书城分类列表
     */
    @Override
    public List<PageOfGroup> getBookStoreTabList() {
        try {
            String value = "";
            if (mCommonCofigMap.containsKey(CommonConfigItems.BookStoreTab.getKey())) {
                value = mCommonCofigMap.get(CommonConfigItems.BookStoreTab.getKey());
            }
            String json = (TextUtils.isEmpty(value)) ? CommonConfigItems.BookStoreTab.getDefaultValue() : value;
            // Malformed JSON lands in the catch and yields an empty list.
            return mGson.fromJson(json, new TypeToken<List<PageOfGroup>>() {
            }.getType());
        } catch (Throwable e) {
            KLog.error(TAG, "getBookStoreTabList: msg=" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * 获取阅读页面的字体列表
     * @return 阅读字体列表
     */
    @Override
    public Observable<String> getTextFontList() {
        // Emits at most one string and never completes or errors. Nothing is emitted when both the
        // config value and the default are empty.
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String value = "";
                if (mCommonCofigMap.containsKey(CommonConfigItems.ReaderFont.getKey())) {
                    value = mCommonCofigMap.get(CommonConfigItems.ReaderFont.getKey());
                }

                if (TextUtils.isEmpty(value)) {
                    value = CommonConfigItems.ReaderFont.getDefaultValue();
                }
                if (!TextUtils.isEmpty(value)) {
                    e.onNext(value);
                }
            }
        }).observeOn(Schedulers.io());
    }

    /**
     * 书籍推荐模块id
     * @return 模块id
     */
    @Override
    public String getBookRecommendModuleId() {

        String value = "";
        if (mCommonCofigMap.containsKey(CommonConfigItems.BookRecommendModuleId.getKey())) {
            value = mCommonCofigMap.get(CommonConfigItems.BookRecommendModuleId.getKey());
        }

        return TextUtils.isEmpty(value) ? CommonConfigItems.BookRecommendModuleId.getDefaultValue() : value;
    }

    /**
     * 获取阅读器中，阅读多长时间上书架
     *
     * @return 阅读时长
     */
    @Override
    public long getReaderAutoAddBookTime() {
        long time = 0;
        if (mCommonCofigMap.containsKey(CommonConfigItems.ReaderAutoAddBookTime.getKey())) {
            time = StringUtils.safeParseLong(mCommonCofigMap.get(CommonConfigItems.ReaderAutoAddBookTime.getKey()));
        }
        // Fallback order is config value, then default, then 60 * 1000 = 60000. A stored "0" or a
        // negative value counts as unset.
        if (time <= 0) {
            time = StringUtils.safeParseLong(CommonConfigItems.ReaderAutoAddBookTime.getDefaultValue());
        }
        return time <= 0 ? 60 * 1000 : time;
    }

    /**
     * 获取阅读器中，展示广告的时间间隔
     *
     * @return 广告展示的时间间隔
     */
    @Override
    public long getADShowInterval() {
        long time = 0;
        if (mCommonCofigMap.containsKey(CommonConfigItems.ADShowInterval.getKey())) {
            time = StringUtils.safeParseLong(mCommonCofigMap.get(CommonConfigItems.ADShowInterval.getKey()));
        }
        // Same fallback as the auto-add time, ending at 10 * 1000 = 10000 when both the config and
        // the default are non-positive.
        if (time <= 0) {
            time = StringUtils.safeParseLong(CommonConfigItems.ADShowInterval.getDefaultValue());
        }
        return time <= 0 ? 10 * 1000 : time;
    }

    /**
     * 获取渠道配置信息
     */
    @Override
    public void getChannelConfig() {
        // No request is made while the auth state is invalid.
        if (AuthState.INSTANCE.isInvalid()) {
            return;
        }

        // Stops once channel books were added. handleBookRackType sets this flag.
        if (ChannelPrefs.getInstance().isChannelBooksAdded()) {
            return;
        }

        RequestParams params = new RequestParams();
        String channelId = params.getChannelId();
        String platform = params.getPlatform();
        KLog.info(TAG, "getChannelConfig: channelId=" + channelId + ", platform=" + platform);
        mCommonConfigNetApi
                .requestChannelConfig(channelId, platform)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<ApiResponse<String>>() {
                    @Override
                    public void accept(ApiResponse<String> result) throws Exception {
                        KLog.info(TAG, "getChannelConfig: data = " + result.getData());
                        try {
                            ChannelData channelData;
                            // The parsed data is cached first, so it survives the early return
                            // below.
                            if ((channelData = StringListUtil.fromJson(result.getData(), ChannelData.class)) != null) {
                                mChannelDataCache = channelData;
                                // While TasteNewUserActivity is on top, the success flag stays
                                // false and the data waits in mChannelDataCache.
                                if(isInTasteNewPage()){
                                    //用户处于读书偏好页时，只缓存数据
                                    return;
                                }
                                setGetConfigSuccess(true);
                            }
                        } catch (Throwable e) {
                            KLog.info(TAG, "getChannelConfig: onAccept: msg = " + e.getMessage(), e);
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


    /**
     * Holds channel data that was fetched but not yet handled. handleChannelData clears it on
     * every call, including null input and unknown types.
     */
    private ChannelData mChannelDataCache;
    /**
     * 处理渠道配置下发的数据
     *
     * @param channelData 渠道下发的数据
     */
    @Override
    public void handleChannelData(ChannelData channelData) {
        if (channelData != null) {
            KLog.info(TAG, "getChannelConfig handleChannelData : channelData : " + channelData.toString());
            // Every recognized type adds the books to the rack first. Other types do nothing.
            if (channelData.type == ChannelDataType.ADD_TO_BOOK_RACK.getType() ||
                    channelData.type == ChannelDataType.ADD_TO_BOOK_RACK_AND_JUMP.getType()) {
                //加入书架或跳转到书架
                handleBookRackType(channelData);
            } else if (channelData.type == ChannelDataType.TO_READ_PAGE.getType()) {
                //添加到书架，跳转到阅读页面
                handleBookRackType(channelData);
                jumpToRead(channelData);
            } else if (channelData.type == ChannelDataType.TO_INTRODUCE_PAGE.getType()) {
                //添加到书架，跳转至详情页面
                handleBookRackType(channelData);
                jumpToIntroduce(channelData);
            }

        } else {
            KLog.info(TAG, "getChannelConfig handleChannelData : channelData = null");
        }
        mChannelDataCache = null;
    }

    private void handleBookRackType(ChannelData channelData) {
        // channelData.value carries the book id or ids for the lookup.
        repo.getBookInfo(1, channelData.value, 0, ModuleBookRepository.defaultQueryField)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Observer<List<Book>>() {

                    @Override
                    public void onNext(List<Book> books) {
                        //将书籍添加到书架中
                        KLog.info(TAG, "handleBookRackType: books: = " + books);
                        repo.addToLocalBookRack(ActionType.ADD.getAction(), 0,
                                BookIdUtils.toBookIds(books), false).subscribe();
                        // Set in onNext, so later getChannelConfig calls return early. A lookup
                        // error leaves it unset, so the next call requests again.
                        ChannelPrefs.getInstance().setChannelBooksAdded(true);

                        //添加到书架并跳转至书架
                        if (channelData.type == ChannelDataType.ADD_TO_BOOK_RACK_AND_JUMP.getType()) {
                            // Only ADD_TO_BOOK_RACK_AND_JUMP opens the book rack after adding.
                            SchemeRouter.getInstance().open(AppContextHolder.getInstance().getContext(),
                                    "wairead://jump/{\"cmdtype\":\"bookrack\",\"params\":{\"topTypeId\":1}}");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.info(TAG, "handleBookRackType: onError: msg = " + e.getMessage(), e);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    private void jumpToRead(ChannelData channelData) {
        // Only the first parsed id is opened. An empty list skips navigation.
        List<String> bookIds = BookIdUtils.parseBookIds(channelData.value);
        if (bookIds.size() > 0) {
            ARouter.getInstance().build("/Home/ReaderEngine")
                    .withString("bookId", bookIds.get(0))
                    .withString("chapterId", channelData.chapterId)
                    .navigation();
        }
    }

    private void jumpToIntroduce(ChannelData channelData) {
        // Same rule as jumpToRead: first id only, no navigation when none parse.
        List<String> bookIds = BookIdUtils.parseBookIds(channelData.value);
        if (bookIds.size() > 0) {
            ARouter.getInstance().build("/Home/BookIntro")
                    .withString("extra_book_id", bookIds.get(0))
                    .navigation();
        }
    }

    /**
     * 是否已拉取渠道数据
     */
    private boolean isGetConfigSuccess;
    /**
     * Set to true only when channel data parsed outside the taste page. Nothing here resets it.
     */
    public void setGetConfigSuccess(boolean getConfigSuccess) {
        isGetConfigSuccess = getConfigSuccess;
    }

    @Override
    public boolean isGetConfigSuccess() {
        return isGetConfigSuccess;
    }

    /**
     * Checks only the top activity of ActivityStack.
     */
    private boolean isInTasteNewPage(){
        return ActivityStack.getInstance().getTopActivity() instanceof TasteNewUserActivity;
    }

    @Override
    public ChannelData getChannelDataCache() {
        return mChannelDataCache;
    }

}
