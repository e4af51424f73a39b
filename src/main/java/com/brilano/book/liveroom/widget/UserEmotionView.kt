/*
 * Plays a per-user emotion in one overlay, either as an SVGA animation parsed by SVGAParser or as
 * a timed sequence of bitmap frames from an EmotionItem. showSvga and showEmotionId ignore a
 * repeat of what is already playing for the same uid. Otherwise they stop the current playback and
 * store uid and source, then start the matching layer. Every end path hides the view, reports to
 * EmotionPlayCallback.onFinished and calls clearState: the SVGA finishing or failing, or the stay
 * timer after the frame sequence. The state these paths share is uid, emotionId, svgaSource, the
 * two Disposables and parseSeq.
 */
package com.brilano.book.liveroom.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import base.union.yy.com.liveroom.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.brilano.book.liveroom.emotion.EmotionManager
import com.brilano.book.liveroom.emotion.entity.EmotionItem
import com.brilano.book.utils.DisposableUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_user_emotion_view.view.*
import tv.athena.klog.api.KLog
import java.util.concurrent.TimeUnit

class UserEmotionView : FrameLayout {

    /**
     * Told when playback ends, fails or is interrupted by a new request. It is set to null on
     * detach.
     */
    private var callback: EmotionPlayCallback? = null

    fun setEmotionPlayCallback(callback: EmotionPlayCallback?) {
        this.callback = callback
    }


    fun getEmotionPlayCallback(): EmotionPlayCallback? {
        return callback
    }

    /**
     * Holds what is playing now. The show methods compare these to skip duplicate requests, and
     * clearState resets them.
     */
    private var emotionId: String? = null
    private var svgaSource: String? = null
    /**
     * The frame-sequence subscription and the stay timer. Both are disposed before a new frame
     * animation starts and on detach.
     */
    private var playDisposable: Disposable? = null
    private var delayDisposable: Disposable? = null

    private val svgaParser: SVGAParser = SVGAParser(context)
    /**
     * Starts at -1, and clearState resets it to 0. A request is skipped only when the stored
     * source also matches, and clearState nulls the source, so a reset uid alone never causes a
     * skip.
     */
    private var uid: Long = -1L
    /** Advanced by clearState, so a parse started before the last stop is recognised as stale. */
    private var parseSeq: Int = 0

    /**
     * The arguments differ by path. SVGA end or error passes a null emotionId. The stay timer
     * passes a null svgaSource. An interruption passes both stored values.
     */
    interface EmotionPlayCallback {

        fun onFinished(uid: Long, emotionId: String?, svgaSource: String?)
    }

