/*
 * Sets up the YYPush client and tracks which account is bound to it. init2 sets the log directory
 * and registration delay. It then initializes the client with TokenCallback, app credentials from
 * string resources and the version name, and sets the notification icons. TokenCallback records
 * whether a device token exists and forwards a token to HiidoSDK. bindAccount2 stores the uid so
 * unbindAccount later unbinds the same account. PushActivityCallbacks reports notification clicks
 * found in launch intents to callback.
 */
package com.brilano.book.core.push

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.brilano.book.R
import com.brilano.book.config.BasicConfig
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.pushsvc.YYPush
import com.yy.pushsvc.receiver.YYPushKitErrorCodes
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.athena.util.AppVersionUtil

object PushHelper {
    /**
     * Set true on token success, and false on token failure or unbind.
     */
    private var tokenReady: Boolean = false
    /**
     * Receives click events from PushActivityCallbacks; when null, those events are dropped.
     */
    var callback: IPushCallback? = null
    /**
     * The uid from the last bindAccount2 call, which unbindAccount reuses.
     */
    private var boundUid: String = ""

    fun bindAccount2(uid: String) {
        boundUid = uid
        KLog.info("PushHelper", "bind:$boundUid")
        YYPush.getInstace().bindAccount(boundUid)
    }

    fun unbindAccount() {
        KLog.info("PushHelper", "unbind:$boundUid")
        tokenReady = false
        YYPush.getInstace().unBindAccount(boundUid)
    }


    fun init2() {
        val logPath = BasicConfig.getInstance().logPath
        YYPush.getInstace().setLogDir(logPath ?: "")

        KLog.info("PushHelper", "logPath:$logPath")

        AppContext.getContext().packageManager.getApplicationInfo(AppContext.getContext().packageName,
            PackageManager.GET_META_DATA)
        var appVer = AppVersionUtil.getInstance(AppContext.getContext()).getVersionName()

        YYPush.setUmengRegisterDelay(8)

        // The credentials come from the xiaoMiAppid and xiaoMiKey string resources, and the
        // version comes from the app's version name.
        YYPush.getInstace().init(AppContext.getContext(),
            TokenCallback(),
            AppContext.getContext().resources.getString(R.string.xiaoMiAppid),
            AppContext.getContext().resources.getString(R.string.xiaoMiKey),
            appVer)

        // The same drawable is used for both notification images.
        YYPush.getInstace().initNotificationImg(R.drawable.app_logo,
            R.drawable.app_logo)
    }

    fun setTemplateEnabled(b: Boolean) {
        YYPush.getInstace().setTemplateEnable(b)
    }

    private class TokenCallback : YYPush.IYYPushTokenCallback {
        override fun onFailed(errCode: YYPushKitErrorCodes?) {
            KLog.info("PushHelper", "onFailed:$errCode")
            PushHelper.tokenReady = false
        }

        /**
         * The token is also forwarded to HiidoSDK, even when it is null.
         */
        override fun onSuccess(deviceToken: String?) {
            KLog.info("PushHelper", "onSuccess deviceToken:$deviceToken")
            PushHelper.tokenReady = true
            HiidoSDK.instance().setPushToken(deviceToken)
        }
    }

    fun setTestEnv() {
        KLog.info("PushHelper", "setPushTestEnvIp")
        // Switches the push client to a fixed test environment address.
        YYPush.getInstace().setTestEnvIp("203.0.113.10")
    }

    class PushActivityCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Runs only for activities started with ACTION_MAIN whose intent carries a "payload"
         * extra. msgid is parsed as a Long, so "42" gives push id 42. A missing msgid gives 0, and
         * the channel type is passed as an empty string.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            KLog.info("PushHelper", "handleFirebasePush")
            val bundle = activity.intent?.action
            if (Intent.ACTION_MAIN == bundle) {
                var bundle = activity.intent
                if (null != bundle && bundle.hasExtra("payload")) {
                    val pushId = bundle.getStringExtra("msgid")?.toLong()
                    val payload = bundle.getStringExtra("payload")
                    callback?.onNotificationClicked(pushId ?: 0, payload,   "")
                }
            }
        }

        /**
         * The remaining lifecycle callbacks do nothing.
         */
        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

    }
}
