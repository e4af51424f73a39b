/*
 * Wraps the single YY RTC engine and its audio file player behind one shared object: init builds
 * both, and join, leave, enable-audio and open-file are SingleOnSubscribe classes meant for
 * Single.create. Join and leave do not finish inside subscribe; they park their emitter in
 * joinEmitter or leaveEmitter, and RtcEventHandler completes it when the SDK reports
 * onJoinChannelSuccess or onLeaveChannel. Microphone volume, remote speaker volume, audio quality
 * and file-player progress are pushed to subscribers through Rx subjects. init must run first;
 * until then the engine?. calls do nothing.
 */
package com.brilano.book.liveroom.core.sdk.media

import android.content.Context
import com.brilano.book.liveroom.core.sdk.forbiz.entity.FileAudioInfo
import com.brilano.book.liveroom.core.sdk.forbiz.entity.SpeakerInfo
import com.yy.yylivesdk4cloud.IYYLogCallback
import com.yy.yylivesdk4cloud.YYLiveAudioFilePlayer
import com.yy.yylivesdk4cloud.YYLiveRtcEngine
import com.yy.yylivesdk4cloud.YYLiveRtcEventHandler
import com.yy.yylivesdk4cloud.YYLiveRtcEventHandler.AudioVolumeInfo
import com.yy.yylivesdk4cloud.YYLiveRtcEventHandler.RtcStats
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import tv.athena.klog.api.KLog

/**
 *
 * 1. YY 音频流处理
 * 2. 提供针对音频流操作的响应式门面
 */
object MediaSdkManager {
    private var TAG = "MediaSdkManager"
    private var appId = 1029L

    private var engine: YYLiveRtcEngine? = null

    private var audioFilePlayer: YYLiveAudioFilePlayer? = null

    // 频道接口加入回调
    private var joinEmitter: SingleEmitter<JoinMediaRes>? = null

    private var leaveEmitter: SingleEmitter<Boolean>? = null

    // 是否处于推流状态(本地麦克风是否正常开启)
    var publishing = false

    // 音频文件播放打开状态
    var fileAudioOpen = false

    private var audioQualitySubject: BehaviorSubject<com.brilano.book.liveroom.core.sdk.media.AudioQualityInfo> =
        BehaviorSubject.create()

    // 说话的人的声音信息
    private val micVolumeInfo = SpeakerInfo(0, 0)
    val micVolumeSubject: PublishSubject<SpeakerInfo> = PublishSubject.create()
    val audioVolumeSubject: PublishSubject<Array<YYLiveRtcEventHandler.AudioVolumeInfo>> =
        PublishSubject.create()
    val fileAudioSubject: PublishSubject<FileAudioInfo> = PublishSubject.create()

    /**
     * errorCode keeps -1 unless given; JoinChannelSubscriber passes the nonzero value that
     * joinChannel returned.
     */
    class JoinMediaFailException(s: String, val errorCode: Int = -1) : Exception(s)

    /** Whether the room's sound is muted on this device. */
    private var mute = false

    /**
     * Creates the engine and its file player once; every other call of this object is skipped until
     * then.
     */
    @Synchronized
    fun init(context: Context) {
        // A second init returns here, so the engine, the file player and their callbacks are built
        // at most once, and @Synchronized keeps two racing calls from both creating an engine.
        if (engine != null) {
            return
        }
        // Registered before create, so log forwarding is already in place when the engine is
        // built.
        YYLiveRtcEngine.setLogCallback(LogCallback)
        engine = YYLiveRtcEngine.create(context, appId.toString(), 0L, RtcEventHandler())
        // The player exists only if an engine was created, and its callback is attached once,
        // here.
        audioFilePlayer = engine?.createAudioFilePlayer()?.apply { setPlayerNotify(AudioFilePlayerCallback()) }
    }

    fun isMute(): Boolean = mute

    fun setMute(mute: Boolean) {
        // The flag is stored even without an engine, so isMute reports the requested state while
        // the SDK itself stays untouched.
        this.mute = mute
        engine?.muteAllRemoteAudioStreams(mute)
    }

