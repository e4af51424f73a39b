/*
 * Shows a live room popup as a full-width dialog anchored to the bottom of the screen, with a
 * transparent background, a custom window animation, and dismissal by back key or outside touch.
 * onCreate sets a no-title fullscreen style, and onCreateDialog then adjusts the dialog window.
 * Subclasses look up views through findCachedView, which remembers each view it finds until
 * onDestroyView clears the cache. roomLifecycle is filled from the host LiveRoomActivity in
 * onCreate and fetched again on first read if still missing.
 */
package com.brilano.book.liveroom.ui.liveroom.component.base

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.template.base.PopupComponent
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity
import com.brilano.book.mvp.presenter.MvpPresenter

abstract class LiveRoomBasePopupComponent : PopupComponent<MvpPresenter<*>>() {

    /**
     * Maps view ids to views found in the current layout. It is created on first lookup and
     * emptied when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 获取当前组件的生命周期
     */
    private var lifecycle: RoomLifecycle? = null

    val roomLifecycle: RoomLifecycle
        get() {
            // Covers reads that happen before onCreate has run. If no lifecycle can be taken from
            // a LiveRoomActivity host, the !! below throws.
            if (lifecycle == null) {
                (activity as? LiveRoomActivity)?.let {
                    lifecycle = it.getRoomManager()
                }
            }
            return lifecycle!!
        }

    /**
     * 根据id查找缓存的view
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null result is stored too, so later calls for a missing id search the layout again.
        // Before onCreateView and after the view is gone, getView() is null, so the method returns
        // null without caching anything.
        if (view == null) {
            view = getView() ?: return null
            view = view.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this step, views from the destroyed layout would stay cached and be returned
        // after the fragment builds a new view.
        clearViewCache()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity as? LiveRoomActivity)?.let {
            lifecycle = it.getRoomManager()
        }
        super.onCreate(savedInstanceState)
        // setStyle has to run before onCreateDialog, which comes after onCreate, so the style
        // reaches the new dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature can only be requested before content is set, so this comes straight
        // after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        window?.run {
            setWindowAnimations(R.style.DialogAnimation)
            setBackgroundDrawableResource(R.color.transparent)
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

}
