package com.brilano.book.liveroom.commonpop.intrucation

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.tencent.mmkv.MMKV
import com.brilano.book.config.BasicConfig
import tv.athena.klog.api.KLog
import tv.athena.util.AppVersionUtil

/**
 * A non-cancellable notice that links to the user agreement and the privacy policy. The app
 * version is saved only on agreement, so isVersionChanged keeps returning true after a
 * disagreement.
 */
internal class IntrucationComponent: DialogFragment(){

    object BackKeyListener: DialogInterface.OnKeyListener{
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Only the back key is consumed, and other keys pass through. With
            // setCancelable(false), the two buttons are the only way to close the dialog.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    private var closeListener: CloseIntrucationListener? =null
    private var needConfigure = false
    fun setCloseListener(closeListener: CloseIntrucationListener?){
        this.closeListener = closeListener
    }
    fun setNeedConfigure(needConfigure: Boolean){
        this.needConfigure = needConfigure
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle( STYLE_NORMAL, R.style.MyAlertDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setBackgroundDrawableResource(R.color.transparent)
            setWindowAnimations(R.style.CustomeDialogAnimation)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The dim amount is set before FLAG_DIM_BEHIND, which was cleared above, is added back
            // below.
            attributes.dimAmount = 0.4f
            setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, 15)
        }
        dialog.setOnKeyListener(BackKeyListener)
        return dialog
    }

    private fun buildContentSpannable(context: Context):SpannableString{
        val xy = resources.getString(R.string.intrucation_text)
        val userProtocolName = "《用户协议》"
        // Both names must appear in R.string.intrucation_text. Otherwise indexOf returns -1 and
        // setSpan throws on the negative start. Only the first occurrence of each name is linked.
        val userStart = xy.indexOf(userProtocolName)
        // Each name is 6 characters long, so a name found at index 10 gets a span over [10, 16).
        val userEnd = userStart + userProtocolName.length

        val privateProtocolName = "《隐私政策》"
        val privateStart = xy.indexOf(privateProtocolName)
        val privateEnd = privateStart + privateProtocolName.length
        KLog.d(TAG, "onViewCreated  userStart= ${userStart} " +
                " userEnd = $userEnd  privateStat=$privateStart  privateEnd= $privateEnd")

        val spanabel = SpannableString(xy)

        spanabel.setSpan(ProtocolClickSpan(context, ProtocolType.UserProtocol.type),userStart,userEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanabel.setSpan(ProtocolClickSpan(context, ProtocolType.PrivateProtocol.type),privateStart,privateEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spanabel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { context ->
            view.findViewById<TextView>(R.id.content_tv)?.let {
                it.text = buildContentSpannable(context)
            }
            // LinkMovementMethod forwards taps on the text to the click spans. This is set only
            // when a context is present.
            view.findViewById<TextView>(R.id.content_tv)?.movementMethod = LinkMovementMethod.getInstance()
        }
        view.findViewById<TextView>(R.id.title_tv)?.text = "温馨提示"
        view.findViewById<TextView>(R.id.disagreen_tv)?.setOnClickListener {
            // The flag has to be set before dismissing, because onDismiss reads it.
            setNeedConfigure(true)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.agreen_tv)?.setOnClickListener {
            setNeedConfigure(false)
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // needConfigure starts as false, so a dismissal that did not come from the disagree button
        // counts as agreement and saves the version.
        closeListener?.onCloseIntrucationListener(needConfigure)
        if(!needConfigure) saveCurrentVersion()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.intrucation_dialog,container,false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{
        private const val TAG = "IntrucationComponent"
        fun show(act: FragmentActivity, dismissListener: CloseIntrucationListener){
            val componet = IntrucationComponent().apply {
                setCloseListener(dismissListener)
            }
            act.supportFragmentManager.beginTransaction().apply {
                // commitAllowingStateLoss lets this run after the activity's state has been saved
                // instead of throwing.
                add(componet,TAG)
            }.commitAllowingStateLoss()
        }


        fun isVersionChanged():Boolean{
            // Falls back to "" when nothing has been saved or MMKV returns null.
            val saveContent = MMKV.defaultMMKV().getString("last_show_version","") ?: ""
            val versionName = AppVersionUtil.getInstance(BasicConfig.getInstance().appContext).getVersionName()
            KLog.d(TAG, "saveConten= ${saveContent}" +
                    " versionName=$versionName ")
            // Any mismatch counts as changed, a downgrade included.
            return saveContent != versionName
        }

        fun saveCurrentVersion(){
            // Writes the same "last_show_version" key that isVersionChanged reads.
            MMKV.defaultMMKV().putString("last_show_version",AppVersionUtil.getInstance(BasicConfig.getInstance().appContext).getVersionName())
        }

    }

}
