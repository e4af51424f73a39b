/*
 * Mutable holder of a type, a volume and current and total milliseconds, plus an exception whose
 * message begins with a fixed prefix.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.entity

class FileAudioInfo(
    var type: Int = 0,
    var volume: Long = 0,
    var currentMs: Long = 0,
    var totalMs: Long = 0
) {
    companion object

    class FileAudioException : Exception() {
        override val message: String?
            get() {
                return "FileAudio play error" + super.message
            }
    }
}
