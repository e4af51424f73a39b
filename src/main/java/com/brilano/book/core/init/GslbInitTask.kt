/*
 * Creates the HttpDnsService instance with the gslb app id resource, a null argument,
 * BasicConfig.extraTag and the string "CN".
 */
package com.brilano.book.core.init

import com.brilano.book.R
import com.brilano.book.ReaderApplication
import com.brilano.book.config.BasicConfig
import com.yy.gslbsdk.HttpDnsService
import tv.athena.klog.api.KLog

class GslbInitTask(private val application: ReaderApplication) {
    fun init() {
        // extraTag holds the hdid only if HiidoSdkInitTask has already run. Before that it holds
        // whatever BasicConfig had.
        HttpDnsService.getInstance(application, application.resources.getString(R.string.gslb_appid), null, BasicConfig.getInstance().extraTag, "CN")
        KLog.i("InitTask", "GslbInitTask init finish")
    }
}
