/*
 * Shows a full-width login popup whose height comes from a dimension resource, with phone and
 * WeChat buttons that hand off to the presenter. On every resume it closes itself if AuthService
 * reports that a user is logged in, for example after returning from a login flow. show() creates
 * a fresh instance each time under a fixed tag.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomUserLoginPresenter
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

class LiveRoomUserLoginComponent : LiveRoomBasePopupComponent() {
    companion object {
        fun show(manager: FragmentManager?): LiveRoomUserLoginComponent {
            return LiveRoomUserLoginComponent().apply {
                show(manager, "LiveRoomUserLoginComponent")
            }
        }
    }

    /**
     * The clicks cast presenter to this type, so it must stay LiveRoomUserLoginPresenter.
     */
    override fun createPresenter(): LiveRoomUserLoginPresenter {
        return LiveRoomUserLoginPresenter()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.let {
                // The width fills the screen, and the height is a fixed pixel size taken from
                // live_room_login_component_height.
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.live_room_login_component_height))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        KLog.info("LiveRoomUserLoginComponent", "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_user_login_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
    }

    private fun bindClicks() {
        view?.findViewById<ImageView>(R.id.iv_phone)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (presenter as LiveRoomUserLoginPresenter).loginByPhone()
            }
        })

        view?.findViewById<ImageView>(R.id.iv_wechat)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (presenter as LiveRoomUserLoginPresenter).loginByWechat()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, not only on first show, so the popup also closes once a login
        // finished elsewhere brings the user back.
        if (AuthService.isUserLoggedIn) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
