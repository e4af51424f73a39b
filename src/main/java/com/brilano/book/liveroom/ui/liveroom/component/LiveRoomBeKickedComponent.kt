/*
 * Shows a non-dismissable dialog telling the user they cannot enter the room. show() packs a kick
 * code into the fragment arguments under "CODE", onCreate reads it back into kickCode, and
 * onViewCreated picks the message and wires the OK button. The only exit this code offers is OK,
 * which finishes the host activity.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.core.sdk.forbiz.entity.Room
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.BeKickedPresenter
import com.brilano.book.utils.ContextUtils
import tv.athena.klog.api.KLog

class LiveRoomBeKickedComponent : LiveRoomBasePopupComponent() {

    // <editor-fold defaultState="collapsed" desc="参数定义">
    private var kickCode: Int = Room.ErrorCode.KICK_5_MINUTE.ordinal


    companion object {
        /**
         * Builds the component, stores the code in its arguments so it survives fragment
         * recreation, and shows it with a fixed tag. The instance is returned so the caller can
         * keep a handle.
         */
        fun show(manager: FragmentManager?, code: Int): LiveRoomBeKickedComponent {
            val component = LiveRoomBeKickedComponent()
            KLog.info("LiveRoomBeKickedComponent", "show")
            val bundle = Bundle()
            bundle.putInt("CODE", code)
            component.arguments = bundle
            component.show(manager, "LiveRoomBeKickedComponent")
            return component
        }
    }

    /**
     * The base popup component obtains its presenter through this override.
     */
    override fun createPresenter(): BeKickedPresenter = createBeKickedPresenter()


    protected open fun createBeKickedPresenter(): BeKickedPresenter = BeKickedPresenter()
    // </editor-fold>
    // <editor-fold defaultState="collapsed" desc="Fragment生命周期">
    /**
     * 创建dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The dialog window is stretched to full screen and centred when a window exists.
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.CENTER)
        }
        // Neither an outside touch nor the back key can dismiss the dialog, which leaves the OK
        // button as the way out.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * 参数解析
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the five-minute code only when there are no arguments. If arguments exist
        // but lack "CODE", Bundle.getInt yields 0 instead.
        kickCode = arguments?.getInt("CODE") ?: Room.ErrorCode.KICK_5_MINUTE.ordinal
    }

    /**
     * inflate view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.info("LiveRoomBeKickedComponent", "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_be_kicked_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindKickedContent()
    }

    private fun bindKickedContent() {
        // Codes are matched against Room.ErrorCode ordinals. Only the blacklist code gets its own
        // string resource; both timed kicks and every unknown code share the same inline message.
        val content = when (kickCode) {
            Room.ErrorCode.KICK_5_MINUTE.ordinal -> {
                "您当前无法进入该房间，\n详询房主或管理"
            }
            Room.ErrorCode.KICK_10_MINUTE.ordinal -> {
                "您当前无法进入该房间，\n详询房主或管理"
            }
            Room.ErrorCode.KICK_OFF_BLACK_LIST.ordinal -> {
                getString(R.string.str_room_be_added_black)
            }
            else -> {
                "您当前无法进入该房间，\n详询房主或管理"
            }
        }
        // Safe to force-unwrap here only because this runs from onViewCreated, after the view
        // exists.
        view!!.findViewById<TextView>(R.id.tv_kicked_content).text = content

        getView()?.findViewById<Button>(R.id.btn_ok)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The activity is finished only when ContextUtils reports it alive, so a tap
                    // arriving after it is gone does nothing.
                    if (ContextUtils.isActivityAlive(activity)) {
                        activity?.finish()
                    }
                }
            })
        }
    }
    // </editor-fold>
}
