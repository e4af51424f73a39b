/*
 * Shares media to QQ through a Tencent SDK instance created once per handler from the app's QQ
 * consumer key meta-data. share stores the listener, and buildBundle maps link, photo or mix
 * content into a QQShare bundle, or reports a failure and returns null. The bundle is then passed
 * to shareToQQ with uiListener. Results return through onActivityResult, where
 * Tencent.handleResultData drives uiListener, which forwards to the stored listener until
 * clearListener nulls it. The class is open, and getTencent and getImageKey are available to
 * subclasses.
 */
package tv.athena.share.impl.qq

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareUtils
import tv.athena.util.AppContext

open class QqShare(
    private val product: ShareProduct
) : ShareHandler(product) {

    companion object

    /**
     * Built when the handler is constructed; if it is null, share sends nothing.
     */
    private val qqTencent = Tencent.createInstance(ShareUtils.getMetaData(AppContext.getContext(), "com.tencent.mobileqq.CONSUMER_KEY", ""), AppContext.getContext())
    private var listener: IShareListener? = null


    override fun getProduct(): ShareProduct {
        return product
    }

    fun getTencent(): Tencent? {
        return qqTencent
    }

    override fun share(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent) {
        this.listener = listener
        val bundle = buildBundle(content)
        // A null bundle means buildBundle already reported the failure. A null instance drops the
        // share with no callback.
        if (bundle != null && qqTencent != null) {
            qqTencent.shareToQQ(activity, bundle, uiListener)
        }
    }

    /**
     * 构建bundle数据
     *
     */
    private fun buildBundle(content: ShareMediaContent): Bundle? {
        val bundle = Bundle()
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "")
        // Only addImageToBundle changes this, and only for a local file, so an image given by http
        // URL keeps the default type.
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        val mediaContent = content.media
        when (mediaContent) {
            is ShareLinkContent -> {
                val linkContent = content.media as ShareLinkContent
                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, content.title)
                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.summary)
                bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, linkContent.contentUrl.toString())
            }
            is SharePhotoContent -> {
                val photoMedia = content.media as SharePhotoContent
                // An empty list and an unusable first photo both report 300003 and return null.
                // Only photos[0] is used.
                if (photoMedia.photos.isEmpty()) {
                    listener?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300003, "image empty"))
                    return null
                }
                val imageUri = photoMedia.photos[0]

                val addImage = addImageToBundle(imageUri, bundle)
                if (!addImage) {
                    listener?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300003, "image empty"))
                    return null
                }
                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, content.title)
                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.summary)
            }
            is ShareMixContent -> {
                val mixContent = content.media as ShareMixContent
                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, mixContent.text)
                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.summary)
                bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mixContent.contentUrl.toString())
                // Both outcomes return the bundle, so a mix share goes ahead with its title,
                // summary and link even without an image.
                val addImage = addImageToBundle(mixContent.image, bundle)
                if (!addImage) {
                    return bundle
                }
            }
            else -> {
                listener?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported type"))
                return null
            }
        }
        return bundle
    }

    /**
     * 添加imageUri到bundle里面
     *
     */
    private fun addImageToBundle(imageUri: Uri, bundle: Bundle): Boolean {
        if (imageUri.toString().startsWith("http://") || imageUri.toString().startsWith("https://")) {
            KLog.i("QQShare", "hasImage $imageUri")
            bundle.putString(getImageKey(imageUri.toString()), imageUri.toString())
            return true
        } else if (imageUri.toString().isNotEmpty()) {
            KLog.i("QQShare", "hasImage $imageUri")
            val file = ShareUtils.uriToFile(imageUri)
            if (file != null && file.exists()) {
                KLog.i("QQShare", "hasImage ${file.absolutePath}")
                // The key is chosen from the URI string, which has already failed the http check
                // here, so it is always the local-image key.
                bundle.putString(getImageKey(imageUri.toString()), file.absolutePath)
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                return true
            }
        }
        return false
    }

    protected fun getImageKey(imageUrl: String): String {
        return if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            QQShare.SHARE_TO_QQ_IMAGE_URL
        } else {
            QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL
        }
    }

    /**
     * QQ分享结果回调
     */
    private val uiListener = object : IUiListener {
        // Complete maps to success, cancel to a 300005 SHARE_ARCH failure, and error to a 100001
        // NATIVE_SDK failure after the SDK details are logged.
        override fun onComplete(response: Any?) {
            listener?.onShareSuccess(getProduct())
        }

        override fun onCancel() {
            listener?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300005, "share qq cancel."))
        }

        override fun onError(error: UiError?) {
            KLog.e("QQShare", "share qq error errorCode=${error?.errorCode}, message:${error?.errorMessage}, detail:${error?.errorDetail}")
            listener?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 100001, "share qq fail. onWbShareFail"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Only the QQ request code is consumed; other codes return false for the caller to route.
        // A thrown exception is reported as 100001 and still counts as handled.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE) {
            try {
                Tencent.handleResultData(data, uiListener)
            } catch (e: Exception) {
                KLog.e("QQShare", "QQ share fail", e)
                listener?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 100001, "QQ share fail"))
            }

            return true
        }
        return false
    }

    override fun clearListener() {
        listener = null
    }
}
