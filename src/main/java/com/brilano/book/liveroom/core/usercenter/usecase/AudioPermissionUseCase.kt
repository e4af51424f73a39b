package com.brilano.book.liveroom.core.usercenter.usecase

import android.os.Build

/** Whether the microphone is a runtime permission here (Android 6 and later), so it must be checked. */
object AudioPermissionUseCase {

    @JvmStatic
    fun needCheck(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
