/*
 * Drives text-to-speech for the reader by feeding text segments to a TtsDelegate one utterance at
 * a time and reporting per-segment start, progress, page-turn and finish events to a TTSCallback.
 * Producers call startSpeak2 first, which clears the stopped flag, and then enqueueBag into a
 * bounded queue. A one-off consumer thread starts the first utterances, and every later segment is
 * pulled from the delegate's completion callback. Segments being spoken are kept in speakingBags
 * under generated utterance ids, so resumeSpeak can replay them in order after an internal stop.
 * Listening time is measured from start to pause or stop, sent as an analytics event and summed in
 * totalDuration.
 */
package com.brilano.book.readerengine.tts

import android.content.Context
import android.util.Log
import com.tencent.mmkv.MMKV
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.utils.MainThreadUtils
import com.yy.hiidostatis.defs.obj.Property
import tv.athena.klog.api.KLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

class ReaderTTSManager(private val callback: TTSCallback, context: Context) {

    /**
     * Capacity is MAX_QUEUE_SIZE (5), so enqueueBag blocks in put while five segments are already
     * waiting.
     */
    private val bagQueue: LinkedBlockingQueue<TtsSegment> = LinkedBlockingQueue(MAX_QUEUE_SIZE)
    /**
     * Maps utterance id to its segment from the moment startSpeak is called until onSpeakCompleted
     * removes it; stopSpeak empties it, but stopInternal leaves it alone so resumeSpeak can replay
     * what is left.
     */
    private val speakingBags = ConcurrentHashMap<String, TtsSegment>()
    private var stopped: Boolean = false
    private var startTime: Long = 0
    private var endTime: Long = 0
    var totalDuration: Long = 0
        private set
    var isSpeaking: Boolean = false
    private var speakerId: Int = 0
    private var paused: Boolean = false
    /**
     * Stays true after the consumer thread ends, so a second thread is only started after
     * stopSpeak resets it.
     */
    private var consumerRunning: Boolean = false
    // utterance id 的序号前缀
    private var utteranceCounter = 0

    var bookId: String = ""

    // AI 多角色朗读：逐句按切分信息换音色
    var isMultiSpeaker: Boolean = false

    /**
     * The speak callback is attached when the delegate is first created, so every later use of
     * proxy already reports back into this manager.
     */
    private val proxy: TtsDelegate by lazy {
        TtsDelegate(context).also {
            bindSpeakCallback(it)
        }
    }

    // 当前正在朗读的bag
    private var currentBag: TtsSegment? = null

    /**
     * Starting in the stopped state means enqueueBag only queues segments until startSpeak2 clears
     * the flag and allows the consumer thread to start.
     */
    init {
        this.stopped = true
        this.isSpeaking = false
    }

    val isStopped: Boolean
        get() = this.stopped

    fun setSpeed(speed: Int) {
        stopInternal()
        proxy.setSpeakSpeed(speed)
    }

