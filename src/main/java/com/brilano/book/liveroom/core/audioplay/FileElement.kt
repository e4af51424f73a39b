/*
 * Holds a file's name, URL and play state, with checks and setters over that int. playOrPause only
 * tests for non-idle, so it is true for playing, for paused and for any value other than 0.
 */
package com.brilano.book.liveroom.core.audioplay

import android.support.annotation.Keep

// playingState: 0 idle, 1 playing, 2 pause
@Keep
data class FileElement(var szFileName: String, var szFileURL:String, var playingState:Int = 0) {
    fun playOrPause() : Boolean {
        return playingState != 0
    }

    fun isPause() : Boolean {
        return playingState == 2
    }
    fun isPlaying() :Boolean {
        return playingState == 1
    }
    fun setPause() {
        playingState = 2
    }

    fun setPlaying() {
        playingState = 1
    }

    fun setIdle() {
        playingState = 0
    }
}
