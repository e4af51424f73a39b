/*
 * Drives the room owner's audio player view. loadPrograms and loadMore page the program list in
 * from AudioInfoApi, and playFile downloads a program and hands it to the API to play. Pause,
 * resume and seek act on the API's current file. Every subscription ends at DESTROY, and results
 * reach the view only if it is a LiveRoomAudioPlayerComponent.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.core.audioplay.AudioInfoApi
import com.brilano.book.liveroom.core.audioplay.FileElement
import com.brilano.book.liveroom.core.sdk.media.MediaSdkManager
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomAudioPlayerComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/**
 * The owner's audio player: the programs a page at a time, a program downloaded then played into
 * the room, pause, resume and seeking; at a program's end the player stops.
 */
class AudioPlayerPresenter : BasePresenter<MvpView>() {
    private val api: AudioInfoApi = AudioInfoApi.ApiAccessor.getApi()
    /**
     * The page to ask for next; it advances only after a page arrives.
     */
    private var nextPage = 1
    /**
     * loaded and total decide hasMore. With 45 programs in pages of 20, loaded goes 20, 40, 45,
     * and the third page ends paging.
     */
    private var loaded = 0
    private var total = 0
    /**
     * URLs of downloads in flight, used to drop repeated taps and cap parallel downloads.
     */
    private val downloading = HashSet<String>()

    private val player: LiveRoomAudioPlayerComponent?
        get() = view as? LiveRoomAudioPlayerComponent

    fun loadPrograms() {
        // total is not reset here; the first page's reply overwrites it.
        nextPage = 1
        loaded = 0
        loadMore()
    }

    fun hasMore() = loaded < total

    fun loadMore() {
        api.reqAudioRecordInfo(nextPage, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ info ->
                nextPage++
                total = info.nFileCount
                loaded += info.aryFile.size
                // the program playing now keeps its state in a list loaded again
                val current = api.getCurrentAudioFile()
                // Rows whose URL matches the current file are replaced by the current file object,
                // so the play state it carries reaches the list.
                player?.onProgramListLoaded(info.aryFile.map { if (it.szFileURL == current?.szFileURL) current else it })
                player?.onCurrentAudioChanged(current)
            }, {
                KLog.error(TAG, "programs page $nextPage", it)
                // On failure nextPage is unchanged, so the next loadMore asks for the same page
                // again.
                player?.onLoadComplete()
            })
    }

    fun observeAudioState() {
        MediaSdkManager.fileAudioSubject
            .filter { it.type == 1 }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({
                // Each event of type 1 stops auto-play of the next program and sets the view's
                // state to 0.
                api.stopAutoPlayNext()
                player?.updatePlayState(0)
            }, { KLog.error(TAG, "file audio", it) })
    }

    fun playFile(file: FileElement) {
        // A second tap on a program that is still downloading is ignored without telling the view.
        if (downloading.contains(file.szFileURL)) return
        // With 3 downloads in flight, a fourth is refused and the view is told the limit.
        if (downloading.size >= MAX_DOWNLOADS) {
            player?.onDownloadLimitReached(MAX_DOWNLOADS)
            return
        }
        // doFinally below removes the URL after success, failure or disposal at DESTROY, so the
        // slot is freed in every case.
        downloading.add(file.szFileURL)
        api.downloadAudioFile(file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { downloading.remove(file.szFileURL) }
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({
                api.playAudioFile(file, it)
                // The state is 1 if the file reports playing after playAudioFile, else 0.
                player?.updatePlayState(if (file.isPlaying()) 1 else 0)
            }, {
                player?.onAudioFileDownloadFailed(file, it.message)
                // Sends the API's current file again, so the view returns to what is actually
                // playing.
                player?.onCurrentAudioChanged(api.getCurrentAudioFile())
            })
    }

    fun pauseAudio() {
        api.getCurrentAudioFile()?.let {
            api.pauseAudioFile(it)
            // Pause sets view state 2 and resume sets 1. With no current file, neither call does
            // anything.
            player?.updatePlayState(2)
        }
    }

    fun resumeAudio() {
        api.getCurrentAudioFile()?.let {
            api.resumeAudioFile(it)
            player?.updatePlayState(1)
        }
    }

    fun seekBy(millis: Long) {
        api.seekForward(millis)
    }

    companion object {
        private const val TAG = "AudioPlayerPresenter"
        private const val PAGE_SIZE = 20
        private const val MAX_DOWNLOADS = 3
    }
}