    private fun bindSpeakCallback(delegate: TtsDelegate) {
        delegate.setSpeakCallBack(object : SpeakCallBack {

            override fun onBufferProgress(current: Int, total: Int, speaked: Int, utteranceId: String) {
            }

            override fun onSpeakBegin(utteranceId: String) {
                val bag = speakingBags[utteranceId]
                if (bag != null) {
                    val roleId = currentRoleId()
                    setCurrentBag(bag)
                    Log.d("mason", "onSpeakBegin:$utteranceId,current roleId:$roleId,bag:$bag")
                    callback.ttsSpeakBagStart(bag)
                } else {
                    Log.e(TAG, "onSpeakBegin null bag")
                }
            }

            override fun onSpeakProgress(utteranceId: String, progress: Int) {
                val bag = speakingBags[utteranceId]
                if (bag != null) {
                    callback.ttsSpeakBagProgress(bag, progress)
                } else {
                    Log.d(TAG, "onSpeakProgress null bag")
                }
            }

            override fun onSpeakPaused() {
            }

            override fun onSpeakResumed() {
            }

            override fun onSynthesizeDataArrived(utteranceId: String, data: ByteArray, length: Int) {
                Log.d("mason",  "onSynthesizeDataArrived:$utteranceId")
            }

            override fun onSynthesizeFinish(utteranceId: String) {
                Log.d("mason",  "onSynthesizeFinish:$utteranceId")
            }

            // Applies the segment's own role, pitch, speed and volume as synthesis of that
            // utterance begins, so each sentence can have a different voice.
            override fun onSynthesizeStart(utteranceId: String) {
                Log.d("mason",  "onSynthesizeStart:$utteranceId")

                val bag = speakingBags[utteranceId]
                if (bag != null) {
                    bag.speakerSetting?.let { setting ->
                        proxy.setSpeakerByRoleId(setting.roleId)
                        proxy.setSpeakPitch(setting.pitch)
                        proxy.setSpeakSpeed(setting.speed)
                        proxy.setSpeakVolume(setting.volume)
                    }
                }
            }

            // Each finished utterance pulls the next segment with consumeBag, which keeps playback
            // going after the consumer thread has ended; isAllFinish ends the session through
            // stopSpeak instead.
            override fun onSpeakCompleted(utteranceId: String, isAllFinish: Boolean) {
                val threadName = Thread.currentThread().name
                Log.d("mason", "tts complete:$utteranceId,isAllFinish:$isAllFinish,thread:$threadName,queue size:${bagQueue.size}")
                val bag = speakingBags[utteranceId]!!
                Log.d("mason", "poll bag:$bag")
                speakingBags.remove(utteranceId)

                // Only segments with a positive turnPageTimes trigger ttsPageFinish; the counter
                // is then incremented on that segment.
                if (bag.turnPageTimes > 0) {
                    Log.i(TAG, "read completed:$bag, turn page!")
                    callback.ttsPageFinish(bag)
                    // 自加
                    bag.turnPageTimes++
                }

                if (isAllFinish) {
                    stopSpeak()
                } else {
                    consumeBag()
                }
            }

            override fun onError(taskId: String, errorCode: Int) {
            }

            private fun currentRoleId() : Int {
                return 0
            }
        })
    }

    /**
     * Throws InterruptedException if the thread is interrupted while put is waiting on a full
     * queue.
     */
    @Throws(InterruptedException::class)
    fun enqueueBag(bag: TtsSegment) {
        Log.d("mason", "put bag to queue:$bag")
        bagQueue.put(bag)
        startConsumerThread()
    }

    // 从queue中消耗bag
    private fun consumeBag() {
        // Only the emptiness check is locked; poll below still returns null if another thread
        // takes the last segment in between, and then the method returns without stopping.
        synchronized(this) {
            if (bagQueue.isEmpty()) {
                Log.d(TAG, "tts consume queue empty:${bagQueue.isEmpty()}")
                return
            }
        }
        var bag: TtsSegment? = null
        try {
            bag = bagQueue.poll() ?: return
            Log.i(TAG, "take bag:${bag.text}")
        } catch (e: InterruptedException) {
            KLog.e(TAG, "consumeTTSBag fail:$e")
        }
        if (bag == null) {
            KLog.e(TAG, "consumeTTSBag bag null")
            MainThreadUtils.runOnMainThread {
                stopSpeak()
            }
            return
        }
        // Voice settings are applied here only when nothing is in flight; otherwise
        // onSynthesizeStart applies them once that utterance is reached.
        bag.speakerSetting?.let { setting ->
            if (speakingBags.isEmpty()) {
                proxy.setSpeakerByRoleId(setting.roleId)
                proxy.setSpeakPitch(setting.pitch)
                proxy.setSpeakSpeed(setting.speed)
                proxy.setSpeakVolume(setting.volume)
            }
        }
        val rawText = bag.text
        // Kotlin's String.replace with a String pattern is a literal match, so this removes only
        // the two-character sequence of a backslash and a dot, not every dot.
        val speakText = rawText.replace("\\.", "")
        val utteranceId = makeUtteranceId(speakText)
        Log.d("mason", "make utterance id:${utteranceId!!}")
        // Registered before startSpeak so that onSpeakBegin and onSpeakProgress for this id can
        // already find the segment.
        speakingBags[utteranceId] = bag
        proxy.startSpeak(speakText, utteranceId)
    }

