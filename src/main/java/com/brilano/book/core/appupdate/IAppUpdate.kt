/*
 * Implemented by AppUpdateImpl. Both operations return nothing and report their outcome only
 * through the given callback.
 */
package com.brilano.book.core.appupdate

interface IAppUpdate {

    fun downLoadAndInstall(
            callback: IDownloadAndInstallCallback,
            needInstall: Boolean?
    )

    fun getUpdateInfo(
            callback: IGetUpdateInfoCallback,
            isFocusUpdate: Boolean
    )

}
