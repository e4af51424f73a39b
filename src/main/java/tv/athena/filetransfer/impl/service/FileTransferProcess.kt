/*
 * Hands clients a Messenger binder and passes their commands to a ServiceMessageManager created in
 * onCreate. onCreate also applies the http and log service configs. It then starts a timer that
 * sends a heartbeat to the last client every two seconds until onDestroy cancels it.
 * acquireCpuWakeLock and releaseCpuWakeLock, the IFileTransferProcessCallback methods handed to
 * ServiceMessageManager, hold a partial wake lock and foreground state while their count is above
 * zero.
 */
package tv.athena.filetransfer.impl.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import java.util.Timer
import java.util.TimerTask
import tv.athena.core.axis.Axis
import tv.athena.filetransfer.impl.constant.MessageDef
import tv.athena.filetransfer.impl.iface.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.message.ForegroundManager
import tv.athena.filetransfer.impl.message.ServiceMessageManager
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog

class FileTransferProcess() : Service(), IFileTransferProcessCallback {

    companion object {
        private const val TAG = "FileTransmissionService"
    }

    private var serviceMessageManager: ServiceMessageManager? = null

    private val messenger = Messenger(IncomingHandler())

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Counts nested acquire calls; only the 0-to-1 and 1-to-0 transitions touch the lock and the
     * foreground state.
     */
    private var wakeLockCount = 0

    private var foregroundManager: ForegroundManager? = null

    private var firstCreate = true

    private var heartbeatTimer: Timer? = null

    @SuppressLint("HandlerLeak")
    private inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            KLog.info(TAG, "收到文件传输命令")
            serviceMessageManager?.dispatchMessage(msg)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        KLog.info(TAG, "service bind:$intent")
        return messenger.binder
    }

    override fun onCreate() {
        KLog.info(TAG, "FileTransmissionService onCreate")
        initManagers()
        if (firstCreate) {
            setForeground(true)
            firstCreate = false
        }
        Axis.getService(IHttpService::class.java)?.config()?.apply()
        Axis.getService(ILogService::class.java)?.config()?.apply()
        stopForeground(true)

        // Sends a heartbeat message to the client every 2 seconds
        heartbeatTimer?.cancel()
        heartbeatTimer = Timer()
        // Runs on the Timer's own thread, starting immediately. Until some client has sent a
        // message, replyMessenger is null and nothing is sent.
        heartbeatTimer?.schedule(object : TimerTask() {
            override fun run() {
                val bundle = Bundle()
                bundle.putInt("bundle_respond3", MessageDef.MSG_HEARTBEAT)
                val message = Message.obtain()
                message.data = bundle
                try {
                    serviceMessageManager?.replyMessenger?.send(message)
                } catch (e: Exception) {
                    KLog.warn(TAG, "serviceMessageManager?.serviceMessenger?.send(message) exception: " + e.message)
                }
            }
        }, 0, 2000)
    }

    override fun onDestroy() {
        // Stops the heartbeat thread, which would otherwise keep firing after the service is gone.
        heartbeatTimer?.cancel()
        heartbeatTimer = null
        super.onDestroy()
    }

    private fun initManagers() {
        serviceMessageManager = ServiceMessageManager(this)
        wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, javaClass.canonicalName)
    }

    private fun setForeground(needCpuWakeLock: Boolean) {
        if (needCpuWakeLock) {
            if (foregroundManager == null) {
                foregroundManager = ForegroundManager(this)
            }
            foregroundManager?.startForeground(ForegroundAssistService::class.java)
        } else {
            foregroundManager?.stopForeground()
        }
    }

    /**
     * Decrements before the check, so the count stays lowered even if release throws and the error
     * is only logged.
     */
    override fun releaseCpuWakeLock() {
        wakeLockCount--
        try {
            if (wakeLockCount == 0) {
                wakeLock?.release()
                setForeground(false)
            }
        } catch (e: Throwable) {
            KLog.debug(TAG, "error ignore ${e.message}")
        }
    }

    /**
     * For example, two acquires then one release leave the count at 1 and the lock held; the
     * second release frees it. The lock also times out after 30 * 60 * 1000 = 1,800,000 ms, thirty
     * minutes, even without a release.
     */
    override fun acquireCpuWakeLock() {
        wakeLockCount++
        try {
            if (wakeLockCount == 1) {
                wakeLock?.acquire((30.toLong()) * 60 * 1000)
                setForeground(true)
            }
        } catch (e: Throwable) {
            KLog.debug(TAG, "error ignore ${e.message}")
        }
    }

}
