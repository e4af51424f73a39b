/*
 * Keeps the app side of a Messenger link to the FileTransferProcess service. bindService opens the
 * connection, sendMessage posts command bundles to the service, and replies come back on the main
 * looper through ReplyHandler. Each transfer's IFileTransferCallback is stored under its url.
 * handleReply finds the callback by the url echoed in the reply, invokes it, and drops it once a
 * terminal status arrives. When the connection is lost, reset calls onFailure on every pending
 * callback and binds again.
 */
package tv.athena.filetransfer.impl.message

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.impl.constant.MessageDef
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import java.util.concurrent.ConcurrentHashMap

object ClientMessageManager {
    private var tag = "ClientMessageManager"

    private var bound: Boolean = false

    /**
     * Null until onServiceConnected runs, and null again after a disconnect; sendMessage holds
     * back sends while it is null.
     */
    private var serviceMessenger: Messenger? = null

    /**
     * Attached as replyTo on every outgoing message, so the service knows where to send replies
     * and heartbeats.
     */
    private val clientMessenger = Messenger(ReplyHandler())

    private val callbacks: ConcurrentHashMap<String, IFileTransferCallback> = ConcurrentHashMap()

    private var taskCount: Int = 0

    /**
     * On disconnect, reset fails all registered callbacks and starts a new binding instead of
     * leaving them waiting.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            KLog.info(tag, name.className)
            serviceMessenger = Messenger(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceMessenger = null
            reset()
        }
    }

    fun bindService() {
        val intent = Intent(AppContext.getContext(), FileTransferProcess::class.java)
        intent.action = "tv.athena.filetransfer.impl.service.FileTransferProcess"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        AppContext.getContext()?.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        bound = true
    }

    fun unbindService() {
        AppContext.getContext()?.unbindService(connection)
        bound = false
    }

    /**
     * Returns false and keeps the existing callback when the url is already registered, so a
     * second request for the same url gets no callback of its own. putCallback below overwrites
     * instead.
     */
    fun registerCallback(url: String, callBack: IFileTransferCallback): Boolean {
        return if (callbacks[url] == null) {
            callbacks[url] = callBack
            true
        } else {
            false
        }
    }

    fun putCallback(url: String, callBack: IFileTransferCallback) {
        callbacks[url] = callBack
    }

    /**
     * Every pending callback gets onFailure before the map is emptied, and only then is the
     * service bound again.
     */
    fun reset() {
        unbindService()
        for (key in callbacks.keys) {
            callbacks[key]?.onFailure("filetransfer timeout exception!!!")
        }
        callbacks.clear()
        bindService()
        taskCount = 0
    }
    @SuppressLint("HandlerLeak")
    private class ReplyHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            msg?.let {
                handleReply(it)
            }
        }
    }

    /**
     * A reply carries the url under bundle_respond1 and a status under bundle_respond3; a missing
     * url becomes an empty key. Statuses 1004 and 1001 are gated by their boolean flag; when the
     * gate passes, the callback is removed, and 1006 and 1007 always remove it. Statuses 1003 and
     * 1005 leave it registered. For example, a 1001 reply with a true flag does nothing, but one
     * with false reports failure and forgets the url.
     */
    private fun handleReply(msg: Message) {
        val data = msg.data
        if (data != null) {
            val tag = data.getString("bundle_respond1") ?: ""
            val code = data.getInt("bundle_respond3")
            val callback = callbacks[tag]
            if (code == 1003) {
                if (data.getBoolean("bundle_respond_msg")) {
                    callback?.onPaused()
                }
            } else if (code == 1004) {
                if (data.getBoolean("bundle_respond_msg")) {
                    callback?.onCanceled()
                    callbacks.remove(tag)
                }
            } else if (code == 1001) {
                if (!data.getBoolean("bundle_respond_msg")) {
                    callback?.onFailure("传输任务创建失败！")
                    callbacks.remove(tag)
                }
            } else if (code == 1007) {
                callback?.onFailure(data.getString("bundle_respond_msg") ?: "文件传输失败！")
                callbacks.remove(tag)
            } else if (code == 1006) {
                callback?.onComplete(data.getString("bundle_respond_msg") ?: "")
                callbacks.remove(tag)
            } else if (code == 1005) {
                callback?.onProgressChange(data.getInt("bundle_respond_msg"))
            } else if (code == MessageDef.MSG_HEARTBEAT) {
                taskCount--
            }
        }
    }

    fun sendMessage(bundle: Bundle, what: Int) {
        // Retries every 50 ms on the main looper, with no limit, until the connection has set
        // serviceMessenger.
        if (serviceMessenger == null) {
            //任务发起的时候service可能还没有初始化，所以需要延迟一些
            Handler(Looper.getMainLooper()).postDelayed(Runnable { sendMessage(bundle, what) }, 50)
        } else {
            sendToService(bundle, what)
        }
    }

    private fun sendToService(bundle: Bundle, what: Int) {
        KLog.error(tag, "send msg to service")
        val message = Message.obtain()
        message.data = bundle
        message.what = what
        message.replyTo = clientMessenger
        try {
            serviceMessenger?.send(message)
        } catch (e: RemoteException) {
            KLog.error(tag, "send error", e)
        }
    }


}
