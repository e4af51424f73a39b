package com.brilano.book.core.push

import android.content.Context
import com.yy.pushsvc.receiver.YYPushMsgReceiver

/**
 * The app's push receiver, declared with the action AppPushInfo.getPushReceiverAction: hands
 * taps on and arrivals of notifications to PushHelper.callback.
 */
class PushMsgReceiver : YYPushMsgReceiver() {

    override fun onNotificationClicked(msgId: Long, pushId: Long, data: ByteArray?, channelType: String?, context: Context?) {
        PushHelper.callback?.onNotificationClicked(pushId, String(data ?: ByteArray(0)), channelType ?: "")
    }

    override fun onNotificationArrived(msgId: Long, pushId: Long, data: ByteArray?, channelType: String?, context: Context?) {
        PushHelper.callback?.onNotificationArrived(pushId, String(data ?: ByteArray(0)), channelType ?: "")
    }
}
