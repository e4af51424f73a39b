/*
 * Shows a centered confirm dialog with a title, content text, and cancel and OK buttons, all
 * filled from a LiveRoomPopupData. The companion show() creates the component, sets its data and
 * hands it to a FragmentManager. When the view is created, onViewCreated writes the texts, hides
 * an empty title, sets whether the dialog is cancelable and installs the click listeners. Each
 * button listener first calls the caller's listener, if there is one, and then dismisses the
 * popup. If the component has no data when its view is created, for example because the fragment
 * manager recreated it through the no-argument constructor, it dismisses itself at once.
 */
package com.brilano.book.liveroom.ui.liveroom.component.base

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.mvp.view.MvpView
import tv.athena.klog.api.KLog

class LiveRoomPopupComponent : LiveRoomBasePopupComponent() {

    /**
     * Must be assigned before the view is created; only show() assigns it, otherwise onViewCreated
     * dismisses the popup.
     */
    private lateinit var data: LiveRoomPopupData
    override fun createPresenter(): PopupPresenter {
        return newPresenter()
    }

    protected fun newPresenter(): PopupPresenter {
        return PopupPresenter()
    }

    /**
     * Calls the base class to get its style, then replaces the bottom gravity with center, so this
     * popup sits in the middle of the screen.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.run {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        KLog.info("LiveRoomPopupComponent", "onCreateView")
        // Inflating with a null parent drops the layout parameters of the layout's root, so the
        // dialog window's setLayout controls the size.
        return inflater.inflate(R.layout.layout_live_room_common_popup_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::data.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        (findCachedView(R.id.tv_title) as TextView?)?.run {
            // The data class defaults only apply when an argument is left out. An explicit null
            // reaches this point and falls back to the literal here, for example a null okTxt
            // shows "确定".
            text = data.title ?: ""
        }
        (findCachedView(R.id.tv_content) as TextView?)?.run {
            text = data.content ?: ""
        }
        (findCachedView(R.id.btn_cancel) as Button?)?.run {
            text = data.cancelTxt ?: "取消"
        }
        (findCachedView(R.id.btn_ok) as Button?)?.run {
            text = data.okTxt ?: "确定"
        }
        (findCachedView(R.id.btn_cancel) as Button?)?.run {
            setOnClickListener(CancelClickListener(data, this@LiveRoomPopupComponent))
        }
        (findCachedView(R.id.btn_ok) as Button?)?.run {
            setOnClickListener(OkClickListener(data, this@LiveRoomPopupComponent))
        }
        (findCachedView(R.id.tv_title) as TextView?)?.run {
            // An omitted title keeps its default "", so the title view is hidden. For example,
            // LiveRoomPopupData(content = "x") shows only the content and the buttons.
            visibility = if (data.title.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // When isCancel is false, neither the back key nor an outside touch cancels the popup.
        // Only the buttons close it.
        isCancelable = data.isCancel
    }

    companion object {
        fun show(manager: FragmentManager?, data: LiveRoomPopupData): LiveRoomPopupComponent {
            val component = LiveRoomPopupComponent()
            component.data = data
            // The data must be set before show() is called, because onViewCreated reads it.
            component.show(manager, "LiveRoomPopupComponent")
            return component
        }
    }

    private class CancelClickListener(
        private val data: LiveRoomPopupData,
        private val component: LiveRoomPopupComponent
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            data.cancelListener?.onClick(v)
            // dismissAllowingStateLoss lets a click that arrives after the host has saved its
            // state still close the dialog.
            component.dismissAllowingStateLoss()
        }
    }

    private class OkClickListener(
        private val data: LiveRoomPopupData,
        private val component: LiveRoomPopupComponent
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            data.okListener?.onClick(v)
            component.dismissAllowingStateLoss()
        }
    }

    /**
     * These defaults give a popup with no title, empty content and Chinese cancel and OK labels,
     * which can be cancelled.
     */
    data class LiveRoomPopupData(
        val title: String? = "",
        val content: String? = "",
        val cancelTxt: String? = "取消",
        val okTxt: String? = "确定",
        val cancelListener: View.OnClickListener? = null,
        val okListener: View.OnClickListener? = null,
        val isCancel: Boolean = true,
    )
}