    /**
     * The id is the running counter, a caret and at most the first five characters: with the
     * counter at 7, "HelloWorld" gives "7^Hello" and then "Hi" gives "8^Hi". The counter is never
     * reset, so ids stay unique for the life of the manager.
     */
    private fun makeUtteranceId(text: String?): String? {
        if (text == null) {
            return null
        }
        return if (text.length > 5) {
            var output = "${utteranceCounter++}^"
            output += text.substring(0, 5)
            output
        } else {
            ("${utteranceCounter++}^" + text)
        }
    }

    /**
     * Does nothing unless currently stopped; startTime is kept if a pause did not reset it, and
     * the queue is cleared so segments left from an earlier session are dropped.
     */
    @Synchronized
    fun startSpeak2() {
        Log.d("mason", "warn tts manager startSpeak called")
        if (!stopped) {
            return
        }
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        stopped = false
        bagQueue.clear()
        callback.ttsReadStart()
        Log.d(TAG, "new produce thread")
    }

    private fun startConsumerThread() {
        Log.d(TAG, "start consume:$consumerRunning")
        // The thread calls consumeBag MAX_QUEUE_SIZE times, handing up to five queued segments to
        // the delegate at once; anything queued afterwards is started from onSpeakCompleted.
        if (!consumerRunning && !stopped) {
            consumerRunning = true
            Thread(Runnable {
                Log.d(TAG, "tts start consume")
                for(i in 0 until MAX_QUEUE_SIZE) {
                    consumeBag()
                }
            }, "tts_consumer").start()
        }
    }

    /**
     * Unlike stopSpeak, this keeps speakingBags, the queue and the timing data and sends no
     * callback, so setSpeed and setSpeaker2 can change the voice and resumeSpeak can then replay
     * unfinished utterances.
     */
    private fun stopInternal() {
        proxy.stop()
        Log.d("mason", "warn set stop to true")
        this.stopped = true
        this.paused = false
    }

    fun setSpeaker2(speakerId: Int) {
        stopInternal()
        this.speakerId = speakerId
        proxy.setSpeaker(speakerId)
    }

    /**
     * The early return makes repeated calls harmless; the finish callback gets the last segment
     * that began speaking, which may be null.
     */
    @Synchronized
    fun stopSpeak() {
        if (stopped) {
            return
        }
        proxy.stop()
        stopped = true
        Log.d("mason", "warn tts stop called, set stop to true")
        consumerRunning = false
        speakingBags.clear()
        bagQueue.clear()
        callback.ttsFinish(currentBag)
        currentBag = null
        // 停止页面阅读，这里把时间数据统计一下
        endTime = System.currentTimeMillis()
        // If a pause already reported and reset startTime, startTime is 0 here and nothing is
        // reported again.
        reportStatistics(bookId, startTime, endTime)
    }

    /**
     * Reporting on pause closes the current timing interval; resumeSpeak then opens a new one
     * because startTime was reset to 0.
     */
    fun pauseSpeak() {
        Log.d(TAG, "pause() called")
        paused = true
        proxy.pause()
        // 停止页面阅读，这里把时间数据统计一下
        endTime = System.currentTimeMillis()
        reportStatistics(bookId, startTime, endTime)
    }

    fun resumeSpeak() {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // A paused delegate just resumes; after a stop, each remaining utterance is restarted
        // under its old id so the completion callbacks still find its segment.
        if (paused) {
            Log.d("mason","resume() called, call baidu tts resume")
            proxy.resume()
        } else if (stopped) {
            // 按序号重新朗读尚未完成的bag
            val keys = sortUtteranceIds(speakingBags.keys)
            // Ids are sorted by their numeric prefix, so "9^..." is replayed before "10^...".
            for (utteranceId in keys) {
                val bag = speakingBags[utteranceId]!!
                val rawText = bag.text
                val speakText = rawText.replace("\\.", "")
                proxy.startSpeak(speakText, utteranceId)
                stopped = false
                Log.d("mason", "resume called, start speak:$bag")
            }
            Log.d("mason", "warn resume called, set stop to false")
        }
        paused = false
    }

