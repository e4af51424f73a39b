/*
 * Shows a row of numeric EditText cells, one digit each, and moves focus between them as digits
 * are typed or deleted. setPasswordLength builds the cells and must run before setItemMargin and
 * setPasswordTextSize, since those two only touch children that already exist. Each cell's
 * PasswordFocusWatcher cuts the input to one character. It then focuses the first empty cell after
 * typing, or the last filled cell after clearing, and passes the joined text to
 * onPasswordInputEvent. A delete key-up, from a cell or from a dialog that uses this view as its
 * key listener, also moves focus back to the last filled cell.
 */
package com.brilano.book.ui

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.read.base.R
import tv.athena.klog.api.KLog

class PasswordInputView : LinearLayout, DialogInterface.OnKeyListener, View.OnKeyListener {

    constructor(context: Context) : this(context, null)

    /**
     * Passes -1 as defStyleAttr, and every constructor ends in initView.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        initView()
    }

    /**
     * Holds the cell count last passed to setPasswordLength.
     */
    private var maxLength = 4

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    //密码

    var onPasswordInputEvent: OnPasswordInputEvent? = null

    /** Lays out one single-digit cell per character of the password. */
    fun setPasswordLength(length: Int) {
        maxLength = length
        // Rebuilding drops the old cells with their text, margins and text size, so reapply the
        // setters afterwards.
        removeAllViews()
        for (i in 0 until length) {
            val cell = EditText(context)
            // Every cell shares this id, so findViewById on a cell returns the cell itself;
            // password and the focus helpers rely on this.
            cell.id = R.id.et_input
            cell.gravity = Gravity.CENTER
            cell.inputType = InputType.TYPE_CLASS_NUMBER
            // With a one-character limit, typing or pasting "12" is cut to "1" before focus moves.
            cell.addTextChangedListener(PasswordFocusWatcher(this, cell).apply { maxLength = 1 })
            cell.setOnKeyListener(this)
            addView(cell)
        }
    }

    /** Margins of each cell, in pixels. */
    fun setItemMargin(left: Int, top: Int, right: Int, bottom: Int) {
        // Replaces each child's layout params with new WRAP_CONTENT ones that carry these margins;
        // with no children it does nothing.
        for (i in 0 until childCount) {
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.setMargins(left, top, right, bottom)
            getChildAt(i).layoutParams = params
        }
    }

    /** Text size of each cell, in sp. */
    fun setPasswordTextSize(size: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as? EditText)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        }
    }

    /**
     * Joins the cell texts left to right, and empty cells add nothing, so the cells "1", "" and
     * "3" give "13".
     */
    val password: String
        get() {
            val builder = StringBuilder("")
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val item = getChildAt(i)?.findViewById<EditText?>(R.id.et_input)
                    if (item != null) {
                        builder.append(item.text)
                    }
                }
            }

            return builder.toString()
        }

    /**
     * Scans left to right; if every cell is filled, focus stays where it is.
     */
    private fun focusFirstEmpty() {
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val item = getChildAt(i)?.findViewById<EditText?>(R.id.et_input)
                if (item != null && TextUtils.isEmpty(item.text)) {
                    item.requestFocus()
                    break
                }
            }
        }
    }

    /**
     * Scans right to left; if every cell is empty, focus stays where it is.
     */
    private fun focusLastFilled() {
        if (childCount > 0) {
            for (i in childCount - 1 downTo 0) {
                val item = getChildAt(i)?.findViewById<EditText?>(R.id.et_input)
                if (item != null && !TextUtils.isEmpty(item.text)) {
                    item.requestFocus()
                    break
                }
            }
        }
    }

    /**
     * Deleting in an already empty cell changes no text, so no watcher fires; this key-up is what
     * moves focus back. It returns false so the cell still handles the key itself.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
            KLog.debug("PasswordInputView", "KEYCODE_DEL")
            focusLastFilled()
        }
        return false
    }

    /**
     * Does the same for a dialog that registers this view as its key listener.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
            KLog.debug("PasswordInputView", "KEYCODE_DEL")
            focusLastFilled()
        }
        return false
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            KLog.debug("PasswordInputView", "afterTextChanged")
            if (s.isNullOrBlank()) {
                focusLastFilled()
            } else {
                focusFirstEmpty()
            }
            onPasswordInputEvent?.onInput(password)
        }
    }

    /**
     * Receives the joined password after each accepted change, including partial and empty ones.
     */
    interface OnPasswordInputEvent {
        fun onInput(password: String?)
    }

    open class MaxLengthTextWatcher(var editText: EditText) : TextWatcher {

        /**
         * With the default of 0, any non-blank text is cut to an empty string.
         */
        var maxLength = 0
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            KLog.debug("PasswordInputView", "afterTextChanged")
            // Length is measured after trimming, so spaces do not count, and null text counts as
            // 0.
            val len = s?.toString()?.trim()?.length ?: 0
            if (len > maxLength) {
                val editNewStr = s.toString().trim().substring(0, maxLength)
                // setText runs afterTextChanged again with the shortened text, which passes the
                // check; onTextFiltered therefore only ever sees accepted text.
                editText.setText(editNewStr)
                editText.setSelection(editNewStr.length)
            } else {
                onTextFiltered(s)
            }
        }

        open fun onTextFiltered(s: Editable?) {
        }
    }

    class PasswordFocusWatcher(private val view: PasswordInputView, editText: EditText) : MaxLengthTextWatcher(editText) {

        /**
         * Blank text means the digit was cleared, so focus goes back to the last filled cell;
         * otherwise it moves on to the first empty one.
         */
        override fun onTextFiltered(s: Editable?) {
            super.onTextFiltered(s)
            if (s.isNullOrBlank()) {
                view.focusLastFilled()
            } else {
                view.focusFirstEmpty()
            }
            view.onPasswordInputEvent?.onInput(view.password)
        }
    }

    companion object
}
