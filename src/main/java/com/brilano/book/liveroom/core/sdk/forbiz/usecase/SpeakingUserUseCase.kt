package com.brilano.book.liveroom.core.sdk.forbiz.usecase

import com.brilano.book.liveroom.core.sdk.forbiz.entity.SpeakerInfo
import com.brilano.book.liveroom.core.sdk.media.MediaSdkManager
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable

/**
 * Who is speaking in the room's audio: each volume report of the audio engine as the audio uids
 * heard above silence.
 */
class SpeakingUserUseCase : UseCase<Any, SpeakingUserUseCase.Params>(ThreadExecutor.COMPUTATION, PostThread.UIThread) {

    class Params

    class Result(val speakers: List<SpeakerInfo>)

    override fun buildObservable(params: Params?): Observable<Any> {
        return MediaSdkManager.audioVolumeSubject.map { infos ->
            Result(infos.filter { it.volume > 0 }.mapNotNull { info ->
                info.uid?.toLongOrNull()?.let { SpeakerInfo(it, info.volume) }
            })
        }
    }
}
