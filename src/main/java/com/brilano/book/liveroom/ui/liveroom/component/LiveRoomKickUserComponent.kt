/*
 * Shows a popup that lets the host pick one of up to two kick durations from the config list and
 * then asks the presenter to kick the given user for that long. newInstance stores the user id and
 * shows the popup only for a positive id. onViewCreated then wires the click handlers and labels
 * the two rows, and the handlers and the OK button share the kickTime field. The two option rows
 * act as a radio pair: each tap checks its own box, clears the other and copies the matching
 * config entry into kickTime. Confirming sends the user id and kickTime to the presenter and
 * reports the chosen value to the stats reporter.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.core.config.CommonConfigRepository
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomKickUserPresenter
import tv.athena.klog.api.KLog

class LiveRoomKickUserComponent : LiveRoomBasePopupComponent() {


    /**
     * Duration passed to kickUser, in the unit of the config entries, which the labels treat as
     * seconds; stays 0 until an option row is tapped.
     */
    private var kickTime: Int = 0

    /**
     * Read once when the component is constructed; index 0 feeds the first row and index 1 the
     * second, and later entries are never shown.
     */
    private val kickTimeOptions: ArrayList<Int> = CommonConfigRepository.INSTANCE.voiceRoomKickUerTime

    /**
     * Target of the kick; set only by newInstance, so an instance built any other way keeps 0.
     */
    private var userId: Long = 0


    companion object Factory {

        /**
         * Returns the component even when userId is 0 or negative, but then it is never shown.
         */
        fun newInstance(manager: FragmentManager?, userId: Long): LiveRoomKickUserComponent {
            val component = LiveRoomKickUserComponent().apply {
                this.userId = userId
            }
            if (userId > 0) {
                component.show(manager, "LiveRoomKickUserComponent")
            }
            return component
        }
    }


    override fun createPresenter(): LiveRoomKickUserPresenter {

        return LiveRoomKickUserPresenter(roomLifecycle)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        KLog.info("LiveRoomKickUserComponent", "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_kick_user_component, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindListeners ends by clicking the first row, so kickTime is preset before the labels
        // are filled in or any row is hidden.
        bindListeners()
        refreshKickTimeLabels()
    }


    private fun bindListeners() {


        view?.findViewById<Button>(R.id.btn_ok)?.setOnClickListener {

            // fall back to 30 when no option was chosen
            if (kickTime <= 0) {
                // Reached when no entry was copied in or the copied entry was 0 or negative; for
                // example, an empty config leaves kickTime at 0, so 30 is sent and kept in the
                // field.
                kickTime = 30
            }
            (presenter as LiveRoomKickUserPresenter?)?.kickUser(userId, kickTime.toLong())

            // statistics
            val map = HashMap<String, String>()
            // The reported value is the one actually sent, after the fallback to 30.
            map["key1"] = kickTime.toString()
            HiidoReporter2.reportEventWithProperties("11603", "0012", map)

        }


        view?.findViewById<LinearLayout>(R.id.ll_five_min)?.let {
            it.setOnClickListener {
                view?.findViewById<CheckBox>(R.id.cb_five_min)?.isChecked = true
                view?.findViewById<CheckBox>(R.id.cb_ten_min)?.isChecked = false
                // The guard keeps an empty config from indexing out of range, and kickTime is then
                // left unchanged.
                if (kickTimeOptions.size > 0) {
                    kickTime = kickTimeOptions[0]
                }
            }
        }

        view?.findViewById<LinearLayout>(R.id.ll_ten_min)?.let {
            it.setOnClickListener {
                view?.findViewById<CheckBox>(R.id.cb_five_min)?.isChecked = false
                view?.findViewById<CheckBox>(R.id.cb_ten_min)?.isChecked = true
                // Needs at least two entries; with only one, this tap just toggles the boxes and
                // kickTime keeps its previous value.
                if (kickTimeOptions.size > 1) {
                    kickTime = kickTimeOptions[1]
                }
            }
        }


        // Simulates a tap so that the first box starts checked and, when the list is non-empty,
        // kickTime starts at entry 0.
        view?.findViewById<LinearLayout>(R.id.ll_five_min)?.performClick()
    }


    @SuppressLint("SetTextI18n")
    private fun refreshKickTimeLabels() {
        if (kickTimeOptions.size > 0) {
            view?.findViewById<LinearLayout>(R.id.ll_five_min)?.visibility =
                    View.VISIBLE
            val first = kickTimeOptions[0]
            // Values from 1 to 60 are shown as seconds; larger values use integer division by 60,
            // so 90 shows 1 minute and 300 shows 5 minutes; 0 or negative hides the row.
            when (first) {
                in 1..60 -> {
                    view?.findViewById<TextView>(R.id.tv_five)?.text =
                            "${first}秒钟"
                }
                in 61..Int.MAX_VALUE -> {
                    view?.findViewById<TextView>(R.id.tv_five)?.text =
                            "${(first / 60).toString()}分钟"
                }
                else -> {
                    view?.findViewById<LinearLayout>(R.id.ll_five_min)?.visibility =
                            View.GONE
                }
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.ll_five_min)?.visibility =
                    View.GONE
        }

        // Same rules as the first row, applied to entry 1.
        if (kickTimeOptions.size > 1) {
            view?.findViewById<LinearLayout>(R.id.ll_ten_min)?.visibility =
                    View.VISIBLE
            val second = kickTimeOptions[1]
            when (second) {
                in 1..60 -> {
                    view?.findViewById<TextView>(R.id.tv_ten)?.text =
                            "${second}秒钟"
                }
                in 61..Int.MAX_VALUE -> {
                    view?.findViewById<TextView>(R.id.tv_ten)?.text =
                            "${(second / 60).toString()}分钟"
                }
                else -> {
                    view?.findViewById<LinearLayout>(R.id.ll_ten_min)?.visibility =
                            View.GONE
                }
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.ll_ten_min)?.visibility =
                    View.GONE
        }


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
