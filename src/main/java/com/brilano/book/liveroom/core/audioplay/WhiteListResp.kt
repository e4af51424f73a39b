/*
 * Response body holding the whitelist endpoint's membership flag as an int.
 */
package com.brilano.book.liveroom.core.audioplay

import android.support.annotation.Keep

@Keep
data class WhiteListResp(var nInWhiteList:Int)
