/*
 * Shows a full-screen VIP renewal dialog that cannot be cancelled, with an image chosen by how
 * many whole days remain before a VIP expiry time given in seconds. The companion show puts that
 * time in the arguments and adds the fragment. onCreateDialog styles the window, and onViewCreated
 * records the show time in MMKV, picks the image and wires the clicks. Tapping either VIP image
 * opens H5Urls.vipUrl and closes the dialog, while the close icon only closes it.
 */
package com.brilano.book.core.vip

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.tencent.mmkv.MMKV
import com.brilano.book.NavigationUtils
import com.brilano.book.R
import com.brilano.book.config.H5Urls
import com.brilano.book.ui.widget.RdShadowImageView
import tv.athena.klog.api.KLog

class VipTipComponent : DialogFragment() {

    companion object {
        /**
         * Does nothing when either argument is null. commitAllowingStateLoss lets the add go
         * through even after the activity has saved its state, where commit would throw.
         */
        fun show(day: Long?, activity: FragmentActivity?) {
            if (activity == null || day == null) return
            val dialogFragment = VipTipComponent()
            val arg = Bundle()
            arg.putLong("vip_valid_day", day)
            dialogFragment.arguments = arg
            val fragmentManager = activity.supportFragmentManager
            fragmentManager.beginTransaction().add(dialogFragment, "CommonComponent").commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside touches and back presses are both ignored, so only the click handlers below can
        // dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val window = dialog.window
        window?.apply {
            clearFlags(2)
            setBackgroundDrawableResource(R.color.transparent)
            setWindowAnimations(R.style.CustomeDialogAnimation)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            attributes.dimAmount = 0.4f
            setFlags(2, 15)
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getLong returns 0 for a missing key, so this is null only when there are no
        // arguments.
        val validDay = arguments?.getLong("vip_valid_day")
        val current = System.currentTimeMillis() / 1000
        // Written on every view creation, before the expiry check, so the time is stored even when
        // no image is chosen.
        MMKV.defaultMMKV().putLong("vip_tip_show_last_time", current)
        if (validDay != null) {
            // remaining days until the VIP expiry timestamp (seconds)
            val timeMin = (validDay - current) / (60 * 60 * 24)
            // Integer division keeps whole days: an expiry 36 hours ahead gives 129600 / 86400 =
            // 1, which picks the one-day image, and 3 days picks the three-day image. 4, 5, or
            // more than 7 days match no branch, so the layout's own image stays.
            when {
                timeMin < 0 -> {
                    KLog.info("CommonComponent", "有效期已经过了" + validDay + ",不要显示")
                }
                timeMin <= 1 -> {
                    view.findViewById<RdShadowImageView>(R.id.valid_day_iv)
                        .setImageResource(R.drawable.xu_fei_one_day)

                }
                timeMin <= 2 -> {
                    view.findViewById<RdShadowImageView>(R.id.valid_day_iv)
                        .setImageResource(R.drawable.xu_fei_two_day)

                }
                timeMin <= 3 -> {
                    view.findViewById<RdShadowImageView>(R.id.valid_day_iv)
                        .setImageResource(R.drawable.xu_fei_three_day)

                }
                timeMin in 6L..7L -> {
                    view.findViewById<RdShadowImageView>(R.id.valid_day_iv)
                        .setImageResource(R.drawable.xu_fei_seven_day)

                }
            }
        }

        view.findViewById<RdShadowImageView>(R.id.valid_day_iv)?.setOnClickListener {
            NavigationUtils.openWebPage(H5Urls.vipUrl)
            dismiss()
        }

        view.findViewById<RdShadowImageView>(R.id.vip_logo_iv)?.setOnClickListener {
            NavigationUtils.openWebPage(H5Urls.vipUrl)
            dismiss()
        }

        view.findViewById<ImageView>(R.id.vip_close_iv)?.setOnClickListener {
            dismiss()
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_vip_tip_componet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
