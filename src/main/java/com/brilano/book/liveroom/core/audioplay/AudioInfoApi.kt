/*
 * Declares the audio playback contract: paging play records, getting the current file,
 * downloading, playing, pausing, resuming and seeking, plus a banned check. Only
 * reqAudioRecordInfo has a body. It calls the Retrofit service from ReaderNetServices, maps the
 * response with RecordInfoMapper, and singleOrError fails unless exactly one item arrives.
 * ApiAccessor returns AudioInfoProvider.instance.
 */
package com.brilano.book.liveroom.core.audioplay

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.repository.RecordInfoMapper
import io.reactivex.Single
import io.reactivex.Observable
import java.io.File

interface AudioInfoApi {
    fun reqAudioRecordInfo(pageIndex: Int, pageSize: Int) : Single<AudioFileInfo> {
        return ReaderNetServices.getService(AudioInfoNetApi::class.java).reqAudioRecordInfo(pageIndex, pageSize).map(RecordInfoMapper()).singleOrError()
    }
    fun getCurrentAudioFile() : FileElement?
    fun downloadAudioFile(fileElement: FileElement) : Observable<File>
    fun playAudioFile(fileElement: FileElement, file: File)

    fun pauseAudioFile(fileElement: FileElement)
    fun resumeAudioFile(fileElement: FileElement)
    fun seekForward(millis :Long)
    fun stopAutoPlayNext()

    fun reqIsBannnedFileAudio() : Single<Boolean>

    object ApiAccessor {
        fun getApi(): AudioInfoApi = AudioInfoProvider.instance
    }
}
