package com.brilano.book.core.home;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.mobile.main.kinds.Kinds;
import com.tencent.mmkv.MMKV;
import com.brilano.book.config.BasicConfig;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.ModuleBookRepository;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.convert.BookConverter;
import com.brilano.book.core.jump.JumpManager;
import com.brilano.book.core.kinds.ad.JumpType;
import com.brilano.book.core.kinds.ad.ShopOperationServerABTest;
import com.brilano.book.core.readtaste.Sex;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.liveroom.core.common.TabInfo;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.liveroom.core.config.base.ChannelData;
import com.brilano.book.liveroom.core.config.base.ChannelDataType;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.ui.utils.LocalDataManager;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tv.athena.klog.api.KLog;

/**
 * Process-wide singleton: tab state and the retry counter live for the whole app session, shared
 * by every caller.
 */
public enum HomeRepository implements HomeApi {

    INSTANCE;

    private static final int REQ_HOME_TAB_RETRY_COUNT = 3;
    private static final String TAG = "HomeRepository";

    private HomeApi.HomeTabListener mHomeTabListener;

    private HomeNetApi mHomeNetApi;

    private List<TabInfo> mHomeTabInfoList;

    /**
     * Set once any response is mapped, even an empty one, so later calls stop re-requesting.
     */
    private boolean mIsReqHomeTabInfoSucceed = false;
    /**
     * Counts retries after failures and is never reset, so at most three retries happen per
     * process.
     */
    private int mHomeTabReqCount = 0;

    HomeRepository() {
        mHomeNetApi = ReaderNetServices.getService(HomeNetApi.class);
        mHomeTabInfoList = new ArrayList<>();
    }

    @Override
    public void setHomeTabListener(HomeApi.HomeTabListener listener) {
        mHomeTabListener = listener;
    }

    @Override
    public void clearHomeTabListener() {
        mHomeTabListener = null;
    }

    @Override
    public void initReqHomeTabInfo() {
        KLog.debug(TAG, "initReqHomeTabInfo:");
        if (!mIsReqHomeTabInfoSucceed) {
            reqNetHomeTabInfos();
        }
    }

    /**
     * Builds one tab per HomeTabId constant in declaration order; getHomeTabInfosSync sorts them
     * later.
     */
    private List<TabInfo> buildDefaultTabInfos() {
        List<TabInfo> defTabs = new ArrayList<>();
        for (HomeTabId homeTabId : HomeTabId.values()) {
            defTabs.add(new TabInfo(homeTabId.getTabId(), homeTabId.getTabShowIndex(),
                    homeTabId.getIconNormal(), homeTabId.getIconSelected(),
                    homeTabId.getTabName(), homeTabId.getPagePath()));
        }
        return defTabs;
    }

