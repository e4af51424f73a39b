/*
 * Shows a bottom-anchored share sheet for reader content, lets the user pick a share channel and
 * passes each pick to ReaderSharePresenter. The companion show() builds an instance, stores the
 * share data and listeners on it, then adds it through a fragment transaction. Android then calls
 * onCreate, onCreateDialog, onCreateView and onViewCreated in that order; the last one initialises
 * the presenter, wires the clicks, hides channels whose apps are missing and fills in the title
 * and description. The companion dismiss() looks up the fragment by name and removes it, and
 * onDestroy drops the stored data and listeners.
 */
package tv.athena.belreria.shareui.ui.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.mvp.view.MvpDialogFragment
import com.brilano.book.utils.InstalledAppChecker
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.share.R
import tv.athena.klog.api.KLog
import tv.athena.belreria.shareui.ui.api.IReaderShareView
import tv.athena.belreria.shareui.ui.api.OnShareClickListener
import tv.athena.belreria.shareui.ui.api.ReaderShareData
import tv.athena.belreria.shareui.ui.presenter.ReaderSharePresenter
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct

@ServiceRegister(serviceInterface = IReaderShareView::class)
class ReaderShareDialog : MvpDialogFragment<ReaderSharePresenter>(), IReaderShareView {
    /**
     * Assigned by show() before the transaction commits and read once in bindShareData; if it is
     * null, the title, detail and cover are left as the layout defines them.
     */
    var shareData: ReaderShareData? = null

    /**
     * Set by show() together with shareListener and cleared in onDestroy.
     */
    var clickListener: OnShareClickListener? = null

    var shareListener: IShareListener? = null

    /**
     * Create your [MvpPresenter] in this method.<br></br>
     */
    override fun createPresenter(): ReaderSharePresenter {
        return newPresenter()
    }

    protected fun newPresenter() = ReaderSharePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a full-screen, no-title theme; onCreateDialog then resizes the window into a bottom
        // sheet.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // If the dialog has no window, none of this sizing happens and the theme's defaults apply.
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.DialogAnimation)
            // A transparent window background means only the inflated layout's own background
            // shows.
            setBackgroundDrawableResource(R.color.transparent)
            val height = resources.getDimensionPixelSize(R.dimen.share_dialog_height)
            //背景变暗透明度0-1.0
            setDimAmount(0.5f)
            //背景是否变暗
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Full width, with a fixed height taken from a dimension resource, at the bottom of
            // the screen.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of super is discarded; attachToRoot is false because the dialog fragment
        // attaches the view itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_reader_share_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KLog.d(TAG, "onViewCreated")
        // Runs before the listeners are wired, so the presenter is set up before any click can
        // reach it.
        presenter.init(savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        view?.findViewById<LinearLayout>(R.id.ll_share_close)?.setOnClickListener {
            // Allowing state loss keeps this from throwing if the tap arrives after the host has
            // saved its state.
            dismissAllowingStateLoss()
        }

        view?.findViewById<ImageView>(R.id.iv_share_wechat)?.setOnClickListener {
            // Each channel icon sends only its ShareProduct; what the share does is left to the
            // presenter.
            presenter?.handleShareClick(ShareProduct.WECHAT_FRIENDS)
        }

        view?.findViewById<ImageView>(R.id.iv_share_wechat_moments)?.setOnClickListener {
            presenter?.handleShareClick(ShareProduct.WECHAT_MOMENTS)
        }

        view?.findViewById<ImageView>(R.id.iv_share_qq)?.setOnClickListener {
            presenter?.handleShareClick(ShareProduct.QQ)
        }

        view?.findViewById<ImageView>(R.id.iv_share_qq_zone)?.setOnClickListener {
            presenter?.handleShareClick(ShareProduct.QZONE)
        }

        view?.findViewById<TextView>(R.id.tv_share_copy)?.setOnClickListener {
            presenter?.handleShareClick(ShareProduct.COPY)
        }

        // Runs inside onViewCreated, so view is already set and the lookups below find the
        // inflated children.
        updateChannelVisibility()
        bindShareData()
    }

    private fun updateChannelVisibility() {
        if (InstalledAppChecker.isWeChatInstalled()) {
            view?.findViewById<ImageView>(R.id.iv_share_wechat)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_share_wechat_moments)?.visibility =
                View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.iv_share_wechat)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_share_wechat_moments)?.visibility =
                View.GONE
        }
        if (InstalledAppChecker.isQqInstalled()) {
            view?.findViewById<ImageView>(R.id.iv_share_qq)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_share_qq_zone)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.iv_share_qq)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_share_qq_zone)?.visibility = View.GONE
            (view?.findViewById<ImageView>(R.id.iv_share_wechat_moments)?.layoutParams as? LinearLayout.LayoutParams).run {
                this?.setMargins(0, 0, 0, 0)
                view?.findViewById<ImageView>(R.id.iv_share_wechat_moments)
                    ?.setLayoutParams(this)
            }
        }
        view?.findViewById<TextView>(R.id.tv_share_copy)?.apply {
            // The copy option shows only when neither app is installed. With WeChat present and QQ
            // absent it is GONE; with both absent it is the only channel left.
            visibility = if (InstalledAppChecker.isWeChatInstalled() || InstalledAppChecker.isQqInstalled()
            ) View.GONE else View.VISIBLE
        }
    }

    private fun bindShareData() {
        // Cover loading goes to the presenter, while the text fields are set directly here.
        shareData?.let { shareData ->
            presenter?.loadCoverImage(shareData.shareImageUrl)
            view?.findViewById<TextView>(R.id.tv_share_title)?.text =
                shareData.shareTitle
            view?.findViewById<TextView>(R.id.tv_share_detail)?.text =
                shareData.shareDesc
        }
    }

    override fun showShareDialog(
        fragmentActivity: FragmentActivity,
        shareData: ReaderShareData,
        clickListener: OnShareClickListener?,
        shareListener: IShareListener?
    ) {
        KLog.d(TAG, "showShareDialog=$shareData")
        // Other activity types get no dialog and no error. The companion show() makes a fresh
        // instance rather than showing this one.
        if (fragmentActivity is AeFragmentActivity) {
            show(fragmentActivity.supportFragmentManager, shareData, clickListener, shareListener)
        }
    }

    override fun dismissShareDialog(fragmentActivity: FragmentActivity) {
        dismiss(fragmentActivity.supportFragmentManager)
    }

    companion object {
        private const val TAG = "ReaderShareDialog"

        fun show(
            manager: FragmentManager?,
            shareData: ReaderShareData,
            clickListener: OnShareClickListener?,
            shareListener: IShareListener?
        ): ReaderShareDialog {
            return ReaderShareDialog().apply {
                this.shareData = shareData
                this.clickListener = clickListener
                this.shareListener = shareListener
                // With a null manager the instance is still built and returned, but it is never
                // added or shown.
                manager?.beginTransaction()?.add(this, TAG)?.commitAllowingStateLoss()
            }
        }

        fun dismiss(manager: FragmentManager?) {
            manager?.let {
                // the last matching fragment is the one removed
                val fragment = it.fragments?.findLast { fragment ->
                    (fragment.javaClass.name ?: fragment.tag ?: "")
                        .contains(TAG)
                }
                fragment?.let {
                    // Removal also allows state loss, so it can run after the host has saved its
                    // state.
                    manager.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the caller's data and listeners so this destroyed fragment no longer holds them.
        shareData = null
        shareListener = null
        clickListener = null
    }
}
