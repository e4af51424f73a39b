/*
 * Mutable uid and volume pair whose reset sets both to zero.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.entity

data class SpeakerInfo(var uid: Long, var volume: Int) {
    fun reset() {
        uid = 0;
        volume = 0;
    }
}