    private fun resetTimes() {
        startTime = 0
        endTime = 0
    }

    // 上报朗读时长：key1 bookId，key2 开始时间，key3 结束时间，key4 音色（AI模式为4）
    private fun reportStatistics(bookId: String, start: Long, end: Long) {
        // For start 1000 and end 4000, speakTime is 3000 and is added to totalDuration; if either
        // time is 0, nothing is reported or added.
        val speakTime = end - start
        if (start == 0L || end == 0L) {
            return
        }
        totalDuration += speakTime
        var property = Property()
        property.putString("key1", bookId)
        property.putString("key2", start.toString() + "")

        property.putString("key3", end.toString() + "")

        // Key4 is "4" in AI read mode, otherwise speakerId + 1, for example "1" for speaker 0.
        if (isInAiReadMode) {
            property.putString("key4", "4")
        } else {
            property.putString("key4", (speakerId + 1).toString() + "")
        }

        HiidoReporter2.reportEventWithProperty("10810", "0001", property)

        // Clearing both times means the next interval starts only when startSpeak2 or resumeSpeak
        // sets startTime again.
        resetTimes()
    }

    // 听书退读释放资源
    fun release() {
        // Calling release creates the delegate first if it was never used, because proxy is lazy.
        totalDuration = 0
        proxy.destory()
    }

    fun setCurrentBag(page: TtsSegment?) {
        currentBag = page
    }

    companion object {
        private var TAG = "ReaderTTSManager"
        private var MAX_QUEUE_SIZE: Int = 5

        private const val KEY_IS_IN_AI_READ_MODEL = "key_is_in_ai_read_model"
        private const val KEY_AI_FEED_BACK_SHOW_TIME = "key_ai_feed_back_show_time"
        private const val KEY_HAS_FEED_BACK_AI_READ = "has_feed_back_ai_read"

        /**
         * Kept in the default MMKV store, so the value outlives this manager and the process.
         */
        var isInAiReadMode: Boolean
            get() = MMKV.defaultMMKV().getBoolean(KEY_IS_IN_AI_READ_MODEL, false)
            set(value) { MMKV.defaultMMKV().putBoolean(KEY_IS_IN_AI_READ_MODEL, value) }

        var aiFeedBackShowTime: Long
            get() = MMKV.defaultMMKV().getLong(KEY_AI_FEED_BACK_SHOW_TIME, 0L)
            set(value) { MMKV.defaultMMKV().putLong(KEY_AI_FEED_BACK_SHOW_TIME, value) }

        var hasFeedBackAiRead: Boolean
            get() = MMKV.defaultMMKV().getBoolean(KEY_HAS_FEED_BACK_AI_READ, false)
            set(value) { MMKV.defaultMMKV().putBoolean(KEY_HAS_FEED_BACK_AI_READ, value) }

        // 按 utterance id 中 '^' 前的序号排序
        private object SpeakSortComparator : Comparator<String> {
            /**
             * Compares the integers before the first '^', which orders ids numerically rather than
             * as text.
             */
            override fun compare(lhs: String, rhs: String): Int {
                val lhsIndex = lhs.substring(0, lhs.indexOf('^')).toInt()
                val rhsIndex = rhs.substring(0, rhs.indexOf('^')).toInt()
                return lhsIndex - rhsIndex
            }
        }

        /**
         * Returns a new sorted array, so speakingBags can change while the replay loop goes over
         * it.
         */
        private fun sortUtteranceIds(keys: Set<String>) = keys.toTypedArray().apply {
            sortWith(SpeakSortComparator)
        }
    }
}
