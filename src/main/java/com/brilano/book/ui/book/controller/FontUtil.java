/*
 * Downloads font files into a textFont folder under app storage and records each font's download
 * percentage in the default MMKV store, keyed by font name: 0 means not downloaded, 100 means
 * done, and any other value means in progress. downloadFont shows the stored percentage in a
 * TextView and starts the request. Each progress value is written to MMKV, and the label update is
 * posted through a Handler. On success the downloaded file becomes the target view's typeface. A
 * static flag allows one download at a time; it is set before the request and cleared in onError
 * or onComplete.
 */
package com.brilano.book.ui.book.controller;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.brilano.book.http.FileDownloader;
import com.brilano.book.ui.widget.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;

import java.io.File;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppContext;
import tv.athena.util.StorageUtils;

public class FontUtil {
    /**
     * Built lazily on first use. getFontFile and downloadFont compute it the same way, so the file
     * a download writes is the one getFontFile later finds.
     */
    private static String fontDir = null;

    /**
     * Shared by every call. It is set before the request starts and reset in onError or
     * onComplete.
     */
    private static boolean isDownloading = false;

    public enum Status {
        /** 已下载*/
        DOWNLOADED,
        /** 下载中*/
        DOWNLOADING,
        /** 未下载*/
        NOT_DOWNLOAD
    }

    /**
     * Joins the folder, the name and ".ttf", so "kai" becomes .../textFont/kai.ttf. It does not
     * check whether the file exists.
     */
    public static File getFontFile(String fontName) {
        if(fontDir == null) {
            fontDir = StorageUtils.getStorageDir(AppContext.getAppContext()).getAbsolutePath() + File.separator + "textFont";
        }
        return new File(fontDir + File.separator + fontName + ".ttf");
    }

    /**
     * Maps the stored percentage to a status: 100 gives DOWNLOADED, 0 or a missing key gives
     * NOT_DOWNLOAD, and any other value, such as 37, gives DOWNLOADING.
     */
    public static Status getFontStatus(String fontName) {
        if (100 == MMKV.defaultMMKV().getInt(fontName, 0)) {
            return Status.DOWNLOADED;
        } else if (0 == MMKV.defaultMMKV().getInt(fontName, 0)) {
            return Status.NOT_DOWNLOAD;
        } else {
            return Status.DOWNLOADING;
        }
    }

    public static void downloadFont(String fontName, String downloadUrl, TextView targetView,
                                    TextView progressTx) {

        // While any font is downloading, a second request only shows a toast and returns without
        // touching either view.
        if(isDownloading) {
            ToastUtils.showBottom("正在下载其它字体，请稍候");
            return;
        }

        // Clicks stay disabled during the download and are re-enabled only in onError. On success
        // the label is hidden instead.
        progressTx.setClickable(false);

        int progress = MMKV.defaultMMKV().getInt(fontName, 0);
        progressTx.setText(progress + "%");

        isDownloading = true;
        if(fontDir == null) {
            fontDir = StorageUtils.getStorageDir(AppContext.getAppContext()).getAbsolutePath() + File.separator + "textFont";
        }
        String name = fontName + ".ttf";

        // The no-argument Handler binds to the calling thread's Looper, so downloadFont must run
        // on a thread that has one, normally the main thread.
        Handler mainH = new Handler();
        FileDownloader uploader = new FileDownloader();
        // This callback runs on the download thread. onDownloadProgress stores the value and posts
        // the label update to mainH.
        uploader.downloadWithProgress(downloadUrl, fontDir, name, mProgress -> {
            onDownloadProgress(fontName, mainH, progressTx, mProgress);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribeWith(new DisposableObserver<File>() {

                    @Override
                    public void onNext(File file) {
                        onFontDownloaded(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.error("SetFontController", "onFailure:", e);
                        ToastUtils.showBottom("下载失败");
                        // Resetting the stored value to 0 makes getFontStatus report NOT_DOWNLOAD,
                        // and the label becomes a clickable retry.
                        MMKV.defaultMMKV().putInt(fontName, 0);
                        progressTx.setText("重新下载");
                        progressTx.setClickable(true);
                        isDownloading = false;
                    }

                    @Override
                    public void onComplete() {
                        isDownloading = false;
                    }

                    private void onFontDownloaded(File file) {
                        KLog.debug("SetFontController", "onComplete:" + file.getPath());
                        ToastUtils.showBottom("字体下载成功");
                        // Storing 100 makes getFontStatus report DOWNLOADED. The typeface is
                        // applied only if the file exists at the path getFontFile builds.
                        MMKV.defaultMMKV().putInt(fontName, 100);
                        File font = getFontFile(fontName);
                        progressTx.setVisibility(View.GONE);

                        if (font.exists()) {
                            Typeface typeface = Typeface.createFromFile(font);
                            targetView.setTypeface(typeface);
                        }
                    }
                });
    }

    /**
     * 回调下载的进度
     */
    private static void onDownloadProgress(String fontName, Handler handler, TextView progressTx, int progress) {
        KLog.debug("SetFontController", "onProgressChange:" + progress);
        // Storing every step means getFontStatus reports DOWNLOADING for as long as a value from 1
        // to 99 is stored.
        MMKV.defaultMMKV().putInt(fontName, progress);
        handler.post(() -> {
            updateProgressView(progressTx, progress);
        });
    }

    /**
     * 更新进度显示
     *
     * @param progress 进度值
     */
    private static void updateProgressView(TextView progressTx, int progress) {
        progressTx.setTextColor(Color.parseColor("#FFFF6B2D"));
        progressTx.setText(progress + "%");
    }
}
