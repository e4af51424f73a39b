/*
 * Reads a jump command from a launch Intent and records its command type and, for classify or
 * bookstore commands, a first type id, which callers read from the two properties. On a cold start
 * the command comes from the jump-json extra. If that extra is empty, it comes from the url inside
 * a skiplink JSON, and that JSON's notification is removed before parsing. A new Intent is
 * dispatched straight to JumpManager once its extra is cleared. Parse failures are logged and
 * leave earlier values in place.
 */
package com.brilano.book.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.brilano.book.core.jump.JumpManager
import com.yy.pushsvc.YYPush
import org.json.JSONObject
import tv.athena.klog.api.KLog

class HomeJumpParser {
    /**
     * Stays -1 until a classify or bookstore command is parsed, and a later command of another
     * type keeps the old value.
     */
    var firstTypeId: Int = -1
        private set
    var cmdType = ""
        private set
    fun handleColdBoot(intent: Intent) {
        val cmdUrl: String? = intent.getStringExtra(KEY_JUMP_JSON)
        KLog.info("PushParser", "cold boot, push cmdUrl : %s", cmdUrl)
        if (!TextUtils.isEmpty(cmdUrl)) {
            parseCommand(cmdUrl!!)
        } else {
            if (intent.hasExtra("skiplink")) {
                try {
                    //解析skiplink 中的command
                    val snsAppParam = intent.getStringExtra("skiplink")
                    if (!TextUtils.isEmpty(snsAppParam)) {
                        val jsonObj = JSONObject(snsAppParam)
                        // getInt throws when notificationId is absent, so the url is then never
                        // parsed and the catch below logs the failure.
                        val notificationId = jsonObj.getInt("notificationId")
                        YYPush.getInstace().removeNotification(notificationId)
                        val url = jsonObj.getString("url")
                        if (!TextUtils.isEmpty(url)) parseCommand(url!!)
                    }
                } catch (e: Exception) {
                    KLog.error(TAG, "HOME jump parse exception:", e)
                }
            }
        }
    }

    fun parseCommand(cmdUrl: String) {
        try {
            if (cmdUrl.startsWith("brilano://jump/")) {
                val jsonstr = cmdUrl.substring("brilano://jump/".length)
                val json = JSONObject(jsonstr)
                // Set before params is read, so a command without params still updates cmdType
                // even though the following getJSONObject throws.
                cmdType = json.getString("cmdtype")
                val params: JSONObject = json.getJSONObject("params")
                if ("classify" == cmdType || "bookstore" == cmdType) {
                    firstTypeId = params.optInt("firstTypeId", -1)
                    KLog.info(TAG, "firstTypeId: %d", firstTypeId)
                }
            }
        } catch (e: Exception) {
            KLog.error(TAG, "HOME jump parse exception:", e)
        }
    }

    @SuppressLint("CheckResult")
    fun handleNewIntent(activity: Activity, intent: Intent) {
        val cmdJson = intent.getStringExtra(KEY_JUMP_JSON)
        // clear jump json
        intent.putExtra(KEY_JUMP_JSON, null as String?)
        activity.intent = intent
        KLog.info(TAG, "handleJump onNewIntent, cmdJson:$cmdJson")
        cmdJson?.let {
            JumpManager.getInstance().dispatch(activity, it)
        }
    }

    companion object {
        private const val TAG = "PushParser"
        private const val KEY_JUMP_JSON = "com.brilano.book.jump.command.json"
    }
}
