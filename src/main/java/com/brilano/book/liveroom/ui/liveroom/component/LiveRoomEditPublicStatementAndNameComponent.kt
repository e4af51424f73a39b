/*
 * A full-screen dialog for editing one text property of the room: its name or its bulletin, chosen
 * by `target`. `newInstance` sets `target` before showing, and `onSaveInstanceState` and
 * `onCreate` carry it across recreation, so `setupViews` (run from `onViewCreated`) configures the
 * right mode. A text watcher caps the trimmed input at 20 characters for NAME or 500 otherwise and
 * toggles the save button. The save click checks the untrimmed length and hands the text to
 * `LiveRoomEditPresenter.save`. `setContent`, the EditView callback, replaces the field's text.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoomBasicPropsUseCase
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomEditPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import tv.athena.util.toast.ToastUtil
import tv.athena.klog.api.KLog

/**
 * 编辑房间名或房间公告的弹窗组件
 */
class LiveRoomEditPublicStatementAndNameComponent : LiveRoomBasePopupComponent(), LiveRoomEditPresenter.EditView {
    /**
     * Defaults to NAME. Any value that is neither NAME nor BULLETIN gets the 500 cap but no title,
     * hint or line count from `setupViews`.
     */
    override var target = RoomBasicPropsUseCase.TargetProp.NAME

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): LiveRoomEditPresenter {
        return LiveRoomEditPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState?.getSerializable(KEY_TARGET) as? RoomBasicPropsUseCase.TargetProp)?.let {
            target = it
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        KLog.log("LiveRoomEditPublicStatementAndNameComponent", "onCreateView")

        // With a null parent the root's layout params are not applied, so the dialog's size comes
        // from the window `setLayout` call in `onCreateDialog`.
        return inflater.inflate(
            R.layout.layout_live_room_edit_public_statement_and_name_component,
            null
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                setWindowAnimations(R.style.DialogFadeAnimation)
                // Shows the keyboard when the dialog opens and resizes the window, so the input
                // and save button stay above the keyboard.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_TARGET, target)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    private fun setupViews() {
        // Tapping the outer container closes the dialog only when it is cancelable.
        // `dismissAllowingStateLoss` still works after state has been saved.
        findCachedView(R.id.rl_parent).also {
            it as FrameLayout?

            it?.setOnClickListener {
                if (isCancelable) {
                    dismissAllowingStateLoss()
                }
            }
        }

        findCachedView(R.id.et_content).also {
            it as EditText?

            it?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The length is measured after trimming, so surrounding spaces don't count.
                    // For example, "  abc  " counts as 3.
                    val textLength = s?.trim()?.toString()?.length ?: 0
                    val allowLength = if (target == RoomBasicPropsUseCase.TargetProp.NAME) {
                        20
                    } else {
                        500
                    }

                    // Example: 21 non-space characters under NAME give a toast, and the field is
                    // reset to the first 20. That `setText` fires this watcher again with 20
                    // characters, which takes the else branch and updates the button.
                    if (textLength > allowLength) {
                        ToastUtil.show("已超字数限制，无法继续输入")

                        // `substring` is taken from the trimmed text, so leading and trailing
                        // spaces are also removed from what stays in the field.
                        val content = s.toString().trim().substring(0, allowLength)

                        findCachedView(R.id.et_content).also {
                            it as EditText?
                            it?.setText(content)
                        }

                        // Moves the cursor to the end, since `setText` resets the selection.
                        findCachedView(R.id.et_content).also {
                            it as EditText?
                            it?.setSelection(content.length)
                        }
                    } else {
                        if (target == RoomBasicPropsUseCase.TargetProp.NAME) {
                            // The emptiness check uses the untrimmed text, so a name made only of
                            // spaces still enables saving. A bulletin is always savable.
                            setSaveButtonEnabled(s?.toString()?.isNotEmpty() ?: false)
                        } else {
                            setSaveButtonEnabled(true)
                        }
                    }


                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })
        }

        findCachedView(R.id.btn_save).also {
            it as Button?

            it?.setOnClickListener {
                val data = (findCachedView(R.id.et_content) as EditText?)?.text?.toString()
                val allowLength = if (target == RoomBasicPropsUseCase.TargetProp.NAME) {
                    20
                } else {
                    500
                }

                // These checks use the untrimmed length, unlike the watcher. For example, 20
                // characters plus a trailing space is 21 here and is rejected with a toast.
                if (target == RoomBasicPropsUseCase.TargetProp.NAME) {
                    if (allowLength < (data?.length ?: 0)) {
                        ToastUtil.show("房间名超过20个字")
                        return@setOnClickListener
                    }
                } else {
                    if (allowLength < (data?.length ?: 0)) {
                        ToastUtil.show("房间公告超过500个字")
                        return@setOnClickListener
                    }
                }

                (presenter as LiveRoomEditPresenter).save(data)
            }
        }

        // NAME gets a single line and leaves the save button in its layout state until the first
        // edit. BULLETIN gets 4 lines and enables saving at once, since an empty bulletin is
        // allowed.
        if (target == RoomBasicPropsUseCase.TargetProp.NAME) {
            findCachedView(R.id.et_content).also {
                it as EditText?

                it?.setLines(1)
            }

            findCachedView(R.id.et_content).also {
                it as EditText?

                it?.hint = "输入20个字以内的房间名"
            }

            findCachedView(R.id.tv_title).also {
                it as TextView?

                it?.text = "编辑房间名"
            }
        } else if (target == RoomBasicPropsUseCase.TargetProp.BULLETIN) {
            findCachedView(R.id.et_content).also {
                it as EditText?

                it?.setLines(4)
            }

            findCachedView(R.id.tv_title).also {
                it as TextView?

                it?.text = "编辑房间公告"
            }

            findCachedView(R.id.et_content).also {
                it as EditText?

                it?.hint = "输入房间公告内容"
            }

            setSaveButtonEnabled(true)
        }

    }

    /**
     * Replaces the field with `text`, using an empty string for null. The watcher then runs and
     * applies the cap and the button state. The cursor is placed at the end.
     */
    override fun setContent(text: String?) {
        findCachedView(R.id.et_content).also {
            it as EditText?

            it?.setText(text ?: "")
        }

        findCachedView(R.id.et_content).also {
            it as EditText?

            it?.setSelection(it.text.length)
        }
    }

    /**
     * Keeps the button's enabled flag and its background drawable in step, so a disabled button
     * also looks disabled.
     */
    private fun setSaveButtonEnabled(enabled: Boolean) {
        findCachedView(R.id.btn_save).also {
            it as Button?

            if (enabled) {
                it?.isEnabled = true
            } else {
                it?.isEnabled = false
            }
        }.also {
            it?.setBackgroundResource(
                if (enabled) {
                    R.drawable.reader_btn_selector
                } else {
                    R.drawable.reader_btn_disable
                }
            )
        }
    }

    companion object {
        private const val KEY_TARGET = "target"

        /**
         * `target` is assigned before `show`, so the fragment's `onCreate` and `setupViews` see
         * the requested mode. The fragment manager is passed to `show` as given.
         */
        fun newInstance(
            fragmentManager: FragmentManager?,
            target: RoomBasicPropsUseCase.TargetProp
        ): LiveRoomEditPublicStatementAndNameComponent {
            return LiveRoomEditPublicStatementAndNameComponent().apply {
                this.target = target
            }.also {
                it.show(fragmentManager, "LiveRoomEditPublicStatementAndNameComponent")
            }
        }
    }
}
