package tv.athena.thirdparty.http.api

/** Stand-in for the maker's third-party HTTP API (tv.athena.thirdparty.http.api): a GET request. */
interface IHttp {
    fun requestByGet(url: String, callback: IHttpCallback)
}

/** Stand-in: the answer of an [IHttp] request. */
interface IHttpCallback {
    fun onFailure(description: String, t: Throwable?)
    fun onResponse(responseCode: Int, content: String)
}
