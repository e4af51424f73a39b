/*
 * Shows a pop-up dialog described by a PopUpInfo that newInstance stores in the fragment
 * arguments. onCreateView reads that info into popInfo and picks the full-screen or normal layout,
 * so popInfo is set before onViewCreated uses it. With no info the layout is inflated but nothing
 * is wired. onViewCreated marks the pop-up shown, reports an exposure for the VIP sport type,
 * loads the logo and button pictures and attaches click handlers. Each click reports a statistics
 * event, may open the picture's link through LiveRoomBaseTask, and dismisses the dialog.
 */
package com.brilano.book.liveroom.commonpop

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import base.union.yy.com.liveroom.R
import com.brilano.book.component.ComponentManager
import com.brilano.book.liveroom.commonpop.entity.PopUpInfo
import com.brilano.book.liveroom.commonpop.entity.PopupType
import com.brilano.book.liveroom.core.base.LiveRoomBaseTask
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.ui.widget.RdShadowImageView
import com.yy.hiidostatis.defs.obj.Property
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog

class CommonComponent : DialogFragment() {


    /**
     * Set only from the arguments in onCreateView. It stays null when newInstance got null.
     */
    var popInfo: PopUpInfo? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle)
    }

    /**
     * Back presses and outside touches cannot close the dialog, so only the close, logo or button
     * clicks dismiss it. The window fills the screen on a transparent background and dims what
     * lies behind it by 0.4.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val window = dialog.window
        if (window != null) {
            window.let {
                it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                it.setBackgroundDrawableResource(R.color.transparent)
                it.setWindowAnimations(R.style.CustomeDialogAnimation)
                it.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
                it.attributes.dimAmount = 0.4f
                it.setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    15
                )
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        popInfo?.let { info ->
            if (info.nPopUpType == PopupType.TYPE_VIP_SPORT.type) {
                HiidoReporter2.reportEvent("11202", "0001")
            }
            KLog.info("CommonComponent", "info=$info")
            // Runs on each view creation, so a recreated view calls markPopShown again for the
            // same pop-up.
            CommonPopManager.markPopShown(info)

            info.objExtendInfo?.let {
                if (it.objPopButton != null) {
                    val button = it.objPopButton
                    // Here the button image is shown only when its picture has an address. The
                    // later check below shows it whenever a button picture exists.
                    if (button?.objButtonPicture != null && button?.objButtonPicture?.szAddr != null) {
                        view.findViewById<RdShadowImageView>(R.id.come_in_iv)?.run {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }

            val cancelView = view.findViewById<ImageView>(R.id.close_iv)
            cancelView?.let {
                it.setOnClickListener {
                    reportCloseClick(popInfo)
                    dismiss()
                }
            }

            val icon = view.findViewById<RdShadowImageView>(R.id.logo_iv)
            icon?.let {
                it.setOnClickListener {
                    reportLogoClick(popInfo)
                    // The logo opens the main pop-up picture's link, while the button below opens
                    // the button picture's link.
                    openLink(info.objExtendInfo?.objPopPicture)
                    dismiss()
                }
            }

            val iconComeIn = view.findViewById<RdShadowImageView>(R.id.come_in_iv)
            iconComeIn?.let {
                it.setOnClickListener {
                    reportComeInClick(popInfo)
                    openLink(info.objExtendInfo?.objPopButton?.objButtonPicture)
                    dismiss()
                }

            }

            info.objExtendInfo?.objPopButton?.objButtonPicture?.let {
                view.findViewById<RdShadowImageView>(R.id.come_in_iv)?.run {
                    visibility = View.VISIBLE
                }
            }

            // The address may be null when the pop-up has no picture. The !! throws if no image
            // loader service is registered.
            Axis.getService(IImageloaderService::class.java)!!
                .with(view.findViewById<RdShadowImageView>(R.id.logo_iv)).asDrawable().load(
                info.objExtendInfo?.objPopPicture?.szAddr
            ).into(view.findViewById<RdShadowImageView>(R.id.logo_iv))

            Axis.getService(IImageloaderService::class.java)!!
                .with(view.findViewById<RdShadowImageView>(R.id.come_in_iv)).asDrawable().load(
                info.objExtendInfo?.objPopButton?.objButtonPicture?.szAddr
            ).into(view.findViewById<RdShadowImageView>(R.id.come_in_iv))

        }
    }

    /**
     * Does nothing unless the fragment has an activity and the picture carries a link address. The
     * link type and address go to LiveRoomBaseTask.onFailure along with the activity.
     */
    private fun openLink(picture: PopUpInfo.PopUpPicture?) {
        activity?.let {
            if (picture != null) {
                val szLinkAddr = picture.szLinkAddr
                if (szLinkAddr != null) {
                    val task = ComponentManager.getInstance().get(LiveRoomBaseTask::class.java)
                    task.onFailure(it, picture.nLinkType, szLinkAddr)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        popInfo = arguments?.getSerializable(EXTRA_KEY_INFO) as? PopUpInfo
        // Only nFullScreen equal to 1 selects the full-screen layout. Null info, a missing extend
        // block or any other value gives the normal one.
        val fullScreen = popInfo?.objExtendInfo?.nFullScreen == 1
        KLog.debug("CommonComponent", "onCreateView fullScreen=$fullScreen")
        if (fullScreen) {
            return inflater.inflate(
                R.layout.dialog_common_full_screen_componet,
                container,
                false
            )
        } else {
            return inflater.inflate(R.layout.dialog_common_componet, container, false)
        }
    }

    /**
     * VIP sport pop-ups report 11202/0002. Others report 11401/0002 with the pop-up id as key1,
     * and nothing is reported when the id is null.
     */
    private fun reportLogoClick(info: PopUpInfo?) {
        info?.let {
            if (it.nPopUpType == PopupType.TYPE_VIP_SPORT.type) {
                HiidoReporter2.reportEvent("11202", "0002")
            } else {
                it.nPopUpId?.toLong()?.let { popId ->
                    val property = Property()
                    property.putString("key1", popId.toString())
                    HiidoReporter2.reportEventWithProperties(
                        "11401",
                        "0002",
                        property
                    )
                }
            }

        }
    }

    /**
     * Follows the same split as the logo report, but non-VIP pop-ups use label 0003 and always
     * report, writing the id's text as key1.
     */
    private fun reportComeInClick(info: PopUpInfo?) {
        info?.let {
            if (it.nPopUpType == PopupType.TYPE_VIP_SPORT.type) {
                HiidoReporter2.reportEvent("11202", "0002")
            } else {
                info?.nPopUpId
                val property = Property()
                property.putString("key1", it.nPopUpId.toString())
                HiidoReporter2.reportEventWithProperties(
                    "11401",
                    "0003",
                    property
                )
            }
        }
    }

    /**
     * Close clicks use 11401/0004 for every pop-up type, VIP sport included, but only when the
     * pop-up has an id.
     */
    private fun reportCloseClick(info: PopUpInfo?) {
        info?.nPopUpId?.toLong()?.let {
            val property = Property()
            property.putString("key1", it.toString())
            HiidoReporter2.reportEventWithProperties("11401", "0004", property)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val EXTRA_KEY_INFO = "extra_pop_info"

        /**
         * With null info no arguments are set, so the dialog inflates the normal layout and wires
         * nothing.
         */
        fun newInstance(info: PopUpInfo?): CommonComponent {
            val fragment = CommonComponent()
            info?.let {
                val arguments = Bundle()
                arguments.putSerializable(EXTRA_KEY_INFO, it)
                fragment.arguments = arguments
            }
            return fragment
        }
    }

}