    /**
     * Emits 0 straight away, without touching the engine.
     */
    private object ZeroResultSubscriber : SingleOnSubscribe<Int> {
        override fun subscribe(emitter: SingleEmitter<Int>) {
            emitter.onSuccess(0)
        }
    }

    /**
     * Emits false straight away, without touching the engine.
     */
    private object FalseResultSubscriber : SingleOnSubscribe<Boolean> {
        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            emitter.onSuccess(false)
        }
    }

    // 将 SDK 日志按级别转发到 KLog
    private object LogCallback : IYYLogCallback {
        override fun onYYLogWithLevel(level: Int, tag: String, msg: String) {
            // Level 3 goes to KLog.d and 10 to KLog.info; any level outside the six listed, such
            // as 5, is dropped with no log.
            when (level) {
                0 -> KLog.verbose(tag, msg)
                1 -> KLog.debug(tag, msg)
                2 -> KLog.info(tag, msg)
                3 -> KLog.d(tag, msg)
                4 -> KLog.e(tag, msg)
                10 -> KLog.info(tag, msg)
            }
        }
    }

    object LeaveChannelSubscriber : SingleOnSubscribe<Boolean> {
        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            // onLeaveChannel completes this emitter with true. A later subscribe replaces it, so
            // only the newest leave request gets the result.
            leaveEmitter = emitter
            // Closes any playing file before leaving, which also pushes a code-4 event to
            // fileAudioSubject.
            closeFileAudio()
            // 关闭音频数据回调
            engine?.enableAudioDataIndication(false)
            // 说话人音量回调时间
            engine?.enableCaptureVolumeIndication(0, 0, 0, 0)
            micVolumeInfo.reset()
            // 离开频道
            engine?.leaveChannel()
            // Cleared as soon as leaveChannel is called, without waiting for onLeaveChannel.
            publishing = false
        }
    }

    class JoinChannelSubscriber(
        private val uid: String,
        private val token: ByteArray,
        private val channel: String
    ) : SingleOnSubscribe<JoinMediaRes> {

        /**
         * A uid that is not a number leaves micVolumeInfo.uid as it was. The Single stays pending
         * after a zero return until onJoinChannelSuccess. Without an engine, the !! throws a
         * NullPointerException, which Single.create hands on as onError.
         */
        override fun subscribe(emitter: SingleEmitter<JoinMediaRes>) {
            // Shared with JoinSuccessRunnable. A newer join replaces it, so an older subscriber is
            // never completed.
            joinEmitter = emitter
            // 接收音频数据回调
            engine?.enableAudioDataIndication(true)
            // 说话人音量回调时间
            engine?.enableCaptureVolumeIndication(500, 5, 0, 0)
            // 需要标记这个音量 volumeInfo 的用户 Id
            uid.toLongOrNull()?.let { micVolumeInfo.uid = it }

            // join
            val res =
                engine?.joinChannel(token, channel, "", uid, true)!!
            KLog.info(TAG, "joinChannel: res:$res")
            // join 请求执行成功, 并不代表加入 channel 成功, 还是要看后续的 onJoinChannelSuccess
            if (res != 0) {
                // Only a nonzero return fails at once; for example, a return of -3 becomes
                // JoinMediaFailException with errorCode -3. The disposed check skips emitting to a
                // subscriber that has already gone.
                if (!emitter.isDisposed) {
                    emitter.onError(
                        JoinMediaFailException(
                            s = "joinChannel call error code is:$res",
                            errorCode = res
                        )
                    )
                }
            }
        }
    }

    object EnableAudioSubscriber : SingleOnSubscribe<EnableAudioResult> {
        override fun subscribe(emitter: SingleEmitter<EnableAudioResult>) {
            // 设置音频流的发布模式
            engine?.publishByMode(2)

            // The result is null when there is no engine, so it falls to FAIL_UNKNOWN; -2 maps to
            // FAIL_DUPLICATE_ENABLE. The publishing flag is not changed here.
            val result = engine?.enableAudio()
            KLog.info(TAG, "enableAudio: result:$result")
            val enableResult = when (result) {
                0 -> {
                    EnableAudioResult.SUCCESS
                }
                -1 -> {
                    EnableAudioResult.FAIL_NOT_IN_CHANNEL
                }
                -2 -> {
                    EnableAudioResult.FAIL_DUPLICATE_ENABLE
                }
                else -> {
                    EnableAudioResult.FAIL_UNKNOWN
                }
            }
            // Every outcome arrives through onSuccess, and failures travel as enum values, so
            // subscribers must check the result rather than wait for onError.
            emitter.onSuccess(enableResult)
        }

    }

    /** Stops publishing my microphone. */
    fun disableAudio() {
        engine?.disableAudio()
        // Cleared whether or not an engine exists.
        publishing = false
    }

    fun closeFileAudio() {
        KLog.info(TAG, "closeFileAudio:")
        audioFilePlayer?.close()
        fileAudioOpen = false
        // The code-4 event is sent even when there is no player.
        val fileAudioInfo = FileAudioInfo(4)
        fileAudioSubject.onNext(fileAudioInfo)
    }

    /** Plays, pauses or resumes the opened file; seekFileAudio moves it on by millis. */
    fun playFileAudio() {
        audioFilePlayer?.play()
    }

    fun pauseFileAudio() {
        audioFilePlayer?.pause()
    }

    fun resumeFileAudio() {
        audioFilePlayer?.resume()
    }

    fun seekFileAudio(millis: Long) {
        // Seeking is relative to the current position: at 10000 ms, seekFileAudio(5000) seeks to
        // 15000, and a negative value moves back.
        audioFilePlayer?.let { it.seek(it.currentPlayTimeMS + millis) }
    }

    class OpenFileSubscriber(private val filePath: String) : SingleOnSubscribe<Boolean> {
        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            // fileAudioOpen is set only on true. A false result is logged and returned, leaving
            // fileAudioSubject open for later events.
            val opened = audioFilePlayer?.open(filePath)?.apply {
                // Here, this is the Boolean that open returned.
                KLog.info(TAG, "openFileAudio: opened, result=$this ")
                // Only a true result sets fileAudioOpen and emits a code-3 event.
                if (this) {
                    fileAudioOpen = true
                    val fileAudioInfo = FileAudioInfo(3)
                    fileAudioSubject.onNext(fileAudioInfo)
                } else {
                    KLog.e(TAG, "openFileAudio: open failed, path=$filePath")
                }
            }
            // opened is null when there is no player.
            emitter.onSuccess(opened)
        }

    }

    /**
     * RTC 事件回调, onCaptureVolumeIndication 包含了录音说话人的声音
     */
    class RtcEventHandler internal constructor() : YYLiveRtcEventHandler {
        // 回调加入频道成功
        private class JoinSuccessRunnable(private val joinMediaRes: JoinMediaRes) : Runnable {
            override fun run() {
                // Runs on the new thread started in onJoinChannelSuccess, so the subscriber's
                // success path runs there unless it switches threads. If no join has been
                // subscribed, the event is dropped.
                joinEmitter?.onSuccess(joinMediaRes)
            }
        }

        override fun onRecvUserAppMsgData(data: ByteArray?, uid: String?) {
            KLog.debug(TAG, "onRecvUserAppMsgData: uid:$uid")
        }

        /**
         * 返回通过 YY SDK 获取的鉴权结果
         */
        override fun onSdkAuthResult(result: Int) {
            KLog.info(TAG, "onSdkAuthResult: $result")
        }

        /**
         * 采集的本地音频流
         */
        override fun onAudioCapturePcmData(
            data: ByteArray?,
            dataSize: Int,
            sampleRate: Int,
            channel: Int
        ) {
        }

        /**
         * 播放流的数据
         */
        override fun onAudioPlayData(
            data: ByteArray?,
            cpt: Long,
            pts: Long,
            uid: String?,
            duration: Long
        ) {
        }

        override fun onAudioRenderPcmData(
            data: ByteArray?,
            dataSize: Int,
            duration: Long,
            sampleRate: Int,
            channel: Int
        ) {
        }

        /**
         * 为播放的远端音频数据的分频谱数据
         */
        override fun onAudioPlaySpectrumData(data: ByteArray?) {
        }

        /**
         * 采集音量回调
         */
        override fun onCaptureVolumeIndication(totalVolume: Int, cpt: Int, micVolume: Int) {
            // The same micVolumeInfo object is changed and sent again on every callback, so a
            // subscriber that keeps it will see later volumes appear in it.
            micVolumeInfo.volume = micVolume
            micVolumeSubject.onNext(micVolumeInfo)
        }

        // 音频播放音量回调
        override fun onAudioVolumeIndication(
            speakers: Array<AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            KLog.debug(
                TAG,
                "onAudioVolumeIndication: speakers size:${speakers?.size}, totalVolume:$totalVolume"
            )
            // A null speaker array is logged but not emitted.
            if (speakers != null) {
                audioVolumeSubject.onNext(speakers)
            }
        }

        override fun onSendAppMsgDataFailedStatus(status: Int) {
            KLog.info(TAG, "onSendAppMsgDataFailedStatus: status:$status")
        }

        override fun onConnectionLost() {
            KLog.info(TAG, "onConnectionLost")
        }

        override fun onAudioRouteChanged(routing: Int) {
            KLog.info(TAG, "onAudioRouteChanged: routing:$routing")
        }

        /** 音频质量, 延迟, 丢包 */
        override fun onAudioQuality(uid: String?, quality: Int, delay: Short, lost: Short) {
            // delay and lost are dropped. The BehaviorSubject keeps the latest reading for anyone
            // who subscribes later.
            audioQualitySubject.onNext(AudioQualityInfo(uid, quality))
        }

        override fun onJoinChannelSuccess(channel: String?, uid: String?, elapsed: Int) {
            KLog.info(
                TAG,
                "onJoinChannelSuccess: channel:$channel, uid:$uid, elapsed:$elapsed"
            )
            // Success is always reported with code 0, whatever channel and uid the SDK passed.
            val joinMediaRes = JoinMediaRes(0, "joinChannel success")
            // 在新线程中通知加入成功
            Thread(
                JoinSuccessRunnable(joinMediaRes)
            ).start()
        }

        override fun onLeaveChannel(status: RtcStats?) {
            KLog.info(TAG, "onLeaveChannel: status:${status?.temp}")
            // leaveEmitter is not cleared, so a repeated callback reaches the same emitter, and
            // Single.create ignores a second success.
            leaveEmitter?.onSuccess(true)
        }

        /**
         * 返回通过 YY Java SDK 获取的发布, 播放结果
         */
        override fun onBizAuthResult(bPublish: Boolean, result: Int) {
            KLog.info(TAG, "onBizAuthResult: bPublish:$bPublish, result:$result")
        }

        /** 错误事件 */
        override fun onError(error: Int) {
            KLog.e(TAG, "onError: error:$error")
        }

        override fun onConnectionInterrupted() {
            KLog.info(TAG, "onConnectionInterrupted: ")
        }

    }

    /**
     * Turns file-player callbacks into FileAudioInfo events: code 1 when playback ends and code 2
     * for progress.
     */
    class AudioFilePlayerCallback internal constructor() :
        YYLiveAudioFilePlayer.IYYLiveAudioFilePlayerCallback {
        override fun onAudioFilePlayEnd() {
            KLog.debug(TAG, "onAudioFilePlayEnd:")
            // Ending playback does not reset fileAudioOpen; only closeFileAudio does that.
            val fileAudioInfo = FileAudioInfo(1)
            fileAudioSubject.onNext(fileAudioInfo)
        }

        override fun onAudioFileVolume(volume: Long, currentMs: Long, totalMs: Long) {
            KLog.debug(
                TAG,
                "onAudioFileVolume: volume=$volume, currentMs=$currentMs, totalMs=$totalMs"
            )
            // Progress events carry volume and position; for example, currentMs 30000 with totalMs
            // 120000 means a quarter of the file has played.
            val fileAudioInfo = FileAudioInfo(2).apply {
                this.volume = volume
                this.currentMs = currentMs
                this.totalMs = totalMs
            }
            fileAudioSubject.onNext(fileAudioInfo)
        }
    }

}
