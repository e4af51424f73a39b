/* Part of the face-certification SDK stand-in (see com.yy.certify.YYCertifySDK): its log. */
package com.yy.certify.utils

import android.util.Log

object YYSDKLog {
    @JvmStatic
    fun info(msg: String) {
        Log.i("YYCertifySDK", msg)
    }
}
