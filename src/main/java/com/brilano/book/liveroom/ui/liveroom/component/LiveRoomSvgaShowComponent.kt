/*
 * A full-screen popup that plays an SVGA animation once from a source string and then closes
 * itself. The factory stores the source before calling show. The dialog window gets a fade
 * animation and match-parent size, and once the view exists the animation starts. The source is
 * parsed with SVGAParser and the result is played in svga_view. The dialog dismisses itself when
 * playback finishes, when parsing reports an error, or right away when there is no source or
 * context.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.union.yy.com.liveroom.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.mvp.presenter.MvpPresenter
import tv.athena.klog.api.KLog

class LiveRoomSvgaShowComponent : LiveRoomBasePopupComponent() {

    /**
     * Null or empty means nothing is played and the dialog dismisses as soon as its view is
     * created.
     */
    var svgaSource: String? = null

    companion object {
        fun newInstance(fragmentManager: FragmentManager?, svgaSource: String): LiveRoomSvgaShowComponent {
            return LiveRoomSvgaShowComponent().run {
                this.svgaSource = svgaSource
                // The source is assigned before show, so it is already set when onViewCreated
                // reads it.
                show(fragmentManager, "LiveRoomSvgaShowComponent")
                this
            }
        }
    }

    override fun createPresenter(): MvpPresenter<*> {
        return buildPresenter()
    }

    protected fun buildPresenter(): SvgaShowPresenter {
        return SvgaShowPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.log("LiveRoomSvgaShowComponent", "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_svga_show_component, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the dialog has no window, the fade animation and full-screen size are simply not
        // applied.
        return super.onCreateDialog(savedInstanceState).also {
            it.window?.run {
                this.setWindowAnimations(R.style.DialogFadeAnimation)
                this.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startSvgaAnimation()
    }

    // Plays the animation once and closes the dialog when it ends or when there is nothing to play.
    private fun startSvgaAnimation() {
        // One loop means onFinished fires after a single pass, which closes the dialog.
        view?.findViewById<SVGAImageView>(R.id.svga_view)?.loops = 1
        // The callback is attached before parsing starts, so it is already in place when
        // onComplete calls startAnimation.
        view?.findViewById<SVGAImageView>(R.id.svga_view)?.callback = object : SVGACallback {
            override fun onFinished() {
                dismissAllowingStateLoss()
            }
            override fun onPause() {}
            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
        }
        // Both checks must pass: an empty string, null or a detached fragment all skip parsing and
        // dismiss at once.
        if (svgaSource?.isNotEmpty() == true && context != null) {
            SVGAParser(context!!).parse(svgaSource!!, object : SVGAParser.ParseCompletion {
                // A parse error is logged and dismisses the dialog if it is still shown.
                override fun onError() {
                    KLog.log("LiveRoomSvgaShowComponent", "startAnim onError-->")
                    if (isAdded) {
                        dismissAllowingStateLoss()
                    }
                }
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    KLog.log("LiveRoomSvgaShowComponent", "startAnim onComplete-->")
                    val drawable = SVGADrawable(videoItem)
                    // If the view is gone by the time parsing completes, these safe calls skip the
                    // drawable and playback.
                    view?.findViewById<SVGAImageView>(R.id.svga_view)?.setImageDrawable(drawable)
                    view?.findViewById<SVGAImageView>(R.id.svga_view)?.startAnimation()
                }
            })
        } else {
            // Nothing to play, so the popup closes instead of staying open and empty.
            dismissAllowingStateLoss()
        }
    }
}
