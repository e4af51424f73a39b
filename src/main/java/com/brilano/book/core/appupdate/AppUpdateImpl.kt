/*
 * Wraps the update library behind IAppUpdate. The constructor configures and initializes the
 * service once. getUpdateInfo maps a query's response code onto an UpdateResponse, and
 * downLoadAndInstall starts a download whose stages are reported through DownloadApkCallback. That
 * callback can chain into installation after a successful download. Every result reaches the
 * caller only through callbacks.
 */
package com.brilano.book.core.appupdate

import android.content.pm.PackageManager
import android.util.Log
import com.duowan.mobile.main.feature.Features
import com.brilano.book.R
import com.brilano.book.features.HttpEnvSetting
import com.yy.yyappupdate.AppUpdateConfig
import com.yy.yyappupdate.AppUpdateService
import com.yy.yyappupdate.callback.IDownloadApkCallback
import com.yy.yyappupdate.callback.IInstallApkCallback
import com.yy.yyappupdate.callback.IUpdateQueryCallback
import com.yy.yyappupdate.callback.model.DownloadResult
import com.yy.yyappupdate.callback.model.InstallError
import com.yy.yyappupdate.callback.model.QueryResult
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.belreria.auth.service.AuthService

class AppUpdateImpl : IAppUpdate {
  private val TAG = "AppUpdateImp"

  /**
   * The service is initialized here, before any query or download can run. The app id comes from a
   * string resource and the user version from the installed versionName.
   */
  init {
    KLog.i(TAG, "init ${getVersionName()}")
    val builder = AppUpdateConfig.Builder(AppContext.getContext())

    builder.appId(AppContext.getContext().resources.getString(R.string.updateAppid))

    builder.userVersion(getVersionName())

    val features = Features.of(HttpEnvSetting::class.java)
    // Outside production, env() and a separate url are applied before build(). Production keeps
    // the builder's defaults.
    if (!features.isProduction()) {
      builder.env()
      builder.url("http://update-test.example")
    }
    val appUpdateConfig = builder.build()
    AppUpdateService.init(appUpdateConfig)
  }

  override fun getUpdateInfo(callback: IGetUpdateInfoCallback, isFocusUpdate: Boolean) {
    val updateQueryCallback = object : IUpdateQueryCallback {
      // A null result on 200 throws at the !! access.
      override fun onQueryResult(responseCode: Int, result: QueryResult?) {
        // Only 200, 204 and 101 are handled. Any other code calls neither onResponse nor onError.
        when (responseCode) {
          200 -> {
            KLog.i(TAG, "UPDATE_AVAILABLE ${result!!.forceUpdate} ${result.updateInfo}")
            // Arguments are positional: isFocusUpdate fills isForceUpdate, and
            // result.forceUpdate fills isPopup.
            callback.onResponse(UpdateResponse(true, isFocusUpdate, result.forceUpdate,
                    result.updateInfo ?: ""))
          }
          // isNeedUpdate is false and the note is empty here, whatever result holds. isForceUpdate
          // still echoes the caller's flag.
          204 -> {
            KLog.i(TAG, "UPDATE_NOT_AVAILABLE ${result?.forceUpdate} ${result?.updateInfo}")
            callback.onResponse(UpdateResponse(false, isFocusUpdate, false, ""))
          }
          101 -> {
            KLog.i(TAG, "PARSE_UPDATE_JSON_ERROR")
            callback.onError()
          }
        }
      }
    }

    // A forced query calls forceUpdateQuery without a user id. Otherwise appUpdateQuery gets the
    // logged-in uid and 0L.
    if (isFocusUpdate) {
      AppUpdateService.forceUpdateQuery(updateQueryCallback)
    } else {
      AppUpdateService.appUpdateQuery(AuthService.loginUid, 0L, updateQueryCallback)
    }
  }

