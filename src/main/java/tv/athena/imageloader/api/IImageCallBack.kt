package tv.athena.imageloader.api

/**
 * Receives a loaded resource, or the news that loading failed.
 */
interface IImageCallBack<T> {

    fun onLoadSucceeded(resource: T)

    fun onLoadFailed()
}
