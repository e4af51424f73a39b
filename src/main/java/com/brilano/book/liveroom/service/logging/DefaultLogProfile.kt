/*
 * Supplies a LogProfile that sends every log line to KLog at info level under the tag "Service".
 * It reports an empty log path and turns logcat output off.
 */
package com.brilano.book.liveroom.service.logging

import com.yy.platform.baseservice.profile.LogProfile
import tv.athena.klog.api.KLog

class DefaultLogProfile : LogProfile{

    override fun logPath(): String {
        return ""
    }

    override fun getLog(): LogProfile.ILog {
        return SingletonLogWriter
    }

    override fun isLogCat(): Boolean {
        return false
    }

    private object SingletonLogWriter : LogProfile.ILog {
        override fun outputLog(msg: String?) {
            KLog.info("Service", msg ?: "")
        }
    }
}
