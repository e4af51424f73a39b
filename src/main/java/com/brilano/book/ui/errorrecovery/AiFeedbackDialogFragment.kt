/*
 * A full-screen-styled dialog fragment collects star ratings for a list of feedback questions,
 * plus optional free text and contact details, and sends them through AIReadFeedbackUseCase.
 * Arguments from newInstance are read in onCreate. onViewCreated then wires the inputs and starts
 * a chain of lookups that fills the book and chapter fields used in the report. The rating widgets
 * report changes into ratedStarIndices, and the send button is enabled only while every question
 * holds a rating. Closing the dialog sends a cancel report instead, which skips the rating check.
 */
package com.brilano.book.ui.errorrecovery

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.common.base.Optional
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment
import com.brilano.book.R
import com.brilano.book.core.book.Book
import com.brilano.book.core.book.usecase.BookInfoUseCase
import com.brilano.book.core.readset.usecase.AIReadFeedbackUseCase
import com.brilano.book.liveroom.core.config.base.AiReadConfigData
import com.brilano.book.model.domain.ChapterInfo
import com.brilano.book.readerengine.tts.ReaderTTSManager
import com.brilano.book.repository.observer.CompleteIgnoringObserver
import com.brilano.book.repository.observer.SilentObserver
import com.brilano.book.ui.book.progress.BookReadProgress
import com.brilano.book.ui.book.usecase.GetChapter
import com.brilano.book.ui.book.usecase.GetReadProgress
import com.brilano.book.ui.widget.RatingStarWithQuestion
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.ScreenUtils

import io.reactivex.observers.DisposableObserver

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONObject

import tv.athena.klog.api.KLog
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtil

/**
 * @desc AI阅读反馈弹窗
 *
 */
class AiFeedbackDialogFragment : RxAppCompatDialogFragment() {

    /**
     * Read from the arguments and used for the progress and book-name lookups; the report itself
     * sends progressBookId.
     */
    var bookId: String? = null
        private set

    private var totalReadTime: Long = 0L

    private var readCharStart: Int = 0

    private var readCharOffset: Int = 0

    /**
     * Holds one widget per feedback option at the option's own index. It is assigned in
     * setupRatingViews, so submitFeedback must not run before the view is created.
     */
    private lateinit var ratingViews: Array<RatingStarWithQuestion?>

    //已经评分的选项
    private var ratedStarIndices: MutableSet<Int>? = null

    /**
     * Replaced in onCreate by the argument list; its size is the number of ratings that
     * hasAllRatings requires.
     */
    private var feedbackOptions: ArrayList<AiReadConfigData.FeedbackOption> = ArrayList()

