/*
 * Shows the privacy-policy prompt as a full-screen, non-cancellable dialog whose body holds two
 * clickable protocol links and whose agree and disagree buttons each save the choice through
 * PolicyPermission and dismiss. onDismiss then saves the current policy version and reports the
 * agreed flag to the listener, except when the view was torn down for a configuration change,
 * which onDestroyView records first. show adds a new instance under a fixed tag or hands the
 * caller's listener to an already added one.
 */
package com.brilano.book.ui.policy

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.brilano.book.R
import com.brilano.book.core.init.PolicyPermission
import com.brilano.book.utils.DebouncedClickListener
import tv.athena.klog.api.KLog

/*
 * 隐私政策弹窗
 */

class IntrucationComponent : DialogFragment() {


    /**
     * Stays false unless the agree button was clicked; it is the value reported to the listener in
     * onDismiss.
     */
    private var agreed = false;
    private var closeListener: CloseIntrucationListener? = null
    /**
     * Written in onDestroyView and read in onDismiss to skip saving and notifying when the
     * activity is only being recreated.
     */
    private var viewDestroyedForConfigChange = false




    fun setCloseIntrucationListener(listener: CloseIntrucationListener?) {
        this.closeListener = listener;
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Together with BackKeyFilter this leaves the two buttons as the only way to close the
        // dialog.
        dlg.setCanceledOnTouchOutside(false)
        dlg.setCancelable(false)


        val win = dlg.window
        if (win != null) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            win.setBackgroundDrawableResource(R.color.transparent)
            win.setWindowAnimations(R.style.CustomeDialogAnimation)


            //设置全屏
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            //设置透明度
            val lp = win.attributes
            lp.dimAmount = 0.4f

            //只保留背景变暗，清除其余低位标志
            win.setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                            or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                            or WindowManager.LayoutParams.FLAG_BLUR_BEHIND
                            or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }

        dlg.setOnKeyListener(BackKeyFilter)
        return dlg
    }


    /**
     * Consumes every back-key event, both down and up, by returning true; any other key code
     * returns false and is handled normally.
     */
    private object BackKeyFilter : DialogInterface.OnKeyListener {
        override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
            return i == KeyEvent.KEYCODE_BACK
        }
    }


    private fun buildProtocolText(context: Context): SpannableString {

        val text = resources.getString(R.string.intrucation_text);
        // Both markers must occur in the string resource: indexOf returns -1 otherwise and setSpan
        // rejects a negative start. Each marker is six characters, so one found at index 10 gets a
        // span from 10 to 16.
        val userStart = text.indexOf("《用户协议》");
        val userEnd = userStart + ("《用户协议》").length;
        val privateStat = text.indexOf("《隐私政策》");
        val privateEnd = privateStat + ("《隐私政策》").length;
        KLog.i("IntrucationComponent", "onViewCreated  userStart= $userStart" +
                "  userEnd = $userEnd  privateStat=$privateStat  privateEnd= $privateEnd");
        val ss = SpannableString(text)
        ss.setSpan(ProtocolSpan(context, ProtocolType.UserProtocol.type), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ProtocolSpan(context, ProtocolType.PrivateProtocol.type), privateStat, privateEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        this.context?.let {
            view.findViewById<TextView>(R.id.content_tv)?.setText(buildProtocolText(it))
            // LinkMovementMethod is what routes taps on the text to its clickable spans.
            view.findViewById<TextView>(R.id.content_tv)?.movementMethod = LinkMovementMethod.getInstance()
        }

        view.findViewById<TextView>(R.id.title_tv)?.setText("温馨提示")

        view.findViewById<TextView>(R.id.disagreen_tv)?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View) {
                Log.i("IntrucationComponent", "点击浏览")
                agreed = false;
                PolicyPermission.saveChoice(PolicyPermission.PolicyChoose.DISAGREE);
                // The state-loss variant lets the dismissal go through even after the activity has
                // saved its state.
                dismissAllowingStateLoss()
            }
        })


        view.findViewById<TextView>(R.id.agreen_tv)?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View) {
                Log.i("IntrucationComponent", "点击同意隐私政策")
                agreed = true;
                PolicyPermission.saveChoice(PolicyPermission.PolicyChoose.AGREE);
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * The current version is saved on every dismiss except one caused by a configuration change,
     * whatever the choice, before the listener is told.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // When a configuration change tears down the dialog this returns before the version is
        // saved, so the choice is still pending in the recreated fragment.
        if (viewDestroyedForConfigChange) return

        PolicyPermission.saveCurrentVersion();
        // A recreated fragment starts with no listener, so until show hands it one this call is
        // skipped.
        closeListener?.onCloseIntrucationListener(agreed);
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.intrucation_dialog, container, false)
    }

    override fun onDestroyView() {
        // Set before super.onDestroyView, which dismisses the dialog and so triggers onDismiss, so
        // the flag is already current there.
        viewDestroyedForConfigChange = activity?.isChangingConfigurations == true
        super.onDestroyView()
    }

    companion object {
        /**
         * If a fragment with this tag is already added, nothing is shown, and the new instance is
         * dropped; its listener goes to the added one only when that one has none, as after a
         * configuration change.
         */
        fun show(act: FragmentActivity, dismissListener: CloseIntrucationListener) {
            val component = IntrucationComponent()
            component.setCloseIntrucationListener(dismissListener);
            val last = act.supportFragmentManager?.findFragmentByTag("IntrucationComponent")
            if (last == null || !last.isAdded) {
                val ft = act.supportFragmentManager.beginTransaction()
                ft.add(component, "IntrucationComponent")
                ft.commitAllowingStateLoss()
            } else if (last is IntrucationComponent && last.closeListener == null) {
                last.setCloseIntrucationListener(dismissListener)
            }
        }
    }
}
