/*
 * Runs on the service side. dispatchMessage decodes each command from the app into calls on a
 * DownloadManager. sendMessage, which that manager receives as its SendMessageClient, packs status
 * updates into bundles and posts them back. The reply address is taken from the most recent
 * incoming message, so replies and heartbeats go to whichever client sent last.
 */
package tv.athena.filetransfer.impl.message

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.constant.MessageDef
import tv.athena.filetransfer.impl.model.TransferTask
import tv.athena.filetransfer.impl.download.DownloadManager
import tv.athena.filetransfer.impl.iface.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.iface.SendMessageClient
import tv.athena.klog.api.KLog

class ServiceMessageManager(callback: IFileTransferProcessCallback) : SendMessageClient {
    var replyMessenger: Messenger? = null
        private set

    private var downloadManager: DownloadManager? = DownloadManager(callback, this)

    fun dispatchMessage(msg: Message?) {
        msg?.let {
            // Overwritten on every message. A message without replyTo clears it, and later replies
            // are then silently skipped by the safe call.
            replyMessenger = it.replyTo
            KLog.debug(
                "ServiceMessageManager", "---------" + msg.what
            )
            val data = msg.data
            when (msg.what) {
                2001 -> {
                    //表示有下载任务
                    data.classLoader = DownloadInfo::class.java.classLoader
                    val downloadInfo = data.getParcelable<Parcelable>("download_info") as DownloadInfo
                    KLog.debug("ServiceMessageManager", downloadInfo.url)
                    val task = TransferTask(downloadInfo.url, 1001, 2001,
                        downloadInfo)
                    downloadManager?.createTask(task)
                }
                2002 -> {
                    data.classLoader = UploadInfo::class.java.classLoader
                    val uploadInfo = data.getParcelable<Parcelable>("upload_info") as UploadInfo
                    KLog.debug("ServiceMessageManager", "upload url-----:${uploadInfo.url}")
                    // Uploads go through the same DownloadManager, with null in place of download
                    // info and the upload info passed instead.
                    val task = TransferTask(uploadInfo.url, 1001, 2002, null, uploadInfo)
                    downloadManager?.createTask(task)
                }
                1003 -> { //暂停任务
                    val url = data.getString("url")
                    downloadManager?.pauseTask(url)
                }
                1008 -> {
                    val url = data.getString("url")
                    downloadManager?.continuing(url)
                }
                1004 -> { //取消任务
                    val url = data.getString("url")
                    downloadManager?.cancelTask(url)
                }
                // Replies with a bundle holding only the heartbeat status and no url.
                MessageDef.MSG_HEARTBEAT -> {
                    val bundle = Bundle()
                    bundle.putInt("bundle_respond3", MessageDef.MSG_HEARTBEAT)
                    val message = Message.obtain()
                    message.data = bundle
                    replyMessenger?.send(message)
                }
            }
        }
    }

    /**
     * The value type under bundle_respond_msg depends on the status and must match what
     * ClientMessageManager.handleReply reads: Boolean for 1001, 1003 and 1004, String for 1006 and
     * 1007, Int for 1005. A response of another type throws ClassCastException before the try
     * block. Any other status sends just the url and the code.
     */
    override fun sendMessage(url: String, status: Int, response: Any) {
        val bundle = Bundle()
        bundle.putString("bundle_respond1", url)
        bundle.putInt("bundle_respond3", status)
        when (status) {
            1001, 1003, 1004 -> {
                bundle.putBoolean("bundle_respond_msg", response as Boolean)
            }
            1007, 1006 -> {
                bundle.putString("bundle_respond_msg", response as String)
            }
            1005 -> {
                bundle.putInt("bundle_respond_msg", response as Int)
            }
        }
        val msg = Message.obtain()
        msg.data = bundle
        try {
            replyMessenger?.send(msg)
        } catch (e: Throwable) {
            KLog.error("ServiceMessageManager", "send error", e)
        }
    }
}
