/*
 * Holds an app id, app name and debug flag; debug is off by default.
 */
package com.brilano.book.core.adunion.sdk

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ReaderAdSdkConfig(
    var appId : String,
    var appName : String,
    var isDebug: Boolean = false,
)