    /**
     * Fetches the tab list from the server. Failures retry up to REQ_HOME_TAB_RETRY_COUNT times,
     * and the listener hears only non-empty results.
     */
    private void reqNetHomeTabInfos() {
        // Defaults are installed before the request so getHomeTabInfosSync has tabs to return
        // while it is in flight or after it fails.
        mHomeTabInfoList = buildDefaultTabInfos();
        mHomeNetApi.reqTabInfoList()
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .map(new Function<ApiResponse<List<TabRespBean>>, List<TabInfo>>() {
                    @Override
                    public List<TabInfo> apply(ApiResponse<List<TabRespBean>> listBaseNetData) throws Exception {
                        List<TabInfo> tabInfoList = new ArrayList<>();
                        // A null response or an empty data list falls back to the local defaults
                        // rather than leaving the home screen without tabs.
                        if (listBaseNetData != null && FP.size(listBaseNetData.getData()) > 0) {
                            KLog.debug(TAG, "reqNetHomeTabInfos: listBaseNetData: " + listBaseNetData.getData());
                            for (int i = 0; i < FP.size(listBaseNetData.getData()); i++) {
                                tabInfoList.add(listBaseNetData.getData().get(i).parseTabInfo());
                            }
                        } else {
                            tabInfoList = buildDefaultTabInfos();
                        }
                        KLog.debug(TAG, "reqNetHomeTabInfos: tabInfoList: " + tabInfoList);
                        mIsReqHomeTabInfoSucceed = true;
                        return tabInfoList;
                    }
                })
                .subscribe(new Consumer<List<TabInfo>>() {
                    @Override
                    public void accept(List<TabInfo> tabInfos) throws Exception {
                        KLog.debug(TAG, "reqNetHomeTabInfos: subscribe: tabInfos: " + tabInfos);
                        // Guards against replacing the current tabs with an empty list.
                        if (FP.size(tabInfos) > 0) {
                            mHomeTabInfoList = tabInfos;
                            if (mHomeTabListener != null) {
                                KLog.debug(TAG, "reqNetHomeTabInfos: onUpdate: ");
                                mHomeTabListener.onUpdate(mHomeTabInfoList);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, "reqNetHomeTabInfos: onError, " + throwable.getMessage(), throwable);
                        // The retry is issued before the increment, so after the first failure
                        // three more requests run, four in total.
                        if (mHomeTabReqCount < REQ_HOME_TAB_RETRY_COUNT) {
                            reqNetHomeTabInfos();
                            mHomeTabReqCount++;
                        }
                    }
                });
    }

    @Override
    public List<TabInfo> getHomeTabInfosSync() {
        KLog.info(TAG, "getHomeTabInfosSync: mIsReqHomeTabInfoSucceed=" + mIsReqHomeTabInfoSucceed);

        if (!mIsReqHomeTabInfoSucceed) {
            reqNetHomeTabInfos();
        }

        KLog.info(TAG, "getHomeTabInfosSync: mHomeTabInfoList=" + mHomeTabInfoList);

        if (FP.size(mHomeTabInfoList) > 0) {
            // Server tabs carry no page path, so it is always taken from HomeTabId by tabId.
            for (TabInfo tab : mHomeTabInfoList) {
                tab.tabPagePath = HomeTabId.findPagePath(tab.tabId);
            }
            // Ids unknown to HomeTabId get an empty path and are dropped. Server ids 0 and 7 keep
            // only tab 0. If every tab is dropped, an empty list is returned.
            Iterator<TabInfo> sysTabs = mHomeTabInfoList.iterator();
            while (sysTabs.hasNext()) {
                if (FP.empty(sysTabs.next().tabPagePath)) {
                    sysTabs.remove();
                }
            }
            // Orders by tabShowIndex; indices need only increase, not be contiguous.
            Collections.sort(mHomeTabInfoList, new TabInfo.TabShowIndexComparator());
        } else {
            mHomeTabInfoList = buildDefaultTabInfos();
        }

        return mHomeTabInfoList;
    }

    @Override
    public void handleChannelDataAndAbTest(ChannelData data, int sex) {
        if (!LocalDataManager.getInstance().isFirstOpenApp()) {
            return;
        }

        ShopOperationServerABTest testService = Kinds.of(ShopOperationServerABTest.class);
        int action = testService.getJumpType();
        KLog.info(TAG, "handleChannelData action=" + action);
        if (action == JumpType.AddOnly.getType()) {

            // The A/B branches read the stored sex, not the sex argument; anything but MALE gets
            // the girl ids.
            int selectSex = LocalDataManager.getSelectSex();
            String sexBookId = "";
            if (selectSex == Sex.MALE.getValue()) {
                sexBookId = testService.getBoyBookIds();
            } else {
                sexBookId = testService.getGirlBookIds();
            }
            KLog.debug(TAG, "handleChannelData AddOnly  sexBookId=  " + sexBookId + " selectSex=" + selectSex);
            if (!TextUtils.isEmpty(sexBookId)) {
                handleBookRackType(sexBookId);
            }
        } else if (action == JumpType.AddJump.getType()) {
            int selectSex = LocalDataManager.getSelectSex();
            String sexBookId = "";
            if (selectSex == Sex.MALE.getValue()) {
                sexBookId = testService.getBoyBookIds();
            } else {
                sexBookId = testService.getGirlBookIds();
            }
            KLog.debug(TAG, "handleChannelData AddJump  sexBookId=  " + sexBookId + " selectSex=" + selectSex);

            if (!TextUtils.isEmpty(sexBookId)) {
                handleBookRackType(sexBookId);
                // split on a non-empty string yields at least one element. For "101,205" the
                // reader opens 101 and both books are added.
                String[] split = sexBookId.split(",");
                if (split.length > 0) {
                    ARouter.getInstance().build("/Home/ReaderEngine")
                            .withString("bookId", split[0])
                            .navigation();
                }
            }
        } else if (action == JumpType.AddJumpNoSex.getType()) {
            String normalBookIds = testService.getBookIds();
            KLog.debug(TAG, "handleChannelData AddJumpNoSex normalBookIds=  " + normalBookIds);
            if (!TextUtils.isEmpty(normalBookIds)) {
                String[] split = normalBookIds.split(",");
                if (split.length > 0) {
                    // Unlike AddJump, the reader is opened before the books are added to the rack.
                    String readBookerId = split[0];
                    ARouter.getInstance().build("/Home/ReaderEngine")
                            .withString("bookId", readBookerId)
                            .navigation();
                }
                handleBookRackType(normalBookIds);
            }

        } else {

            // Clears the first-open flag before returning, so channel handling is not retried on
            // the next launch.
            if (null == data) {
                LocalDataManager.getInstance().setFirstOpenApp(false);
                return;
            }
            KLog.info(TAG, "getChannelConfig handleChannelData : channelData : " + data.toString());

            if (data.type == ChannelDataType.ADD_TO_BOOK_RACK.getType()
                    || data.type == ChannelDataType.ADD_TO_BOOK_RACK_AND_JUMP.getType()) {
                handleBookRackType(data.value, data.type);

            } else if (data.type == ChannelDataType.TO_READ_PAGE.getType()) {
                handleBookRackType(data.value, data.type);
                jumpToRead(data);
                LocalDataManager.setFirstEnterRead(true);
            } else if (data.type == ChannelDataType.TO_INTRODUCE_PAGE.getType()) {
                handleBookRackType(data.value, data.type);
                jumpToIntroduce(data);
            } else if (data.type == ChannelDataType.SEX_AND_TO_READ_PAGE.getType()) {
                handleSexTypeData(data, sex);
            } else if (data.type == ChannelDataType.SEX_ADD_BOOKRACK_AND_TO_READ_PAGE.getType()) {
                handleSexAddBookrackTypeData(data, sex);
            }
        }
        // Every path that gets here clears the first-open flag, so this method runs at most once
        // per install.
        LocalDataManager.getInstance().setFirstOpenApp(false);
    }

    /**
     * Callers must check for empty ids; this variant does not. The request is not kept or
     * cancelled.
     */
    private void handleBookRackType(String bookIds) {

        ModuleBookApi bookApi = ModuleBookApi.ModuleBookApiProvider.get();
        bookApi.getBookInfo(1, bookIds, 0, ModuleBookRepository.defaultQueryField)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new io.reactivex.Observer<List<Book>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Book> books) {
                        KLog.info(TAG, "handleBookRackType: books: = " + books);
                        bookApi.addToLocalBookRack(ActionType.ADD.getAction(), 0L,
                                BookConverter.toBookRacks(books)).subscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.info(TAG, "handleBookRackType: onError: msg = " + e.getMessage(), e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Adds the channel books plus the sex-specific book, then opens the reader on the sex-specific
     * book. A sex that is neither MALE nor FEMALE falls back to the channel books only.
     */
    private void handleSexTypeData(ChannelData channelData, int sex) {
        String sexBookId = "";
        if (sex == Sex.MALE.getValue()) {
            sexBookId = CommonConfigApi.CommonConfigProvider.getInstance().getMaleBookId();
        } else if (sex == Sex.FEMALE.getValue()) {
            sexBookId = CommonConfigApi.CommonConfigProvider.getInstance().getFeMaleBookId();
        }
        if (!TextUtils.isEmpty(sexBookId)) {
            // Mutates the caller's ChannelData: value "101" with sex book "205" becomes "101,205".
            channelData.value = channelData.value + "," + sexBookId;
            handleBookRackType(channelData.value, channelData.type);
            jumpToRead(sexBookId);
            LocalDataManager.setFirstEnterRead(true);
        } else {
            handleBookRackType(channelData.value, channelData.type);
        }
    }

    /**
     * Sex-specific ids come from the channel data itself. When present only they are added, not
     * value, and the first opens in the reader.
     */
    private void handleSexAddBookrackTypeData(ChannelData channelData, int sex) {
        String sexBookId = "";
        if (sex == Sex.MALE.getValue()) {
            sexBookId = channelData.maleBookId;
        } else if (sex == Sex.FEMALE.getValue()) {
            sexBookId = channelData.femaleBookId;
        }
        if (!TextUtils.isEmpty(sexBookId)) {
            handleBookRackType(sexBookId, channelData.type);
            List<String> bookIds = BookConverter.splitCommaList(sexBookId);
            if (FP.size(bookIds) > 0) {
                jumpToRead(bookIds.get(0));
                LocalDataManager.setFirstEnterRead(true);
            }
        } else {
            // No matching sex id: adds the channel books but opens no reader.
            handleBookRackType(channelData.value, channelData.type);
        }
    }


    /**
     * Adds the books to the local rack. The channel config is marked as requested only after books
     * arrive, not on error.
     */
    private void handleBookRackType(String bookIds, int channelType) {
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        ModuleBookApi bookApi = ModuleBookApi.ModuleBookApiProvider.get();
        bookApi.getBookInfo(1, bookIds, 0, ModuleBookRepository.defaultQueryField)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new io.reactivex.Observer<List<Book>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Book> books) {
                        KLog.info(TAG, "handleBookRackType: books: = " + books);
                        bookApi.addToLocalBookRack(ActionType.ADD.getAction(), 0L,
                                BookConverter.toBookRacks(books)).subscribe();
                        CommonConfigApi.CommonConfigProvider.getInstance().setIsHaveReqChannelConfig(true);

                        // The rack jump happens only after the books are added.
                        if (channelType == ChannelDataType.ADD_TO_BOOK_RACK_AND_JUMP.getType()) {

                            JumpManager.getInstance().dispatch(BasicConfig.getInstance().getContext(),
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
                });
    }

    private void jumpToRead(String bookId) {
        ARouter.getInstance().build("/Home/ReaderEngine")
                .withString("bookId", bookId)
                .navigation();
    }

    /**
     * Opens the first id in value at the given chapter; an empty value opens nothing.
     */
    private void jumpToRead(ChannelData channelData) {
        List<String> bookIds = BookConverter.splitCommaList(channelData.value);
        if (bookIds.size() > 0) {
            ARouter.getInstance().build("/Home/ReaderEngine")
                    .withString("bookId", bookIds.get(0))
                    .withString("chapterId", channelData.chapterId)
                    .navigation();
        }
    }

    /**
     * Opens the intro page of the first id in value; nothing if value has no ids.
     */
    private void jumpToIntroduce(ChannelData channelData) {
        List<String> bookIds = BookConverter.splitCommaList(channelData.value);
        if (bookIds.size() > 0) {
            ARouter.getInstance().build("/Home/BookIntro")
                    .withString("extra_book_id", bookIds.get(0))
                    .navigation();
        }
    }

    @Override
    public Observable<ExitAppRecoResp> reqExitAppRecommend() {
        // A null response or null data maps to an empty ExitAppRecoResp, so subscribers never get
        // null.
        return mHomeNetApi.reqExitAppRecommendList()
                .map(new Function<ApiResponse<ExitAppRecoResp>, ExitAppRecoResp>() {
                    @Override
                    public ExitAppRecoResp apply(ApiResponse<ExitAppRecoResp> exitAppRecoRespApiResponse) throws Exception {
                        if (exitAppRecoRespApiResponse != null && exitAppRecoRespApiResponse.getData() != null) {
                            return exitAppRecoRespApiResponse.getData();
                        } else {
                            return new ExitAppRecoResp();
                        }
                    }
                });
    }

    @Override
    public boolean needExitRecommend() {
        try {
            final String yMd = "yyyy-MM-dd";

            String nowDate = new SimpleDateFormat(yMd, Locale.getDefault()).format(new Date());
            String recentDate = MMKV.defaultMMKV().getString("exit_app_recommend_recent_date", "");
            // A never-stored date reads as "" and never equals today, so the first check returns
            // true.
            return !StringUtils.isEqual(nowDate, recentDate);
        } catch (Throwable th) {
            KLog.e(TAG, "needExitRecommend: error, " + th.getMessage());
        }
        return true;
    }

    @Override
    public void markExitRecommend() {
        final String yMd = "yyyy-MM-dd";

        String nowDate = new SimpleDateFormat(yMd, Locale.getDefault()).format(new Date());
        MMKV.defaultMMKV().putString("exit_app_recommend_recent_date", nowDate);
    }


}
