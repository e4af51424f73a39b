/*
 * Turns taps on a bound native ad into the action its interaction type asks for, and reports them
 * to an AdInteractionListener. bindAd makes sure the container holds one ReaderNativeAdEmptyView,
 * which tracks exposure and keeps the clickable view list. It then wires the click view and the
 * creative views so each tap first runs dispatchInteraction and then notifies the listener.
 * dispatchInteraction picks one of four paths: open a web page, download and install an APK, route
 * a command, or open the dialer. The APK path chains FileDownloader with ProgressLogger,
 * ApkInstallConsumer and ErrorLogConsumer.
 */
package com.brilano.book.core.adunion.sdk.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.core.adunion.sdk.bean.NativeAdInteractionType
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd
import com.brilano.book.core.jump.JumpManager
import com.brilano.book.http.DownloadProgressListener
import com.brilano.book.http.FileDownloader
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID
import tv.athena.klog.api.KLog
import tv.athena.util.StorageUtils

/**
 * description : dispatch ad click event 负责按照广告类型分发广告的点击事件.
 */
class AdClickHandler(private val context: Context, private val nativeAd: ReaderNativeAd) {

    fun getAd(): ReaderNativeAd {
        return nativeAd
    }

    fun bindAd(
        viewGroup: ViewGroup,
        clickView: View?,
        viewList: List<View>,
        listener: AdInteractionListener
    ) {
        // Reuses a placeholder left by an earlier bind, so rebinding the same container never
        // stacks extra placeholders and exposure is tracked once.
        var emptyView: ReaderNativeAdEmptyView? = findEmptyView(viewGroup)
        if (emptyView == null) {
            emptyView = ReaderNativeAdEmptyView(context, viewGroup)
            viewGroup.addView(emptyView)
        }

        // Taps on clickView report onAdClicked, while taps on viewList report onAdCreativeClick;
        // both run the same interaction first.
        clickView?.setOnClickListener(object : TouchClickListener() {
            override fun onTapped(view: View, downX: Int, downY: Int, upX: Int, upY: Int) {
                dispatchInteraction()
                listener.onAdClicked(view, getAd())
            }
        })

        emptyView
            .apply {
                // Must run before setRefClickViews, because it clears the listeners on the
                // previously stored views, which the next call replaces. Since setClickListeners
                // runs after clickView was wired, a view found in both clickView and viewList ends
                // up with the creative listener.
                resetClickListeners()
                setRefClickViews(viewList)
                setClickListeners(
                    viewList,
                    object : TouchClickListener() {
                        override fun onTapped(
                            view: View, downX: Int,
                            downY: Int,
                            upX: Int,
                            upY: Int
                        ) {
                            dispatchInteraction()
                            listener.onAdCreativeClick(view, getAd())
                        }
                    }
                )
                // Reports onAdShow with the container once the placeholder has stayed attached
                // long enough; dismissal is not passed on.
                showListener = object : ReaderNativeAdEmptyView.ShowListener {
                    override fun onShow() {
                        listener.onAdShow(viewGroup, getAd())
                    }

                    override fun onDismiss() {
                    }
                }

            }
    }

