package com.brilano.book.config

/**
 * Pages the voice rooms open by address.
 */
object RouteKeys {
    /** The room's week-star ranking page (the room rank page of the current server). */
    val WEEK_STAR_URL: String
        get() = H5Urls.roomRankPath
}