    /**
     * These four fields keep their initial values unless the read-progress, chapter and book
     * lookups all deliver, and they are sent as they stand at submit time.
     */
    private var progressBookId: String = "123"
    private var chapterId: String = "123"
    //书名
    private var bookName: String = "123"
    //章节标题
    private var chapterTitle: String = "123"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast throws if the arguments carry no book id, and the `!!` below throws if the
            // option list is absent. Build the fragment through newInstance so that both keys are
            // set.
            bookId = it.getString(BOOK_ID_KEY) as String
            totalReadTime = it.getLong(TOTAL_READTIME)
            feedbackOptions = it.getParcelableArrayList<AiReadConfigData.FeedbackOption>(OPTION_LIST)!!
        }
        // Created here, before onViewCreated, because the rating callbacks and hasAllRatings
        // dereference it with `!!`.
        ratedStarIndices = HashSet<Int>()
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(STYLE_NO_TITLE)
        // Both touch-outside and cancel are turned off, and BackKeyListener also consumes the back
        // key, so the dialog leaves only through the close icon or a successful submit.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setOnKeyListener(BackKeyListener)
        val window = dialog.window
        if (window != null) {
            window.setWindowAnimations(R.style.DialogAnimation)
            window.setBackgroundDrawableResource(R.drawable.shape_corner_6_white)
            window.setGravity(Gravity.CENTER)
            val layoutParams = window.attributes
            // The dim flag is added, but with an amount of 0 the content behind the dialog is not
            // visibly darkened.
            layoutParams.dimAmount = 0f
            window.attributes = layoutParams
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Width is fixed at 280dp, converted to pixels for the device, and height wraps the
            // content.
            window.setLayout(ScreenUtils.dpToPx(window.context, 280f), LinearLayout.LayoutParams.WRAP_CONTENT)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.activity_ai_read_feedback, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        setupRatingViews()
    }

    private fun bindListeners() {

        val otherError = view?.findViewById<EditText>(R.id.other_error)
        otherError?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Length is measured after trimming, so leading and trailing spaces do not count
                // toward the limit.
                val currentLength = s?.toString()?.trim()?.length ?: 0
                if (currentLength > 200) {
                    ToastUtil.showToast("反馈最多包含200个字")
                    // For example, 205 trimmed characters are cut to the first 200. setText fires
                    // this watcher again, but the new length is at most 200, so it does not loop.
                    // The cursor is then moved to the end.
                    val resultStr = s.toString().trim().substring(0, 200);
                    otherError.setText(resultStr)
                    otherError.setSelection(resultStr.length)
                }
            }

        })

        val close = view?.findViewById<ImageView>(R.id.close_iv)
        close?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The cancel report is sent and the dialog is dismissed at once, without waiting
                // for the request to finish.
                submitCancel()
                dismiss()
            }

        })
        val sendAppeal = view?.findViewById<Button>(R.id.send)
        sendAppeal?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                submitFeedback()
            }
        })

        KLog.info("AiFeedbackDialogFragment", "bookId:$bookId")
        // Lookup chain: read progress for bookId, then the chapter for that progress's book and
        // chapter, then the book name and chapter title in parallel. If the progress Optional is
        // absent, nothing further runs and the fields keep their defaults.
        GetReadProgress().bindToFragment(this).execute(object : CompleteIgnoringObserver<Optional<BookReadProgress>>() {
            override fun onNext(bookReadProgressOptional: Optional<BookReadProgress>) {
                if (bookReadProgressOptional.isPresent) {
                    GetChapter().bindToFragment(this@AiFeedbackDialogFragment)
                        .execute(object : SilentObserver<Optional<ChapterInfo>>() {
                            override fun onNext(chapterOptional: Optional<ChapterInfo>) {
                                // The fields are filled only once the first chapter lookup emits;
                                // its chapterOptional value itself is not used.
                                progressBookId = bookReadProgressOptional.get().bookid
                                chapterId = bookReadProgressOptional.get().chapterId
                                readCharStart = bookReadProgressOptional.get().charProgress
                                // Both start and offset take the same charProgress value.
                                readCharOffset = bookReadProgressOptional.get().charProgress

                                //获取书名
                                BookInfoUseCase().bindToFragment(this@AiFeedbackDialogFragment)
                                    .execute(object : CompleteIgnoringObserver<Book>() {
                                        override fun onNext(bookOptional: Book) {
                                            bookName = bookOptional.szBookName
                                        }

                                        override fun onError(e: Throwable) {
                                            KLog.error("AiFeedbackDialogFragment",
                                                "GetBookInfoUseCase onError",
                                                e
                                            )
                                        }

                                    }, bookId)

                                //获取章节标题
                                GetChapter().bindToFragment(this@AiFeedbackDialogFragment)
                                    .execute(object : CompleteIgnoringObserver<Optional<ChapterInfo>>() {
                                        override fun onNext(chapterOptional: Optional<ChapterInfo>) {
                                            chapterTitle = chapterOptional.get().displayName
                                        }

                                        override fun onError(e: Throwable) {
                                        }

                                    }, GetChapter.GetChapterParams(bookId, chapterId))
                            }

                        }, GetChapter.GetChapterParams(bookReadProgressOptional.get().bookid,
                            bookReadProgressOptional.get().chapterId))
                }
            }

            override fun onError(e: Throwable) {
                KLog.error("AiFeedbackDialogFragment", "getReadProgress onError", e)
            }

        }, bookId)
    }

    private fun setupRatingViews() {
        // Slots stay null for any option whose widget was not created because the context was
        // missing.
        ratingViews = arrayOfNulls<RatingStarWithQuestion>(feedbackOptions.size)
        val reportbybutton = view?.findViewById<Button>(R.id.send)
        if (reportbybutton != null) {
            // Sending starts disabled until the rating callbacks fill every option. With an empty
            // option list, no callback ever fires, so the button stays disabled.
            reportbybutton.isEnabled = false
        }
        feedbackOptions.forEachIndexed { index, option ->
            val ratingStarWithQuestion = context?.let { RatingStarWithQuestion(it) }
            if (ratingStarWithQuestion != null) {
                ratingStarWithQuestion.setData(option.question,
                    option.answers,
                    object : RatingStarWithQuestion.RatingBarChange {
                        override fun onChange(ratingCount: Int) {
                            // A positive rating marks this index as rated, and a zero rating
                            // unmarks it. The set ignores repeated positive ratings on the same
                            // index.
                            if (ratingCount > 0) {
                                addStarRating(index)
                            } else {
                                removeStarRating(index)
                            }
                            // With three options, rating indices 0, 1 and 2 brings the set size to
                            // 3 and enables the button. Setting one back to zero drops the size to
                            // 2 and disables it again, swapping the background each time.
                            if (hasAllRatings()) {
                                view?.findViewById<Button>(R.id.send)?.isEnabled = true
                                view?.findViewById<Button>(R.id.send)?.setBackgroundResource(
                                    R.drawable.bg_soild_orange_corners_21dp)
                            } else {
                                view?.findViewById<Button>(R.id.send)?.isEnabled = false
                                view?.findViewById<Button>(R.id.send)?.setBackgroundResource(
                                    R.drawable.bg_soild_c3_corners_21dp)
                            }
                        }
                    })
                ratingViews[index] = ratingStarWithQuestion
                val linearLayout = view?.findViewById<LinearLayout>(R.id.question_container)
                linearLayout?.addView(ratingStarWithQuestion)
            }
        }
    }

    private fun removeStarRating(ratingIndex: Int) {
        // Removal is a no-op for an index that was never rated.
        if (ratedStarIndices!!.contains(ratingIndex)) {
            ratedStarIndices!!.remove(ratingIndex)
        }
    }

    private fun addStarRating(ratingIndex: Int) {
        ratedStarIndices!!.add(ratingIndex)
    }

    private fun hasAllRatings(): Boolean {
        KLog.debug("AiFeedbackDialogFragment", "starSizeSet size ${ratedStarIndices!!.size}")
        // The send button is enabled only when every option in feedbackOptions holds a
        // non-zero rating.
        return ratedStarIndices!!.size == feedbackOptions.size
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 提交评分反馈
     */
    private fun submitFeedback() {
        val jsonArray = JSONArray()
        // Each non-null widget contributes one object with its question and chosen answer, in
        // option order, under the keys as spelled here.
        ratingViews.forEach { view ->
            val jsonObject = JSONObject()
            if (view != null) {
                jsonObject.put("szQuesttion", view.question)
                jsonObject.put("szAnswer", view.answer)
                jsonArray.put(jsonObject)
            }
        }
        val otherError = view?.findViewById<EditText>(R.id.other_error)
        // Calling toString on a null text yields the string "null" when the field is not found.
        val aiTextFeedback = otherError?.text.toString()
        val contactWay = view?.findViewById<EditText>(R.id.contact_way)
        // The report uses the book id from read progress, not the bookId argument.
        sendFeedback(bookId = progressBookId,
            bookName = this.bookName,
            chapterId = chapterId,
            chapterTitle = this.chapterTitle,
            readTime = totalReadTime,
            feedbackJson = jsonArray,
            feedbackText = aiTextFeedback,
            remark = contactWay?.text.toString())
    }

    private fun submitCancel() {
        // An empty ratings array is sent, and the fixed cancel text in feedbackText lets
        // sendFeedback skip the rating check.
        val jsonArray = JSONArray()
        val contactWay = view?.findViewById<EditText>(R.id.contact_way)
        sendFeedback(
            bookId = progressBookId,
            bookName = this.bookName,
            chapterId = chapterId,
            chapterTitle = this.chapterTitle,
            readTime = totalReadTime,
            feedbackJson = jsonArray,
            feedbackText = "用户取消",
            remark = contactWay?.text.toString())
    }

    private fun sendFeedback(bookId: String, bookName: String, chapterId: String, chapterTitle: String, readTime: Long, feedbackJson: JSONArray, feedbackText: String, remark: String) {

        // Only the exact cancel text bypasses the rating check. Any other report with an unrated
        // option shows a prompt and sends nothing.
        if (!hasAllRatings() && feedbackText != "用户取消") {
            ToastUtil.show("请您对我们作出评价")
            return
        }

        AIReadFeedbackUseCase().bindToFragment(this@AiFeedbackDialogFragment)
            .execute(object : DisposableObserver<String>() {
                // The response body is ignored; success is handled in onComplete.
                override fun onNext(s: String) {

                }

                override fun onError(e: Throwable) {
                    KLog.error("AiFeedbackDialogFragment", "sendAIReadFeedback onError", e);
                    val context = context!!;
                    // Connectivity is checked after the failure to choose between a network
                    // message and a server message.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtil.show("网络异常，请检查网络");
                    } else {
                        ToastUtil.show("服务器异常");
                    }
                }

                override fun onComplete() {
                    KLog.info("AiFeedbackDialogFragment", "sendErrorRecovery onComplete");
                    // For a cancel report, completion does nothing else, since the close click has
                    // already dismissed the dialog. For a real report, the global flag is set and
                    // the dialog closes only here.
                    if (feedbackText != "用户取消") {
                        ReaderTTSManager.hasFeedBackAiRead = true;
                        ToastUtil.show("反馈成功，感谢您的宝贵意见");
                        dismiss();
                    }
                }
            },
                AIReadFeedbackUseCase.AIReadFeedbackParams(
                    bookId,
                    bookName,
                    chapterId,
                    chapterTitle,
                    readTime,
                    feedbackJson,
                    feedbackText,
                    remark))
    }


    companion object {
        private const val BOOK_ID_KEY: String = "bookId"
        private const val TOTAL_READTIME: String = "totalReadTime"
        private const val OPTION_LIST: String = "optionList"

        /**
         * The three values go into the arguments Bundle, so they are restored when the system
         * recreates the fragment, and onCreate reads them back under these keys.
         */
        @JvmStatic
        fun newInstance(
            bookId: String,
            totalReadTime: Long,
            optionList: ArrayList<AiReadConfigData.FeedbackOption>,
        ) =
            AiFeedbackDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(BOOK_ID_KEY, bookId)
                    putLong(TOTAL_READTIME, totalReadTime)
                    putParcelableArrayList(OPTION_LIST, optionList)
                }
            }
    }

    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Returning true for the back key consumes both its down and up events, so back never
            // closes the dialog. All other keys fall through to default handling.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
