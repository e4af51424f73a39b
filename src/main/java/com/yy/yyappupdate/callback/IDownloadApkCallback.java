package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.callback.model.DownloadResult;

/**
 * 下载回调接口
 */
public interface IDownloadApkCallback {
    /**
     * 下载状态
     * @param success 下载结果
     * @param resultCode 返回码
     * @param result 结果数据
     */
    void onDownloadApkStatus(boolean success, int resultCode, DownloadResult result);

    /**
     * 下载进度
     */
    void onDownloadApkProgress(long nowSize, long totalSize);

    /**
     * 更新配置状态
     */
    void onDownloadUpdateConfigStatus(int resultCode, String resultText);
}