    constructor(context: Context) : this(context, null, -1)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_user_emotion_view, this, true)
        // A single loop makes SVGACallback.onFinished fire once the animation plays through.
        iv_emotion_svga?.loops = 1
        iv_emotion_svga?.callback = object : SVGACallback {
            override fun onFinished() {
                visibility = View.GONE
                callback?.onFinished(uid, null, this@UserEmotionView.svgaSource)
                clearState()
            }

            override fun onPause() {
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        }
    }

    private fun showSvgaLayer() {
        visibility = View.VISIBLE
        iv_emotion_svga?.visibility = View.VISIBLE
        iv_emotion_anim?.visibility = View.GONE
        // Clears any image emotion id so a later stop or finish does not report it together with
        // the SVGA.
        emotionId = null
    }

    fun showImageLayer() {
        visibility = View.VISIBLE
        iv_emotion_svga?.visibility = View.GONE
        iv_emotion_anim?.visibility = View.VISIBLE
    }

    fun showSvga(playUid: Long, svgaUrl: String?) {
        KLog.info(TAG, "showSvga svgaData=$svgaUrl")
        // For example, showSvga(5, "a.svga") called twice returns early the second time. An empty
        // URL never matches, so it goes on to stop the current playback.
        if ((this.uid == playUid && !TextUtils.isEmpty(svgaUrl) &&
                        this.svgaSource == svgaUrl)) {
            KLog.info(TAG, "showSvga playing")
            return
        }
        // Stops any visible playback and reports it via the callback before the new request's
        // state is stored.
        val isOk: Boolean = prepareToPlay()
        if (!isOk) {
            return
        }

        if (TextUtils.isEmpty(svgaUrl)) {
            // No callback fires for the empty request itself; the view is only hidden.
            visibility = View.GONE
            return
        }

        showSvgaLayer()
        // Stored before parsing so the completion callbacks report this uid and URL.
        this.uid = playUid
        this.svgaSource = svgaUrl

        // For example, a parse starts when parseSeq is 3. A stop or finish then runs clearState,
        // which makes parseSeq 4, so the late onComplete or onError sees 3 != 4 and returns.
        val seq = parseSeq
        // Emptiness was rejected above, so the non-null assertion holds for a non-empty URL.
        svgaParser.parse(svgaUrl!!, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                KLog.info(TAG, "startAnim onComplete-->")
                if (seq != parseSeq) return
                val svgaDrawable = SVGADrawable(videoItem)
                iv_emotion_svga?.setImageDrawable(svgaDrawable)
                iv_emotion_svga?.startAnimation()
            }

            override fun onError() {
                KLog.info(TAG, "startAnim onError-->")
                if (seq != parseSeq) return
                visibility = View.GONE
                callback?.onFinished(uid, null, this@UserEmotionView.svgaSource)
                clearState()
            }
        })
    }

    fun showEmotionId(playUid: Long, emotionId: String) {
        KLog.info(TAG, "showEmotionIdAnim emotionId=$emotionId")
        // Uses the same duplicate rule as showSvga, but keyed on emotionId.
        if ((this.uid == playUid && !TextUtils.isEmpty(emotionId)
                        && this.emotionId == emotionId)) {
            KLog.info(TAG, "showEmotionIdAnim playing")
            return
        }
        val prepared: Boolean = prepareToPlay()
        if (!prepared) {
            return
        }
        val emotionItem: EmotionItem? = EmotionManager.getEmotionItem(emotionId)
        // An unknown id hides the view without a callback.
        if (emotionItem == null) {
            visibility = View.GONE
            return
        }

        this.uid = playUid
        this.emotionId = emotionId
        showImageLayer()
        playAnim(emotionItem)
    }

    /**
     * Always reports the interrupted item (cancelClearState = true) before the caller stores new
     * state.
     */
    private fun prepareToPlay(): Boolean {
        stopPlayback(true)
        return true
    }

    /**
     * Acts only while this view is VISIBLE; a hidden view has nothing to stop, no callback fires
     * and its state is not cleared. The flag decides whether the stopped item is reported. Detach
     * passes false.
     */
    private fun stopPlayback(cancelClearState: Boolean) {
        if (visibility == View.VISIBLE) {
            iv_emotion_anim?.setImageBitmap(null)
            iv_emotion_anim?.visibility = View.GONE
            DisposableUtils.dispose(playDisposable)
            DisposableUtils.dispose(delayDisposable)

            iv_emotion_svga?.stopAnimation(true)
            iv_emotion_svga?.visibility = View.GONE
            if (cancelClearState) {
                callback?.onFinished(uid, emotionId, svgaSource)
            }
            clearState()
        }
    }

    /**
     * Incrementing parseSeq invalidates any SVGA parse still in flight. Nulling the sources lets
     * the next request with the same source play instead of being skipped.
     */
    private fun clearState() {
        parseSeq++
        uid = 0
        svgaSource = null
        emotionId = null
    }

    /**
     * Disposes the previous stream and timer but leaves uid and emotionId as the caller set them.
     */
    fun playAnim(emotionItem: EmotionItem) {
        iv_emotion_anim?.setImageBitmap(null)

        DisposableUtils.dispose(playDisposable)
        DisposableUtils.dispose(delayDisposable)

        val intervalTime = emotionItem.interval
        // A repeatTime of 0 or less still plays the frames once. For example, 3 paths with
        // repeatTime 2 give 6 frames.
        val repeat: Long = if (emotionItem.repeatTime > 0) emotionItem.repeatTime.toLong() else 1L
        KLog.info(TAG, "playEmotionAnim," +
                "intervalTime=$intervalTime,repeat=$repeat,size=${emotionItem.emotionPaths.size}")


        //帧动画
        playDisposable = Observable.zip(Observable.fromIterable(emotionItem.emotionPaths)
                //循环次数
                .repeat(repeat),
                Observable.interval(intervalTime.toLong(), TimeUnit.MILLISECONDS), BiFunction {
                    t1: String, t2: Long ->
                    KLog.debug(TAG, "playEmotionAnim show=$t1")
                    val bitmap = BitmapFactory.decodeFile(t1)
                    // Each frame is decoded from its file path and stretched to the view's current
                    // width and height.
                    scaleBitmap(bitmap, this.width, this.height)
                }).doOnSubscribe(StartLogConsumer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Bitmap> {
                    iv_emotion_anim?.setImageBitmap(it)
                }, ErrorLogConsumer, Action {
                    KLog.info(TAG, "playEmotionAnim complete")
                    // Completion keeps the last frame shown for lastStayTime ms before the finish
                    // runs.
                    startFinishTimer(emotionItem.lastStayTime.toLong())
                })
    }

    /**
     * The success and error branches act the same way: they hide the view, report emotionId with a
     * null SVGA source, and clear state.
     */
    private fun startFinishTimer(delay: Long) {
        delayDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    KLog.info(TAG, "delayToFinish complete")
                    visibility = View.GONE
                    callback?.onFinished(uid, emotionId, null)
                    clearState()
                }, Consumer<Throwable> {
                    KLog.info(TAG, "delayToFinish=${it.message}", it)
                    visibility = View.GONE
                    callback?.onFinished(uid, emotionId, null)
                    clearState()
                })
    }

    /**
     * Scales x and y independently, so the aspect ratio is not kept. For example, a 100x50 frame
     * drawn into 200x200 uses scales 2.0 and 4.0. The final true enables filtering.
     */
    private fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        val scaleWidth: Float = newWidth.toFloat() / width
        val scaleHeight: Float = newHeight.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    override fun onDetachedFromWindow() {
        DisposableUtils.dispose(playDisposable)
        DisposableUtils.dispose(delayDisposable)
        // Passing false stops a visible playback without reporting it. The callback is then
        // nulled, so any later completion reports to no one.
        stopPlayback(false)
        callback = null
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Internal so the two log consumers in this package can share the tag.
         */
        internal const val TAG = "UserEmotionView"
    }
}
