/*
 * Runs the reader share dialog's share flow. A platform click captures the cover view as a bitmap.
 * The dialog's share data then becomes share content, which either goes to the clipboard or to
 * ShareApi. Results go to the dialog's own listener when it has one; otherwise a default listener
 * shows toasts and dismisses the dialog. The captured bitmap is whatever loadCoverImage has drawn
 * into the cover view at that moment.
 */
package tv.athena.belreria.shareui.ui.presenter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils

import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.ui.widget.RdShadowImageView

import tv.athena.auth.share.R
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.belreria.shareui.ui.api.ReaderShareData
import tv.athena.belreria.shareui.ui.component.ReaderShareDialog
import tv.athena.belreria.shareui.ui.util.ViewBitmapHelper
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareApi
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMedia
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.util.AppContext
import tv.athena.util.toast.ToastUtil

class ReaderSharePresenter : LifecyclePresenter<ReaderShareDialog>() {

    companion object {
        private const val TAG = "ReaderSharePresenter"
    }

    override fun init(savedInstanceState: Bundle?) {
        KLog.debug(TAG, "ReaderSharePresenter")
    }

    /**
     * 分享点击事件
     */
    fun handleShareClick(product: ShareProduct) {
        // Nothing happens unless the view is attached and its activity is an AeFragmentActivity,
        // because ShareApi is called with that type.
        val activity: FragmentActivity? = view?.activity
        if (activity != null && activity is AeFragmentActivity) {
            val shareData = view?.shareData
            if (shareData != null) {
                shareWithCover(activity, product, shareData)
            }

            // 回调点击事件
            val clickListener = view?.clickListener
            // The dialog's click listener fires after the share has been started. It fires even
            // when shareData is null and no share happened.
            clickListener?.click(product)

        }
    }




    /**
     * 分享带书封
     */
    private fun shareWithCover(activity: AeFragmentActivity, product: ShareProduct, shareData: ReaderShareData) {
        // 转图
        val ivShareCover = view?.findCachedViewById(R.id.iv_share_cover) as RdShadowImageView?
        if (ivShareCover != null) {
            // The bitmap is taken from the view as currently rendered. If the cover view is not
            // found, no share is started at all.
            doShare(activity, product, shareData, ViewBitmapHelper.captureView(ivShareCover))
        }
    }

    /**
     * 展示书封
     */
    fun loadCoverImage(coverUrl: String?) {
        val ivShareCover = view?.findCachedViewById(R.id.iv_share_cover) as RdShadowImageView?
        if (ivShareCover != null) {
            // Requires an IImageloaderService registered with Axis, because the !! throws if the
            // lookup returns null. The cover URL is passed to the loader as given, even when it is
            // null.
            Axis.getService(IImageloaderService::class.java)!!
                    .with(ivShareCover.getContext())
                    .asDrawable()
                    .load(coverUrl)
                    .into(ivShareCover)
        }
    }

    /**
     * 分享
     */
    private fun doShare(activity: AeFragmentActivity, product: ShareProduct, shareData: ReaderShareData, bitmap: Bitmap?) {
        // 构造分享内容
        val mediaContent = buildShareMedia(shareData.shareTitle, Uri.parse(shareData.shareLink), Uri.parse(shareData.shareImageUrl))
        // The parsing and content building above run outside the try, so their exceptions reach
        // the caller.
        var shareMediaContent = ShareMediaContent(shareData.shareTitle, shareData.shareContent, mediaContent)
        if (null != bitmap) {
            if (!bitmap.isRecycled) {
                // Only a bitmap that is non-null and not recycled is handed to a(...).
                shareMediaContent.a(bitmap)
            }
        }
        // 构造分享监听器
        try {
            // A COPY result only shows a clipboard toast and leaves the dialog open. Every other
            // product goes to onShareFail or onShareSuccess, which dismiss the dialog.
            val defaultListener = object : IShareListener {
                override fun onShareFail(product: ShareProduct, error: ShareFailResult) {
                    if (product == ShareProduct.COPY) {
                        ToastUtil.show(R.string.share_copy_to_clipboard_failed)
                    } else {
                        this@ReaderSharePresenter.onShareFail(product, error)
                    }
                }

                override fun onShareSuccess(product: ShareProduct) {
                    if (product == ShareProduct.COPY) {
                        ToastUtil.show(R.string.share_copy_to_clipboard_success)
                    } else {
                        this@ReaderSharePresenter.onShareSuccess(product)
                    }
                }
            }
            var shareListener: IShareListener? = view?.shareListener
            if (shareListener == null) {
                // The default listener is used only when the view gives none. A listener supplied
                // by the view bypasses the presenter's toasts and dismissal.
                shareListener = defaultListener
            }
            // 分享
            if (product == ShareProduct.COPY) {
                copyToClipboard(shareData.shareLink, product, shareListener)
            } else {
                ShareApi.share(activity, product, shareMediaContent, shareListener)
            }
        } catch (e: Exception) {
            // Any exception while dispatching the share is logged at debug level and swallowed,
            // and no listener is called.
            KLog.debug(TAG, "e=$e")
        }

    }

    /**
     * 保存剪切板
     *
     * @param copyString 复制内容
     * @param shareListener 结果回调
     */
    private fun copyToClipboard(copyString: String?, product: ShareProduct, shareListener: IShareListener?) {
        // For these four platforms the method returns without touching the clipboard or calling
        // the listener.
        if (product == ShareProduct.FACEBOOK || product == ShareProduct.TWITTER || product == ShareProduct.VK || product == ShareProduct.WHATSAPP) {
            return
        }
        val clipboard = AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        //复制到剪贴板
        if (!TextUtils.isEmpty(copyString)) {
            val clipData = ClipData.newPlainText(null, copyString)
            // A null or empty link leaves the clipboard unchanged, but success is still reported
            // below.
            clipboard.primaryClip = clipData
        }
        KLog.info(TAG, "copyToClipBoard copyString=$copyString")
        // 回调分享成功
        shareListener?.onShareSuccess(product)
    }

    /**
     *  分享内容构造
     *
     * @param title 分享标题
     * @param link 分享链接
     * @param cover 分享图片
     */
    private fun buildShareMedia(title: String?, link: Uri?, cover: Uri?): ShareMedia {
        // This fallback URI replaces a null link or a null cover. A null title becomes an empty
        // string.
        val httpsLink = Uri.parse("http://www.sharelink.example")

        val mixContent = ShareMixContent(
                title ?: "",
                link ?: httpsLink,
                cover ?: httpsLink)

        return mixContent
    }



    /**
     * 分享失败
     */
    fun onShareFail(shareProduct: ShareProduct, shareFailResult: ShareFailResult) {
        // Logs both parts of the failure result, the code from a() and the value from b().
        KLog.info(TAG, "onShareFail fail=" + shareFailResult.a() + "," + shareFailResult.b())
        // 分享失败，关闭分享弹框
        view?.dismissAllowingStateLoss()
        // 300005 为取消分享的错误码
        val strId = if (shareFailResult.a() == 300005) {
            R.string.share_cancel
        } else {
            R.string.share_failed
        }
        ToastUtil.show(strId)
    }

    /**
     * 分享成功
     */
    fun onShareSuccess(shareProduct: ShareProduct) {
        KLog.info(TAG, "onShareSuccess product=$shareProduct")
        // 分享成功，关闭分享弹框
        view?.dismissAllowingStateLoss()
        // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
        // state, where a plain dismiss would throw.
        ToastUtil.show(R.string.share_success)
    }
}
