/*
 * Publishing runs in two stages. pubStream first asks for RECORD_AUDIO on the started
 * FragmentActivity in front and yields one permission result. Only SUCCESS goes on to enabling the
 * engine's audio, whose result is translated into AudioPublishResult. stopPub turns the engine's
 * audio off again.
 */
package com.brilano.book.liveroom.core.sdk.forbiz

import android.Manifest
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.liveroom.core.sdk.forbiz.enums.AudioPublishResult
import com.brilano.book.liveroom.core.sdk.media.EnableAudioResult
import com.brilano.book.liveroom.core.sdk.media.MediaSdkManager
import com.brilano.book.permission.Action
import com.brilano.book.permission.PermissionHelper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * My microphone in the room's audio: publishing asks for the microphone permission on the screen
 * in front, then enables the engine's audio.
 */
object AudioPublishManager {

    /**
     * Each subscription asks for the permission again, and the create block runs on the main
     * thread because of the subscribeOn below, where the permission request has to be made.
     */
    fun pubStream(): Observable<AudioPublishResult> {
        return Observable.create<AudioPublishResult> { emitter ->
            val activity = ActivityStackMonitor.getInstance().topStartedActivity as? FragmentActivity
            // With no started FragmentActivity in front there is nowhere to ask, so a denial is
            // reported at once.
            if (activity == null) {
                emitter.onNext(AudioPublishResult.FAIL_USER_DENY_PERMISSION)
                emitter.onComplete()
                return@create
            }
            PermissionHelper.with(activity).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(Action {
                    emitter.onNext(AudioPublishResult.SUCCESS)
                    emitter.onComplete()
                })
                .onDenied(Action {
                    // Without the rationale the user chose "don't ask again".
                    val askAgain = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)
                    // For example, a first refusal usually still allows the rationale and gives
                    // FAIL_USER_DENY_PERMISSION.
                    emitter.onNext(if (askAgain) AudioPublishResult.FAIL_USER_DENY_PERMISSION
                    else AudioPublishResult.FAIL_USER_ALWAYS_DENY_PERMISSION)
                    emitter.onComplete()
                })
                .start()
        }.subscribeOn(AndroidSchedulers.mainThread()).flatMap { permitted ->
            if (permitted != AudioPublishResult.SUCCESS) {
                // A permission failure passes through unchanged, and the engine is not called.
                Observable.just(permitted)
            } else {
                // SUCCESS and FAIL_DUPLICATE_ENABLE keep their own meaning; every other engine
                // result becomes FAIL_SDK_ERROR.
                Single.create(MediaSdkManager.EnableAudioSubscriber).map { result ->
                    when (result) {
                        EnableAudioResult.SUCCESS -> AudioPublishResult.SUCCESS
                        EnableAudioResult.FAIL_DUPLICATE_ENABLE -> AudioPublishResult.FAIL_SDK_DUPLICATE_ENABLE
                        else -> AudioPublishResult.FAIL_SDK_ERROR
                    }
                }.toObservable()
            }
        }
    }

    fun stopPub() {
        // Disables the engine's audio directly, with no permission or activity check.
        MediaSdkManager.disableAudio()
    }
}
