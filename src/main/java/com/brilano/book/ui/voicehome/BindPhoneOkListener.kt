package com.brilano.book.ui.voicehome

import com.brilano.book.liveroom.core.api.LiveRoomApi
import com.brilano.book.servicelocator.ServiceLocator
import com.brilano.book.ui.dialog.OkDialogListener

/**
 * This object holds no state, so one shared instance serves every bind-phone dialog.
 */
internal object BindPhoneOkListener : OkDialogListener {
    override fun onOk() {
        ServiceLocator.get().get(LiveRoomApi::class.java).prepare()
    }
}
