/*
 * Mirrors one ad entry returned by the ad list endpoint; the interaction type defaults to 0 in the
 * constructor.
 */
package com.brilano.book.core.adunion.sdk

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class RequestAdInfo(
    var szAdID: String?,
    var nAdType: Int,
    var aryPicUrl: Array<String>?,
    var szDesc: String?,
    var szTitle: String?,
    var szIconUrl: String?,
    var nInteractionType : Int = 0,
    var szJumpUrl: String?
)
