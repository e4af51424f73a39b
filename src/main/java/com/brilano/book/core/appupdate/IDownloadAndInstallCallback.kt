/*
 * Callback for an app update that requests, downloads and installs a new APK, reporting download
 * progress and result codes.
 */
package com.brilano.book.core.appupdate

interface IDownloadAndInstallCallback {

    /**
     * Codes cover the request, download and install stages, and the msg passed with them to
     * onResult may be null.
     */
    enum class ResultCode {
        /**
         * 请求新版本Apk失败
         */
        REQUEST_DOWNLOAD_FAIL,

        /**
         * 下载APK失败
         */
        DOWNLOAD_FAIL,

        /**
         * 下载成功
         */
        DOWNLOAD_SUCCESS,

        /**
         * 安装APK失败
         */
        INSTALL_FAIL,

        /**
         * 安装成功
         */
        INSTALL_SUCCESS,
    }

    /**
     * 返回任务执行结果
     */
    fun onResult(code: ResultCode, msg: String?)

    /**
     * APK下载进度
     */
    fun onDownloadApkProgress(downloadProgress: Int)
}
