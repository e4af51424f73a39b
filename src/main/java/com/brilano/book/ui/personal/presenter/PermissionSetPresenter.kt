/*
 * Builds the four rows of the permission settings screen and reacts to taps on them.
 * getDisposables reads the current state for storage, phone, notifications and location, then
 * pairs each one by index with parallel id, title and description arrays. onItemClick maps a row
 * id to a runtime permission, or opens the system notification settings for any other id.
 * requestPermission calls the helper with the shared request code when the row is already open;
 * otherwise it requests the permission and refreshes the view when it is granted.
 */
package com.brilano.book.ui.personal.presenter

import android.Manifest
import android.os.Build
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.permission.PermissionHelper as PermissionHelper2
import com.brilano.book.ui.model.PermissionSetData
import com.brilano.book.ui.personal.component.PermissionSetActivity
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.NotificationHelper
import com.brilano.book.utils.PermissionHelper
import tv.athena.klog.api.KLog

class PermissionSetPresenter : LifecyclePresenter<PermissionSetActivity>() {

    /**
     * Index i of these three arrays and of hasChecks describes the same row; ids 0 to 3 are the
     * values onItemClick switches on.
     */
    private val permissionIds = arrayOf(0,1,2,3)
    private val permissionTitles = arrayOf("访问本地存储","访问电话权限","访问通知权限","访问地理位置")
    private val permissionDescs = arrayOf("阅读字体设置、智能朗读等个性化阅读体验","更精准的推荐小说等服务","小说章节更新的通知提醒","为方便第三方厂商精准推送广告和服务")

    fun getDisposables(): List<PermissionSetData> {
        val items = mutableListOf<PermissionSetData>()
        // Storage is checked against both the read and the write permission in a single call.
        val hasReadPermission =
            PermissionHelper2.hasPermissions(
                view,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val hasPhonePermission =
            PermissionHelper2.hasPermissions(view,Manifest.permission.READ_PHONE_STATE)
        // Requires an attached view with a context, because the !! throws if either is null.
        val hasNotifyPermission: Boolean = NotificationHelper.isNotificationEnabled(view?.context()!!)
        val hasLocationPermission =
            PermissionHelper2.hasPermissions(view,Manifest.permission.ACCESS_FINE_LOCATION)
        val hasChecks = arrayOf(hasReadPermission,hasPhonePermission,hasNotifyPermission,
            hasLocationPermission)
        // The range 0..3 covers exactly the four entries, so adding a row means growing every
        // array and this range.
        val it = 0..3
        for(index in it) {
            val item =
                PermissionSetData()
            item.id = permissionIds[index]
            item.title = permissionTitles[index]
            item.desc = permissionDescs[index]
            item.isOpen = hasChecks[index]
            items.add(item)
        }
        return items
    }

    fun onItemClick(item: PermissionSetData) {
        // Row 0 requests only the write permission; row 2 and any unknown id fall through to the
        // notification settings branch.
        if (item.id == 0) {
            requestPermission(item.isOpen, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else if (item.id == 1) {
            requestPermission(item.isOpen, Manifest.permission.READ_PHONE_STATE)
        } else if (item.id == 3) {
            requestPermission(item.isOpen, Manifest.permission.ACCESS_FINE_LOCATION)
        } else { //开启消息推送
            view?.context()?.let {
                NotificationHelper.openNotificationSettings(it)
            }
        }
    }

    private fun requestPermission(isOpen: Boolean, permission: String) {
        // For a row that is already open, only the view and the request code are passed; no
        // specific permission is named.
        if (isOpen) {
            PermissionHelper.requestPermission(view, requestCode)
        } else {
            PermissionHelper.requestPermission(
                view,
                object : PermissionHelper.PermissionCallBack {
                    override fun onGranted() {
                        KLog.debug("PermissionSetPresenter", "checkPermission onGranted-->")
                        // Asks the view to refresh so the row shows the new grant state.
                        view?.refreshData()
                    }

                    override fun onDenied() {
                        KLog.debug("PermissionSetPresenter", "checkPermission onDenied-->")
                        // On API 23 and above, when no rationale is to be shown after a denial, a
                        // toast pointing to system settings appears.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (view?.shouldShowRequestPermissionRationale(permission) == false) {
                                ToastUtils.showBottom("请到设置-应用管理-示例阅读-权限设置打开相应权限")
                            }
                        }
                    }
                }, permission
            )
        }
    }

    companion object {
        /**
         * Held on the companion, so every instance shares it; it is read through getRequestCode.
         */
        private var requestCode = 1234
        fun getRequestCode(): Int {
            return requestCode
        }
    }
}
