/*
 * A popup dialog that lets the user report either the whole live room or one public chat message.
 * The companion factory sets the report type and payload and then shows the dialog. When the view
 * is created, the dialog chooses which report options to show by type and wires each option to a
 * ReportPresenter built from roomLifecycle. Room options send a fixed category string, while the
 * public chat option sends the stored AccusedPublishChat.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.im.api.accuse.dto.AccusedPublishChat
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.ReportPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import tv.athena.klog.api.KLog

/**
 * The dialog's content depends on reportType and accuseData, so both must be set before the view
 * is created; newInstance does this before calling show.
 */
class LiveRoomReportComponent : LiveRoomBasePopupComponent() {
    /**
     * Selects which set of options updateReportItems shows: seven room categories, or the single
     * public chat entry.
     */
    enum class ReportType { REPORT_PUBLIC_CHAT, REPORT_LIVE_ROOM }

    /**
     * Defaults to the room report, so an instance created without the factory shows the seven room
     * categories.
     */
    private var reportType: ReportType = ReportType.REPORT_LIVE_ROOM
    /**
     * Kept as Any? and only used when it is an AccusedPublishChat; any other value makes the
     * public chat option do nothing.
     */
    private var accuseData: Any? = null

    companion object {
        /**
         * Creates the dialog and shows it; a public chat report is only shown
         * when [data] is an [AccusedPublishChat].
         */
        fun newInstance(fragmentManager: FragmentManager?, reportType: ReportType, data: Any? = null): LiveRoomReportComponent {
            return LiveRoomReportComponent().run {
                this.reportType = reportType
                this.accuseData = data
                // For example, REPORT_PUBLIC_CHAT with data null or a String matches neither
                // branch, so the instance is returned but never shown.
                if (reportType == ReportType.REPORT_PUBLIC_CHAT && data is AccusedPublishChat) {
                    show(fragmentManager, "LiveRoomUserManagerComponent")
                } else if (reportType == ReportType.REPORT_LIVE_ROOM) {
                    show(fragmentManager, "LiveRoomUserManagerComponent")
                }
                this
            }
        }
    }

    override fun createPresenter(): MvpPresenter<*> {
        return buildPresenter()
    }

    protected fun buildPresenter(): ReportPresenter {
        // The presenter is tied to the room lifecycle supplied by the base popup component.
        return ReportPresenter(roomLifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.log("LiveRoomUserManagerComponent", "onCreateView")
        // Inflated without a parent, so the layout root's own layout params are not resolved
        // against container.
        return inflater.inflate(R.layout.layout_live_room_report_room_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Visibility is set before listeners are bound, and listeners are still attached to hidden
        // options; a click on them cannot reach the user while they are GONE.
        updateReportItems()
        bindClickListeners()
    }

    private fun updateReportItems() {
        // For example, REPORT_PUBLIC_CHAT hides tv_ad through tv_other and shows only
        // tv_report_public_chat; any other type does the reverse.
        if (reportType == ReportType.REPORT_PUBLIC_CHAT) {
            view?.findViewById<TextView>(R.id.tv_ad)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_porn)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_illegal)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_qiang_mic)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_voice_illegal)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_age_illegal)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_other)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_report_public_chat)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tv_ad)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_porn)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_illegal)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_qiang_mic)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_voice_illegal)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_age_illegal)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_other)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_report_public_chat)?.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        // Each room option sends its own fixed category string. If presenter is not a
        // ReportPresenter, the safe cast yields null and the click does nothing.
        view?.findViewById<TextView>(R.id.tv_ad)?.setOnClickListener {
            (presenter as? ReportPresenter)?.report("\u5e7f\u544a")
        }
        view?.findViewById<TextView>(R.id.tv_porn)?.setOnClickListener {
            (presenter as? ReportPresenter)?.report("\u8272\u60c5")
        }
        view?.findViewById<TextView>(R.id.tv_illegal)?.setOnClickListener {
            (presenter as? ReportPresenter)?.report("\u8fdd\u6cd5")
        }
        view?.findViewById<TextView>(R.id.tv_qiang_mic)?.setOnClickListener {
            (presenter as? ReportPresenter)?.report("\u62a2\u9ea6\u6363\u4e71")
        }
        view?.findViewById<TextView>(R.id.tv_voice_illegal)?.setOnClickListener {
            (presenter as? ReportPresenter)?.report("\u58f0\u97f3\u8fdd\u89c4")
        }
        view?.findViewById<TextView>(R.id.tv_age_illegal)?.setOnClickListener {
            (presenter as? ReportPresenter)?.report("\u672a\u6210\u5e74\u76f4\u64ad")
        }
        view?.findViewById<TextView>(R.id.tv_other)?.setOnClickListener {
            (presenter as? ReportPresenter)?.report("\u5176\u4ed6")
        }
        view?.findViewById<TextView>(R.id.tv_report_public_chat)?.setOnClickListener {
            // accuseData is a mutable property, so Kotlin cannot smart-cast it after the is check;
            // the explicit cast below repeats the type.
            if (accuseData is AccusedPublishChat) {
                (presenter as? ReportPresenter)?.report(accuseData as AccusedPublishChat)
            }
        }
        view?.findViewById<LinearLayout>(R.id.ll_exit)?.setOnClickListener {
            // Dismisses even if the state has already been saved, so a late tap does not throw.
            dismissAllowingStateLoss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
