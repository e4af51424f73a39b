/*
 * Holds a quality reading reported for one remote user's audio.
 */
package com.brilano.book.liveroom.core.sdk.media

data class AudioQualityInfo(var uid: String?, var quality: Int)