  /**
   * @param callback 下载回调
   */
  override fun downLoadAndInstall(
          callback: IDownloadAndInstallCallback,
          needInstall: Boolean?) {
    val apkCallback = DownloadApkCallback(callback, needInstall)
    // A false return means the library refused the request, so REQUEST_DOWNLOAD_FAIL is sent
    // synchronously from this call.
    if (!AppUpdateService.downloadApk(apkCallback)) {
      Log.e(TAG, "downloadApk reject! request error!")
      val errString = "下载安装失败,被拒绝"
      callback.onResult(IDownloadAndInstallCallback.ResultCode.REQUEST_DOWNLOAD_FAIL, errString)
    }
    Log.i(TAG, "start downloadApk")

  }

  /**
   * Returns the installed package's versionName, or an empty string when the lookup throws
   * NameNotFoundException.
   */
  private fun getVersionName(): String {
    return try {
      AppContext.getContext().packageManager
              .getPackageInfo(AppContext.getContext().packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
      ""
    }

  }

  /**
   * Keeps the caller's callback and needInstall so that a successful download can go on to
   * installation.
   */
  private class DownloadApkCallback constructor(
          private val callback: IDownloadAndInstallCallback,
          private val needInstall: Boolean?
  ) : IDownloadApkCallback {

    val TAG = "AppDownloadApkCallback"

    /**
     * @param statusCode 状态码
     * @param apkUrl 下载的app的链接
     */
    override fun onDownloadUpdateConfigStatus(statusCode: Int, apkUrl: String?) {
      Log.i(TAG, "download config status: " + statusCode + " apkUrl:" + apkUrl)
      // Any status other than 901 is reported as DOWNLOAD_FAIL. A status of 901 sends nothing
      // here.
      if (statusCode != 901) {
        val errString = "下载升级配置文件失败"
        callback.onResult(IDownloadAndInstallCallback.ResultCode.DOWNLOAD_FAIL, errString)
      }
    }

    override fun onDownloadApkProgress(fileSize: Long, downloadedSize: Long) {
      // Progress is sent as a truncated percentage. For example, 1023 of 2048 bytes gives 49.95,
      // which is sent as 49.
      callback.onDownloadApkProgress((downloadedSize.toFloat() / fileSize * 100).toInt())
    }

    override fun onDownloadApkStatus(success: Boolean, statusCode: Int, result: DownloadResult?) {
      Log.i(TAG, "download apk status: $statusCode")
      // Returning early means installation is never attempted after DOWNLOAD_FAIL.
      if (!success) {
        Log.e(TAG, "download error!")
        val errString = "下载失败"
        callback.onResult(IDownloadAndInstallCallback.ResultCode.DOWNLOAD_FAIL, errString)
        return
      }

      val errString = "下载成功"
      callback.onResult(IDownloadAndInstallCallback.ResultCode.DOWNLOAD_SUCCESS, errString)

      // Only an explicit true installs, so null and false both stop after DOWNLOAD_SUCCESS.
      if (needInstall == true) {
        installApk()
      }

    }

    private fun installApk() {

      val installCallback = object : IInstallApkCallback {
        override fun onInstallFailed(statusCode: Int, result: InstallError?) {
          Log.e(TAG, "Install Failed!! statusCode: $statusCode")
          val errString = "安装失败,被拒绝或包校验失败"
          callback.onResult(IDownloadAndInstallCallback.ResultCode.INSTALL_FAIL, errString)
        }

      }

      // A false return yields INSTALL_FAIL. An accepted request reports INSTALL_SUCCESS at once,
      // and onInstallFailed can still send INSTALL_FAIL later.
      when (AppUpdateService.installApk(installCallback)) {
        false -> {
          Log.e(TAG, "installApk reject! request error!")
          val errString = "安装失败"
          callback.onResult(IDownloadAndInstallCallback.ResultCode.INSTALL_FAIL, errString)
        }
        else -> {
          Log.e(TAG, "installApk success")
          val errString = "安装成功"
          callback.onResult(IDownloadAndInstallCallback.ResultCode.INSTALL_SUCCESS, errString)
        }
      }

    }
  }

}
