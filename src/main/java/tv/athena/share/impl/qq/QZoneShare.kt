/*
 * Shares media to QZone through the Tencent instance inherited from QqShare. share stores the
 * caller's listener, and buildBundle turns the content into a QzoneShare bundle, or reports a
 * failure and returns null. The bundle goes to shareToQzone with uiListener. The SDK's answer
 * comes back through onActivityResult, where Tencent.handleResultData drives uiListener, which
 * reports to the stored listener. The listener lives in listener3, apart from the parent's own
 * field, so share, the callbacks and clearListener here touch only this copy.
 */
package tv.athena.share.impl.qq

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.tencent.connect.share.QzoneShare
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
import tv.athena.share.impl.ShareUtils

class QZoneShare(
    private val product: ShareProduct
) : QqShare(product) {

    companion object

    /**
     * Set by share before buildBundle runs, so that early build failures reach the caller. After
     * clearListener it is null and every callback is dropped.
     */
    private var listener3: IShareListener? = null

    override fun getProduct(): ShareProduct {
        return product
    }

    override fun share(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent) {
        listener3 = listener
        // A null bundle means buildBundle already reported the failure. A null Tencent instance
        // sends nothing and reports nothing.
        val bundle = buildBundle(content)
        if (bundle != null) {
            getTencent()?.shareToQzone(activity, bundle, uiListener)
        }
    }

    /**
     * 构建bundle数据
     *
     */
    private fun buildBundle(content: ShareMediaContent): Bundle? {
        val bundle = Bundle()
        bundle.putString(QzoneShare.SHARE_TO_QQ_APP_NAME, "")
        // These defaults are key type 0 and an empty image list. Link shares, and mix shares whose
        // image cannot be added, keep them; the image branches overwrite them.
        bundle.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE, 0)
        bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, ArrayList())
        val mediaContent = content.media
        when (mediaContent) {
            is ShareLinkContent -> {
                val linkContent = content.media as ShareLinkContent
                bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, content.title)
                bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content.summary)

                bundle.putString(QzoneShare.SHARE_TO_QQ_EXT_STR, content.summary)
                bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, linkContent.contentUrl.toString())
            }
            is SharePhotoContent -> {
                val photoMedia = content.media as SharePhotoContent
                // An empty photo list and a first photo that cannot be added both report 300003
                // and return null. Only photos[0] is ever used.
                if (photoMedia.photos.isEmpty()) {
                    listener3?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300003, "image empty"))
                    return null
                }
                val imageUri = photoMedia.photos[0]
                val addImage = addImageToBundle(imageUri, bundle)
                if (!addImage) {
                    listener3?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300003, "image empty"))
                    return null
                }
                bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, content.title)
                bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content.summary)
                bundle.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT)
            }
            is ShareMixContent -> {
                val mixContent = content.media as ShareMixContent
                bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, mixContent.text)
                bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content.summary)
                bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, mixContent.contentUrl.toString())
                // The image is optional for mix content: if adding it fails, the type stays 0 and
                // the bundle is still returned.
                if (addImageToBundle(mixContent.image, bundle)) {
                    bundle.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT)
                }
            }
            else -> {
                listener3?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported type"))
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
            bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, arrayListOf(imageUri.toString()))
            return true
        } else if (imageUri.toString().isNotEmpty()) {
            val file = ShareUtils.uriToFile(imageUri)
            if (file != null && file.exists()) {
                bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, arrayListOf(file.absolutePath))
                return true
            }
        }
        return false
    }

    /**
     * QQ分享结果回调
     */
    private val uiListener = object : IUiListener {
        // Complete maps to success, cancel to a 300005 SHARE_ARCH failure, and error to a 100001
        // NATIVE_SDK failure after logging the SDK's code and message.
        override fun onComplete(response: Any?) {
            listener3?.onShareSuccess(getProduct())
        }

        override fun onCancel() {
            listener3?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300005, "share qzone cancel."))
        }

        override fun onError(error: UiError?) {
            KLog.e("QZoneShare", "share qzone error errorCode=${error?.errorCode}, message:${error?.errorMessage}, detail:${error?.errorDetail}")
            listener3?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 100001, "share qzone fail. onWbShareFail"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Only the QZone request code is consumed; returning false for any other code leaves it to
        // the caller. An exception from handleResultData is logged and reported as 100001, and the
        // result still counts as handled.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            try {
                Tencent.handleResultData(data, uiListener)
            } catch (e: Exception) {
                KLog.e("QZoneShare", "QZone share fail", e)
                listener3?.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 100001, "QZone share fail"))
            }
            return true
        }
        return false
    }

    override fun clearListener() {
        listener3 = null
    }
}