    /**
     * Checks direct children only and returns the first placeholder found, or null.
     */
    private fun findEmptyView(viewGroup: ViewGroup): ReaderNativeAdEmptyView? {
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val childAt = viewGroup.getChildAt(i)
            if (childAt is ReaderNativeAdEmptyView) {
                return childAt
            }
        }
        return null
    }


    private fun dispatchInteraction() {
        // A type matching none of the four cases does nothing; a null source becomes an empty
        // number for the dialer.
        val interactionType = nativeAd.interactionType
        if (NativeAdInteractionType.H5.type == interactionType) {
            openWebPage(nativeAd.source)
        } else if (NativeAdInteractionType.APK_DOWNLOAD.type == interactionType) {
            downloadApk(context, nativeAd)
        } else if (NativeAdInteractionType.CMD.type == interactionType) {
            processCommand(nativeAd.source)
        } else if (NativeAdInteractionType.PHONE_CALL.type == interactionType) {
            dialPhone(nativeAd.source ?: "")
        }
    }

    /**
     * @param url 要打开的Url，为空时打开默认页面
     */
    private fun openWebPage(url: String?) {
        // Without network, shows a toast and skips navigation.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showBottom("")
            return
        }
        // A null or empty url falls back to a fixed default address.
        val newUrl = if (TextUtils.isEmpty(url)) {
            "https://www.bookhome.example"
        } else {
            url
        }

        ARouter.getInstance()
            .build("/Web/WebActPage")
            .with(Bundle().apply { putString("extra_web_url", newUrl) })
            .navigation()
    }

    /**
     * description :  brilano://jump/ 开头的交给跳转管理处理，其他的交给ARouter
     */
    private fun processCommand(url: String?) {
        try {
            if (TextUtils.isEmpty(url)) {
                return
            }

            // The empty check above makes url non-null here. Sources with the jump prefix go to
            // JumpManager; anything else is parsed as a Uri and routed through ARouter. Any
            // exception is logged and swallowed.
            if (url!!.startsWith("brilano://jump/")) {
                JumpManager.getInstance().dispatch(context, url)
            } else {
                val psb = ARouter.getInstance()
                    .build(Uri.parse(url))
                psb.navigation()
            }
        } catch (e: java.lang.Exception) {
            KLog.error(TAG, "processCmd error=${e.message}", e)
        }
    }

    /**
     * 下载Apk
     *
     * @param context
     * @param nativeAd
     */
    private fun downloadApk(context: Context, nativeAd: ReaderNativeAd) {
        // Files land in an sdkDownload folder under the app storage root.
        val baseDir: String =
            StorageUtils.getRootDir(context)?.absolutePath + File.separator + "sdkDownload"
        // The name is the text after the last slash, e.g. a source ending in /books/reader.apk
        // gives reader.apk. A null source, or one without a slash, gets a random UUID name ending
        // in .apk.
        var fileName = extractFileName(nativeAd.source)
        if(fileName == null) {
            fileName = "${UUID.randomUUID()}" + ".apk"
        }
        val progressListener: DownloadProgressListener = ProgressLogger()

        if (!TextUtils.isEmpty(nativeAd.source)) {
            // deleteOnExit only marks an existing file of the same name for removal when the VM
            // exits; the download starts at once regardless.
            deleteFileOnExit(
                baseDir,
                fileName
            )

            KLog.info(TAG, "source=${nativeAd.source},destPath=$baseDir,fileName=$fileName")
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showBottom("")
                return
            }
            ToastUtils.showBottom("")
            // The download runs on the io scheduler and results arrive on the main thread.
            // onErrorReturnItem replaces any download error with the base directory, which
            // ApkInstallConsumer skips because it is not a regular file, so download failures
            // never reach ErrorLogConsumer.
            FileDownloader()
                .downloadWithProgress(
                    nativeAd.source!!,
                    baseDir,
                    fileName,
                    progressListener
                )
                .onErrorReturnItem(File(baseDir))
                .subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    ApkInstallConsumer(context),
                    ErrorLogConsumer
                )
        }
    }

    /**
     * deeplink dial phone
     *
     * @param phoneNum
     */
    private fun dialPhone(phoneNum: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + phoneNum)
            // NEW_TASK lets the dial screen start from a non-Activity Context; any failure to
            // start is ignored.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    private fun extractFileName(source: String?): String? {
        val index = source?.lastIndexOf("/") ?: -1
        var fileName: String? = null
        if (index != -1) {
            fileName = source?.substring(index + 1, source.length)
        }
        return fileName
    }

    private fun deleteFileOnExit(baseDir: String, fileName: String) {
        val apkFile = File(baseDir + File.separator + fileName)
        if (apkFile.exists()) {
            apkFile.deleteOnExit()
        }
    }

    companion object {

        @JvmStatic
        fun collectViews(clickView: View): List<View> {
            val viewList: MutableList<View> = ArrayList()
            viewList.add(clickView)
            if (clickView is ViewGroup) {
                val viewGroup: ViewGroup = clickView
                val childCount = viewGroup.childCount
                for (i in 0 until childCount) {
                    val childAt = viewGroup.getChildAt(i)
                    viewList.add(childAt)
                }
            }
            return viewList
        }

        private const val TAG = ""
    }
}
