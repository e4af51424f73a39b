/*
 * Standalone ILog that forwards each message to KLog info under "Service", logging null as empty.
 */
package com.brilano.book.liveroom.service.logging

import com.yy.platform.baseservice.profile.LogProfile
import tv.athena.klog.api.KLog

class KlogLogWriter : LogProfile.ILog {
    override fun outputLog(msg: String?) {
        KLog.info("Service", msg ?: "")
    }
}
