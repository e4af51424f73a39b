/*
 * A live-room task that hands failed links to LinkCmdNavManager and opens face authentication on
 * init.
 */
package com.brilano.book.core.link

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.liveroom.core.base.LiveRoomBaseTask
import com.brilano.book.ui.common.LinkCmdNavManager
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.belreria.auth.api.ILoginService

class VoiceHomeLinkApiImpl: LiveRoomBaseTask() {
    companion object {
        private const val TAG = "VoiceHomeLinkApiImpl"
    }
    /**
     * The link type code and address are passed to the navigation manager unchanged.
     */
    override fun onFailure(context: Context?, code: Int, linkAddress: String) {
        KLog.d(TAG, "navToPage: linkType=$code, linkAddress=$linkAddress")
        LinkCmdNavManager.getInstance().navToPage(context, code, linkAddress)
    }

    override fun onInit(ctx: Context) {
        // If the login service is absent, the !! throws. Any exception from getting the service or
        // launching its screen is caught, and the code falls back to ARouter navigation to
        // /Login/FaceCertify.
        try {
            Axis.getService(ILoginService::class.java)!!.showFaceAuthActivity(ctx)
        } catch (e: Exception) {
            Log.e(TAG, "[start activity exception] parcel data too large!", e)
            ARouter.getInstance().build("/Login/FaceCertify").navigation()
        }
    }
}
