/*
 * Handles the SysNotification jump command: reads the target user's id, icon, name and id type
 * from the JSON parameters, cancels the matching system notification when it came from the IM
 * channel, then sends a logged-out user to login or opens the /Voice/SysNotification page with
 * those values.
 */
package com.brilano.book.core.jump.command

import android.app.NotificationManager
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.NavigationUtils
import com.brilano.book.core.jump.ICommand
import com.brilano.book.ui.personal.im.entity.NoticationType
import org.json.JSONObject
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

class SysNotificationCommand : ICommand {
    companion object {}

    override fun getName(): String {
        return "SysNotification"
    }

    override fun execute(context: Context?, parameters: JSONObject?) {
        // Null parameters make execute do nothing.
        parameters?.let {
            // Missing keys fall back to defaults: uid 0, empty icon and id type, and a fixed
            // nickname.
            val uid = it.optLong("to_uid", 0)
            val icon = it.optString("icon","")
            val nickName = it.optString("name", "追言小秘书")
            val toIdType = it.optString("to_id_type", "")
            KLog.i("SysNotificationCommand", it.toString())
            //判断是否im通知
            if (it.optInt("IMCHANNEL") == NoticationType.ImNoticationType.type) {
                // On this path context must be non-null, since the non-null cast fails on null.
                val nm = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // getInt throws when NOTIFICATION_ID is missing, unlike the opt reads above.
                nm.cancel(it.getInt("NOTIFICATION_ID"))
            }
            // The notification is cancelled before this check, so it is cleared even when the user
            // is sent to log in.
            if (!AuthService.isUserLoggedIn) {
                KLog.i("SysNotificationCommand", "未登录，跳转登录")
                NavigationUtils.startLoginActivity(context)
                return
            }
            ARouter.getInstance().build("/Voice/SysNotification")
                    .withLong("extra_uid", uid)
                    .withString("extra_icon", icon)
                    .withString("extra_nick_name", nickName)
                    .withString("extra_to_type", toIdType)
                    .navigation()
        }
    }
}
