package com.brilano.book.liveroom.core.api

import android.content.Context

/**
 * What the voice rooms ask of the rest of the app (found through Axis).
 */
interface LiveRoomApi {

    /** Opens the page that binds a phone to the account. */
    fun prepare()

    /** Opens the real-name certification that creating a room needs. */
    fun openCreateRoom(context: Context)

    /** Opens the app page a key of com.brilano.book.router.RouteKeys names. */
    fun navigate(key: String)

    /** As navigate(key), from the given entrance. */
    fun navigate(key: String, from: Int)
}
