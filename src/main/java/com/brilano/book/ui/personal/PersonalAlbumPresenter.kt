/*
 * Declares the album's server calls and drives album paging and photo deletion for
 * NewPersonalAlbumActivity. loadPhotos sets the uid and loads from offset 0. loadMore continues
 * from where the last page ended, using the uid and offset kept in this presenter, so loadPhotos
 * must be called first. Pages reach the view on the UI thread through onPhotosLoaded, together
 * with their start offset. Deletions report through onPhotoDeleted with success or failure.
 */
package com.brilano.book.ui.personal

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.core.usercenter.AlbumResp
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.ResponseToObservableMapper
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import tv.athena.klog.api.KLog

/** The album's server calls. */
interface AlbumNetApi {
    /**
     * offset counts the photos already fetched, not a page number, as load passes it.
     */
    @GET("/audio/usercenter/album")
    fun reqAlbum(@Query("uid") uid: Long, @Query("offset") offset: Int): Observable<ApiResponse<AlbumResp>>

    /** type 1 adds the photo at url and answers its id; type 2 deletes the photo id. */
    @FormUrlEncoded
    @POST("/audio/usercenter/photo")
    fun modifyPhoto(@Field("type") type: Int, @Field("url") url: String, @Field("id") id: String): Observable<ApiResponse<String>>
}

/** Adds (type 1) or deletes (type 2) an album photo; answers the photo's id. */
fun AudioUserCenterApi.modifyPhoto(type: Int, url: String, id: String): Single<String> =
    ReaderNetServices.getService(AlbumNetApi::class.java).modifyPhoto(type, url, id)
        .flatMap(ResponseToObservableMapper()).singleOrError()

/**
 * Loads a user's album page by page and deletes photos, answering NewPersonalAlbumActivity.
 */
class PersonalAlbumPresenter : LifecyclePresenter<NewPersonalAlbumActivity>() {

    private var uid = 0L
    // This is how many photos have been fetched so far; the next loadMore starts here.
    private var offset = 0

    fun loadPhotos(uid: Long) {
        this.uid = uid
        load(0)
    }

    fun loadMore() = load(offset)

    private fun load(from: Int) {
        ReaderNetServices.getService(AlbumNetApi::class.java).reqAlbum(uid, from)
            .flatMap(ResponseToObservableMapper())
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(ThreadExecutor.IO.scheduler)
            .observeOn(PostThread.UIThread.scheduler)
            .subscribe({ resp ->
                val photos = resp.aryAlbum.orEmpty().map { PhotoBiz(it, 1, false) }
                // For example, if loadPhotos returns 20 photos, offset becomes 20. loadMore then
                // asks from 20 and, with 5 more, offset becomes 25. An empty page leaves offset
                // unchanged.
                offset = from + photos.size
                // from lets the view tell a first page (0) from an appended one.
                view?.onPhotosLoaded(from, photos)
            }, { KLog.error(TAG, "load album err: ${it.message}") })
    }

    fun deletePhoto(index: Int, photo: PhotoBiz) {
        // A deletion sends type 2 with the photo's URL and id; the returned value is not used.
        AudioUserCenterApi.ApiProvider2.getInstance().modifyPhoto(2, photo.photoInfo.szPhotoURL, photo.photoInfo.id)
            .subscribeOn(ThreadExecutor.IO.scheduler)
            .observeOn(PostThread.UIThread.scheduler)
            .subscribe({ view?.onPhotoDeleted(true, index, photo) }, {
                KLog.error(TAG, "delete photo err: ${it.message}")
                // a photo that can't be deleted is unselected, so the activity goes on to the next
                photo.isSelected = false
                view?.onPhotoDeleted(false, index, photo)
            })
    }

    companion object {
        private const val TAG = "PersonalAlbumPresenter"
    }
}
