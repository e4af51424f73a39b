/*
 * Abstract Component subclass that requires an init hook and a failure hook; the context passed to
 * onFailure may be null.
 */
package com.brilano.book.liveroom.core.base

import android.content.Context

import com.brilano.book.component.Component

abstract class LiveRoomBaseTask : Component() {

    abstract fun onInit(context: Context)

    abstract fun onFailure(context: Context?, code: Int, message: String)
}
