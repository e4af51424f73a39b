/*
 * Declares the share entry point. Callers show or dismiss the reader share dialog on a
 * FragmentActivity, passing share data and optional click and result listeners.
 */
package tv.athena.belreria.shareui.ui.api

import android.support.v4.app.FragmentActivity
import tv.athena.share.api.IShareListener

/**
 * 分享总入口
 */

interface IReaderShareView {

    fun showShareDialog(activity: FragmentActivity, shareData: ReaderShareData,
                        clickListener: OnShareClickListener?, shareListener: IShareListener?)

    fun dismissShareDialog(activity: FragmentActivity)


    class ReaderShareViewHolder
}
