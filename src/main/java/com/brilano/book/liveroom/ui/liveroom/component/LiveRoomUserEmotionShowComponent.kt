/*
 * Shows one seated user's emotion in a small, non-focusable dialog centred on a given screen
 * point. show() first closes an existing popup for the same uid, found by tag, and then creates a
 * new one with the emotion and position set before it is shown. The dialog window takes its size
 * and offset from the position data. The view plays either an emotion id or a fixed SVGA
 * animation, chosen by type. The popup closes when playback finishes, when room info no longer
 * seats that user, or when that stream fails. Tapping it opens the user's personal card, and an
 * instance missing its data dismisses itself.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import base.union.yy.com.liveroom.R
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.widget.UserEmotionView
import com.brilano.book.utils.ContextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

class LiveRoomUserEmotionShowComponent : LiveRoomBasePopupComponent() {
    companion object {
        fun show(
            manager: FragmentManager?,
            emotion: SeatEmotionInfo,
            posData: UserEmotionPositionData
        ): LiveRoomUserEmotionShowComponent {
            // The isInitialized check guards against a restored instance whose emotionInfo was
            // never set. Only a popup for the same uid is closed, so popups for different users
            // stay open under the same tag.
            val component = (manager?.findFragmentByTag("LiveRoomUserEmotionShowComponent") as? LiveRoomUserEmotionShowComponent)
            if (component != null && component::emotionInfo.isInitialized && component.emotionInfo.uid == emotion.uid) {
                component.dismissAllowingStateLoss()
            }
            // Both fields are set before show(), so onCreateDialog and onViewCreated can read them
            // once the framework calls them.
            val dialog = LiveRoomUserEmotionShowComponent().apply {
                emotionInfo = emotion
                positionData = posData
            }
            dialog.show(manager, "LiveRoomUserEmotionShowComponent")
            return dialog
        }
    }

    /**
     * Set only by show(). An instance created any other way, such as one restored by the
     * framework, is dismissed in onViewCreated.
     */
    lateinit var emotionInfo: SeatEmotionInfo
    /**
     * x and y are used as the centre point of the popup, and width and height as its size in
     * pixels.
     */
    lateinit var positionData: UserEmotionPositionData

    override fun createPresenter(): EmotionShowPresenter {
        return EmotionShowPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        KLog.info("LiveRoomUserEmotionShowComponent", "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_user_emotion_show_component, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // takeIf skips all window setup when positionData is unset; such an instance is then
            // dismissed in onViewCreated.
            window?.takeIf { this@LiveRoomUserEmotionShowComponent::positionData.isInitialized }?.let { window ->
                window.setWindowAnimations(R.style.DialogFadeAnimation)
                window.setLayout(
                    positionData.width,
                    positionData.height
                )
                // A non-focusable window leaves input focus with the room screen underneath.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                // With TOP|START gravity, x and y become offsets from the top-left corner.
                window.setGravity(Gravity.TOP or Gravity.START)
                val layoutParams = window.attributes
                // Subtracting half the size centres the window on the point: x=300, y=500,
                // width=120, height=80 gives an offset of (240, 460).
                layoutParams.x = positionData.x - positionData.width / 2
                layoutParams.y = positionData.y - positionData.height / 2
                window.attributes = layoutParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers framework-restored instances and any other instance not created through show().
        if (!::emotionInfo.isInitialized || !::positionData.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        updateEmotionView()

        // Closes the popup when the animation ends, but only while the activity is still alive.
        this.view?.findViewById<UserEmotionView>(R.id.iv_user_emotion)?.setEmotionPlayCallback(object : UserEmotionView.EmotionPlayCallback {
            override fun onFinished(uid: Long, emotionId: String?, svgaSource: String?) {
                if (ContextUtils.isActivityAlive(activity)) {
                    dismissAllowingStateLoss()
                }
            }
        })
        this.view?.findViewById<UserEmotionView>(R.id.iv_user_emotion)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A uid of 0 or below opens no card.
                if (emotionInfo.uid > 0) {
                    LiveRoomPersonalCardComponent.newInstance(fragmentManager, emotionInfo.uid)
                }
            }
        })
        observeSeatDismiss()
    }

    private fun updateEmotionView() {
        // Type 1 plays the emotion id and type 2 plays the fixed "sendflow.svga" animation, both
        // sized to the popup; any other type shows nothing.
        when (emotionInfo.type) {
            1 -> {
                view?.findViewById<UserEmotionView?>(R.id.iv_user_emotion)?.layoutParams?.let { layoutParams ->
                    layoutParams.width = positionData.width
                    layoutParams.height = positionData.height
                }
                // Assigning layoutParams back to the view makes it request a layout, so the new
                // width and height take effect.
                view?.findViewById<UserEmotionView>(R.id.iv_user_emotion)?.layoutParams = view?.findViewById<UserEmotionView>(R.id.iv_user_emotion)?.layoutParams
                view?.findViewById<UserEmotionView>(R.id.iv_user_emotion)?.showEmotionId(emotionInfo.uid, emotionInfo.emotionId)
            }
            2 -> {
                view?.findViewById<UserEmotionView?>(R.id.iv_user_emotion)?.layoutParams?.let { layoutParams ->
                    layoutParams.width = positionData.width
                    layoutParams.height = positionData.height
                }
                view?.findViewById<UserEmotionView>(R.id.iv_user_emotion)?.layoutParams = view?.findViewById<UserEmotionView>(R.id.iv_user_emotion)?.layoutParams
                view?.findViewById<UserEmotionView>(R.id.iv_user_emotion)?.showSvga(emotionInfo.uid, "sendflow.svga")
            }
            else -> {

            }
        }
    }

    private fun observeSeatDismiss() {
        // Re-checks the seats on each room info emission, stops at fragment DESTROY, and handles
        // results on the main thread.
        roomLifecycle.observeRoomInfo()
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { seatsUpdated ->
                var find = false
                // An empty seat list, or a uid of 0 or below, counts as not found, which closes
                // the popup.
                for (seat in seatsUpdated.siteInfo) {
                    if (seat.uid == emotionInfo.uid && seat.uid > 0) {
                        find = true
                        break
                    }
                }
                if (!find) {
                    dismissAllowingStateLoss()
                }
            }, object : Consumer<Throwable> {
                // A stream error is logged and also closes the popup, because the seat can no
                // longer be checked.
                override fun accept(it: Throwable) {
                    logError(it)
                    dismissAllowingStateLoss()
                }

                internal fun logError(it: Throwable) {
                    KLog.error("LiveRoomUserEmotionShowComponent", "initDownSeatAutoDismiss error=${it.message}", it)
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
