/*
 * Receives push notification arrival and click events, each with a push id, payload and channel
 * type.
 */
package com.brilano.book.core.push

interface IPushCallback {
    fun onNotificationArrived(pushID: Long, payload: String, channelType: String)

    fun onNotificationClicked(pushID: Long, payload: String, channelType: String)

}
