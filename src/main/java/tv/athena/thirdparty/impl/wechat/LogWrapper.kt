/*
 * Adapts the WeChat SDK's ILog interface to KLog: each level forwards to the matching KLog call,
 * using "LogWrapper" for a null tag and an empty string for a null message.
 */
package tv.athena.thirdparty.impl.wechat

import com.tencent.mm.opensdk.utils.ILog
import tv.athena.klog.api.KLog

class LogWrapper : ILog {
    override fun i(wxtag: String?, wxmsg: String?) {
        KLog.info(wxtag ?: TAG, wxmsg ?: "")
    }

    override fun w(wxtag: String?, wxmsg: String?) {
        KLog.warn(wxtag ?: TAG, wxmsg ?: "")
    }

    override fun v(wxtag: String?, wxmsg: String?) {
        KLog.verbose(wxtag ?: TAG, wxmsg ?: "")
    }

    override fun e(wxtag: String?, wxmsg: String?) {
        KLog.error(wxtag ?: TAG, wxmsg ?: "")
    }

    override fun d(wxtag: String?, wxmsg: String?) {
        KLog.debug(wxtag ?: TAG, wxmsg ?: "")
    }

    companion object {
        private var TAG: String = "LogWrapper"
    }
}
