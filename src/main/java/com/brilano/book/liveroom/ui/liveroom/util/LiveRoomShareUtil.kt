/*
 * Wraps share callbacks so each share result or click shows feedback and then closes the share
 * dialog. ShareResultListener shows a copy, success, cancel or failure toast, then passes the
 * event to the optional inner listener. ShareClickListener only passes the click on. Both forward
 * to the inner listener before dismissing, so the wrapped code sees the event while the dialog is
 * still open. When Axis returns no IReaderShareView service, the dismiss step is skipped.
 */
package com.brilano.book.liveroom.ui.liveroom.util

import android.support.v4.app.FragmentActivity
import base.union.yy.com.liveroom.R
import com.brilano.book.ui.widget.ToastUtil
import tv.athena.belreria.shareui.ui.api.IReaderShareView
import tv.athena.belreria.shareui.ui.api.OnShareClickListener
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct

object LiveRoomShareUtil {
    /** 分享的入口*/
    enum class ShareEntry(val key: Int) {
        LIVE_ROOM_BOTTOM(1);
    }

    /**
     * The service is looked up again on every call instead of being held, so nothing here keeps a
     * reference to the share view.
     */
    private fun dismissShareDialog(activity: FragmentActivity) {
        Axis.getService(IReaderShareView::class.java)?.dismissShareDialog(activity)
    }


    /**
     * A null listener is allowed: the toasts and the dismiss still happen, and only the forwarding
     * is skipped.
     */
    class ShareResultListener(private val listener: IShareListener?, val activity: FragmentActivity) :
        IShareListener {
        override fun onShareSuccess(product: ShareProduct) {
            KLog.info("LiveRoomShareUtil", "onShareSuccess product=$product")
            // A COPY share gets the clipboard message instead of the generic success toast.
            if (product == ShareProduct.COPY) {
                //客户端拷贝的提示"已复制到剪切板"
                ToastUtil.showToast(R.string.share_copy_to_clipboard_success)
            } else {
                ToastUtil.showToast(R.string.share_success)
            }
            // Forwarding comes before the dismiss, so the inner listener runs while the dialog is
            // still showing.
            listener?.onShareSuccess(product)
            dismissShareDialog(activity)
        }

        override fun onShareFail(product: ShareProduct, fail: ShareFailResult) {
            KLog.info("LiveRoomShareUtil", "onShareFail fail=${fail.a()},${fail.b()}")
            // error code 300005 is shown as a cancelled share
            ToastUtil.showToast(if (fail.a() == 300005) R.string.share_cancel else R.string.share_failed)
            // The cancel code still counts as a failure for the inner listener; only the toast
            // text differs.
            listener?.onShareFail(product, fail)
            dismissShareDialog(activity)
        }
    }

    /**
     * Clicks show no toast; they are forwarded and then the dialog is dismissed.
     */
    class ShareClickListener(private val listener: OnShareClickListener?, val activity: FragmentActivity) :
        OnShareClickListener {
        override fun click(product: ShareProduct) {
            if (product == ShareProduct.COPY) {
            }
            listener?.click(product)
            dismissShareDialog(activity)
        }
    }


}
