/*
 * Holds the launch book id and sex that HomeActivity passes in, and when disposeAll runs it either
 * opens the reader for that book or hands the cached channel data and sex to HomeApi. The setters
 * must run before disposeAll, since it reads both fields.
 */
package com.brilano.book.ui.home;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.home.HomeApi;
import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.liveroom.core.config.base.ChannelData;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.ui.report.ReadPageRecordManager;

import tv.athena.klog.api.KLog;

public class HomePresenter extends LifecyclePresenter<HomeActivity> {
    private static final String TAG = "HomePresenter";

    private String bookId;
    /**
     * Stays 0 unless setSex is called.
     */
    private int sex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void disposeAll(){
        KLog.info(TAG,"handleJump mBookId : " + bookId);
        // 如果有bookId参数，跳转到阅读页
        if (!TextUtils.isEmpty(bookId)) {
            jumpToReader(bookId);
        } else {
            handleChannelConfig();
            // The last-page check runs only when the common config enables fast entry into the
            // reader.
            if (CommonConfigApi.CommonConfigProvider.getInstance().isEnableFastEnterReader()) {
                ReadPageRecordManager manager = ReadPageRecordManager.getInstance();
                // 检查最后的阅读页面
                manager.checkLastPage();
            }
        }
    }

    private void handleChannelConfig() {
        KLog.info(TAG, "handleChannelConfig mSex=" + sex);
        ChannelData channelDataCache = CommonConfigApi.CommonConfigProvider.getInstance().getChannelDataCache();
        HomeApi.HomeApiProvider.getInstance().handleChannelDataAndAbTest(channelDataCache, sex);
    }

    private void jumpToReader(String bookId) {
        ARouter.getInstance().build("/Home/ReaderEngine")
                .withString("bookId", bookId)
                .navigation();
    }

    public void getDisposables(){}
}
