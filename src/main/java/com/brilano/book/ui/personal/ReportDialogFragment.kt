/*
 * Collects free-text report content in a bottom-anchored dialog fragment. `onCreate` picks a
 * no-title full-screen style, and `onCreateDialog` places the window at the bottom at full width,
 * resizing for and showing the soft keyboard. `onViewCreated` wires the listeners. The submit
 * button turns orange only while the text is non-blank. A non-blank submit passes the text to
 * `callback`, clears it, hides the keyboard and dismisses. Close clears `callback` without calling
 * it.
 */
package com.brilano.book.ui.personal

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment
import com.brilano.book.R
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.KeyboardUtils
import tv.athena.klog.api.KLog

class ReportDialogFragment: RxAppCompatDialogFragment() {
    companion object

    /**
     * Receives the report text at most once. It is set to null on submit and on close, so it
     * cannot fire after the dialog leaves.
     */
    private var callback: ((String) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.info("ReportDialogFragment", "onCreateView")
        // Inflated with a null parent, so the root's layout params come from the dialog window
        // settings below.
        val view: View = inflater.inflate(R.layout.dialog_report_user, null)
        return view
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // 去掉Fragment Dialog的title
        dialog.apply {
            // A window feature has to be requested before content is set, which the fragment does
            // after this method returns.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
        }

        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.let {
            it.setWindowAnimations(R.style.DialogAnimation)
            it.setBackgroundDrawableResource(R.color.transparent)
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // `ADJUST_RESIZE` shrinks the window so the input and submit button stay above the
            // keyboard. `STATE_VISIBLE` asks for the keyboard on open.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }


    private fun initListeners() {
        requireView().findViewById<EditText>(R.id.et_report_content).addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Whitespace-only text counts as blank, so the button stays gray. It only changes
            // colour and never disables the button, so the submit handler re-checks the text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank()) {
                    requireView().findViewById<TextView>(R.id.tv_submit).setBackgroundResource(R.drawable.bg_soild_gray_corners_21dp)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_submit).setBackgroundResource(R.drawable.bg_soild_orange_corners_21dp)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Hides the keyboard using the clicked view, then drops the callback unused before
        // dismissing.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            activity?.let{ a ->
                KeyboardUtils.hideSoftInput(a, it)
            }
            callback = null
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val etNickName: EditText = requireView().findViewById(R.id.et_report_content)
            etNickName.let { et ->
                val content: String? = et.text?.toString()
                // Blank content only shows a toast, and the dialog stays open.
                if (content.isNullOrBlank()) {
                    ToastUtils.showBottom("举报内容不可为空!")
                } else {
                    callback?.let {
                        it(content)
                    }
                    callback = null
                    // Here `it` is again the clicked view, because the `callback` lambda's `it` is
                    // out of scope.
                    activity?.let{ a ->
                        KeyboardUtils.hideSoftInput(a, it)
                    }
                    dismiss()
                }
            }
        }

    }

    /**
     * Throws when called before `onCreateView` or after `onDestroyView`, since `view` is null
     * then.
     */
    private fun requireView(): View = view!!

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
