/*
 * Holds whether the voice-room red dot shows as LiveData for observers of this AndroidViewModel;
 * setRedDot uses setValue, so it must run on the main thread.
 */
package com.brilano.book.liveroom.ui.home

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

/**
 * @class : VoiceRedDotViewModel
 * @desc : 语音房间小红点liveData
 */
class VoiceRedDotViewModel(application: Application) : AndroidViewModel(application) {

    val redDot: MutableLiveData<Boolean> = MutableLiveData()

    fun setRedDot(show: Boolean) {
        redDot.value = show
    }
}
