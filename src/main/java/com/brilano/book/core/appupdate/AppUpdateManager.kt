/*
 * Single entry point for update queries and downloads. Both calls delegate to one AppUpdateImpl
 * that is created lazily, so the update service is initialized only on first use.
 */
package com.brilano.book.core.appupdate

object AppUpdateManager {

    private val appUpdateLazy: Lazy<IAppUpdate> = lazy { AppUpdateImpl() }

    fun queryUpdateInfo(callback: IGetUpdateInfoCallback, isFocusUpdate: Boolean) {
        getAppUpdate().getUpdateInfo(callback, isFocusUpdate)
    }

    /**
     * @param callback 下载callback
     * @param needInstall 是否需要下载完成安装
     */
    fun downloadAndInstall(callback: IDownloadAndInstallCallback, needInstall: Boolean?) {
        getAppUpdate().downLoadAndInstall(callback, needInstall)
    }

    private fun getAppUpdate() = appUpdateLazy.value
}
