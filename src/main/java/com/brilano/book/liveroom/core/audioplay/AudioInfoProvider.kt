/*
 * Downloads and plays programs. downloadAudioFile keeps each program in the cache under a name
 * taken from its URL and file name, and returns the cached file when it is already there.
 * playAudioFile opens that file in the engine and keeps the element as current, moving its state
 * between idle, playing and paused. The white-list request decides whether playing is banned.
 */
package com.brilano.book.liveroom.core.audioplay

import com.brilano.book.http.FileDownloader
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.core.sdk.media.MediaSdkManager
import com.brilano.book.repository.RecordInfoMapper
import io.reactivex.Observable
import io.reactivex.Single
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import java.io.File

/**
 * The owner's audio programs: a program is downloaded once into the cache and played into the room
 * through the engine's file player; only users on the server's white list may play files.
 */
class AudioInfoProvider private constructor() : AudioInfoApi {
    /**
     * The program last started. Each play replaces it, and a failed open or stopAutoPlayNext
     * clears it to null.
     */
    private var current: FileElement? = null

    override fun getCurrentAudioFile(): FileElement? = current

    override fun downloadAudioFile(fileElement: FileElement): Observable<File> {
        val dir = File(AppContext.getContext().cacheDir, "audio_program")
        // For example, a URL hash of -123 and file a.mp3 give -123_a.mp3, so the same URL with the
        // same name maps to the same cached file.
        val name = fileElement.szFileURL.hashCode().toString() + "_" + fileElement.szFileName
        val file = File(dir, name)
        // A file already there is returned with no network call.
        if (file.isFile) {
            return Observable.just(file)
        }
        dir.mkdirs()
        return FileDownloader().download(fileElement.szFileURL, dir.path, name)
    }

    override fun playAudioFile(fileElement: FileElement, file: File) {
        // The earlier program is marked idle before the new one becomes current, so it no longer
        // shows as playing.
        current?.setIdle()
        current = fileElement
        // blockingGet waits on the calling thread until the engine reports whether it opened the
        // file.
        val opened = Single.create(MediaSdkManager.OpenFileSubscriber(file.path)).blockingGet()
        KLog.info(TAG, "play ${fileElement.szFileName}: opened=$opened")
        if (opened) {
            MediaSdkManager.playFileAudio()
            fileElement.setPlaying()
        } else {
            fileElement.setIdle()
            current = null
        }
    }

    /**
     * The engine call takes no element, so it pauses whatever file is open; only the given
     * element's state changes.
     */
    override fun pauseAudioFile(fileElement: FileElement) {
        MediaSdkManager.pauseFileAudio()
        fileElement.setPause()
    }

    override fun resumeAudioFile(fileElement: FileElement) {
        MediaSdkManager.resumeFileAudio()
        fileElement.setPlaying()
    }

    override fun seekForward(millis: Long) {
        MediaSdkManager.seekFileAudio(millis)
    }

    /** Ends the current program without going on to another. */
    override fun stopAutoPlayNext() {
        MediaSdkManager.closeFileAudio()
        current?.setIdle()
        current = null
    }

    /**
     * Banned means off the white list: any nInWhiteList other than 1, e.g. 0, gives true.
     * singleOrError fails if the request emits no item.
     */
    override fun reqIsBannnedFileAudio(): Single<Boolean> =
        ReaderNetServices.getService(AudioInfoNetApi::class.java).reqInWhiteList()
            .map(RecordInfoMapper())
            .map { it.nInWhiteList != 1 }
            .singleOrError()

    companion object {
        private const val TAG = "AudioInfoProvider"
        // The constructor is private, so this is the one instance.
        val instance = AudioInfoProvider()
    }
}
