/*
 * Wires push notifications into the app. start() installs the PushHelper callback before
 * initialising push, so the callback is already assigned when PushHelper.init2 runs. A clicked
 * notification opens HomeActivity with the payload's action. Clicked and arrived notifications are
 * both reported to Hiido with the push id and a mapped channel value. The test push environment is
 * chosen only when HttpEnvSetting is not production.
 */
package com.brilano.book.core.init

import android.annotation.SuppressLint
import android.content.Intent
import com.duowan.mobile.main.feature.Features
import com.umeng.message.PushAgent
import com.brilano.book.R
import com.brilano.book.ReaderApplication
import com.brilano.book.core.push.IPushCallback
import com.brilano.book.core.push.PushHelper
import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.ui.home.HomeActivity
import com.brilano.book.utils.PushUtil
import com.yy.hiidostatis.defs.obj.Property
import org.json.JSONException
import org.json.JSONObject
import tv.athena.klog.api.KLog

/**
 * 设置 Push 的回调并初始化 Push
 *
 */
class PushSdkInitTask(@field:SuppressLint("StaticFieldLeak") val application: ReaderApplication) {
    companion object {
        fun start(application: ReaderApplication) {
            val task = PushSdkInitTask(application)
            task.registerPushCallback()
            task.initPush()
        }
    }

    fun registerPushCallback() {
        // Assigning the property replaces any callback set earlier.
        PushHelper.callback = (object : IPushCallback {
            override fun onNotificationClicked(pushID: Long, payload: String, channelType: String) {
                KLog.i(
                    "PushSDKInitTask",
                    "onNotificationClicked playload:$payload pushID: $pushID channelType:$channelType"
                )

                // A payload that is not valid JSON, or one with no action, gives an empty
                // action string.
                val action = try {
                    JSONObject(payload).optString("action", "")
                } catch (e: JSONException) {
                    ""
                }
                KLog.d("PushSDKInitTask", "action = $action")
                val intent = Intent(application, HomeActivity::class.java)
                // For payload {"action":"open"} this extra holds "open". For invalid JSON or a
                // missing action it holds an empty string.
                intent.putExtra("com.brilano.book.jump.command.json", action)
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                application.startActivity(intent)

                val channel = PushUtil.getChannelValue(channelType)
                val property = Property()
                property.putString("key1", pushID.toString())
                property.putString("key2", channel.toString())
                // Uses the same first code as onNotificationArrived; only the second code differs,
                // "0002" here and "0001" there. key1 is the push id and key2 the mapped channel.
                HiidoReporter2.reportEventWithProperty("10701", "0002", property)
            }

            override fun onNotificationArrived(pushID: Long, payload: String, channelType: String) {
                KLog.i(
                    "PushSDKInitTask",
                    "onNotificationArrived playload:$payload $pushID $channelType"
                )
                //统计
                val channel = PushUtil.getChannelValue(channelType)
                val property = Property()
                property.putString("key1", pushID.toString())
                property.putString("key2", channel.toString())
                HiidoReporter2.reportEventWithProperty("10701", "0001", property)
            }
        })

        KLog.i("InitTask", "PushSDKInitTask initPushCallbackListener finish")
    }


    fun initPush() {
        // Sets the resource package name from the packageName string resource before the push
        // helper is configured.
        PushAgent.getInstance(application)
            .setResourcePackageName(application.resources.getString(R.string.packageName))

        // setTestEnv runs before PushHelper.init2, so the test setting is in place when init2 is
        // called.
        if (!Features.of(HttpEnvSetting::class.java).isProduction()) {
            KLog.i("PushSDKInitTask", "push 测试环境")
            PushHelper.setTestEnv()
        }

        PushHelper.init2()

        KLog.i("InitTask", "PushSDKInitTask initPush finish")

    }
}
