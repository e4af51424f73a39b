/*
 * Passed to dialogs as the OK action; when confirmed it asks the LiveRoomApi service from Axis to
 * run prepare.
 */
package com.brilano.book.ui.voicehome

import com.brilano.book.liveroom.core.api.LiveRoomApi
import tv.athena.core.axis.Axis
import com.brilano.book.ui.dialog.OkDialogListener

internal object BindPhoneOkListener : OkDialogListener {
    override fun onOk() {
        Axis.getService(LiveRoomApi::class.java).prepare()
    }
}
