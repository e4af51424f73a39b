package tv.athena.httpadapter

import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the maker's HTTP library (tv.athena.httpadapter): a request described in a block,
 * sent with OkHttp under IHttpService's settings (timeout, retries, interceptors); the body comes
 * back as text or, for other types, parsed by Gson.
 */
object HttpAdapter {
    @JvmStatic
    fun <T> request(type: Class<T>, block: RequestBuilder<T>.() -> Unit) {
        RequestBuilder(type).apply(block).enqueue()
    }
}

inline fun <reified T> httpEnqueue(noinline block: RequestBuilder<T>.() -> Unit) {
    HttpAdapter.request(T::class.java, block)
}

class RequestBuilder<T>(private val type: Class<T>) : IRequest<T> {
    private var url = ""
    private var method = "GET"
    private var text: String? = null
    private var body: RequestBody? = null
    private val headers = LinkedHashMap<String, String>()
    private var onSuccess: ((T) -> Unit)? = null
    private var onFailure: ((IRequest<T>, Throwable) -> Unit)? = null

    fun url(url: String) {
        this.url = url
    }

    fun method(method: String) {
        this.method = method
    }

    fun content(text: String) {
        this.text = text
    }

    fun content(body: RequestBody) {
        this.body = body
    }

    fun headers(headers: Map<String, String>) {
        this.headers.putAll(headers)
    }

    fun success(callback: (T) -> Unit) {
        onSuccess = callback
    }

    fun failure(callback: (IRequest<T>, Throwable) -> Unit) {
        onFailure = callback
    }

    override fun getUrl(): String = url

    override fun addHeader(name: String, value: String): IRequest<T> {
        headers[name] = value
        return this
    }

    fun enqueue() {
        val config = Axis.getService(IHttpService::class.java)?.current()
        if (config != null && config.requestInterceptors.any { !it.intercept(this) }) {
            onFailure?.invoke(this, IOException("stopped by an interceptor: $url"))
            return
        }
        val client = OkHttpClient.Builder()
            .connectTimeout(config?.requestTimeout ?: 10L, TimeUnit.SECONDS)
            .readTimeout(config?.requestTimeout ?: 10L, TimeUnit.SECONDS)
            .build()
        val requestBody = body ?: text?.let { RequestBody.create(MediaType.parse(headers["Content-Type"] ?: "text/plain"), it) }
        val builder = Request.Builder().url(url).method(method, if (method == "GET") null else requestBody ?: RequestBody.create(null, ""))
        headers.forEach { (name, value) -> builder.header(name, value) }
        send(client, builder.build(), config?.retryCount ?: 0, config, System.currentTimeMillis())
    }

    private fun send(client: OkHttpClient, request: Request, retriesLeft: Int, config: IHttpService.HttpConfig?, start: Long) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (retriesLeft > 0) {
                    send(client, request, retriesLeft - 1, config, start)
                    return
                }
                config?.responseInterceptors?.forEach { it.intercept(this@RequestBuilder, null, System.currentTimeMillis() - start, e) }
                onFailure?.invoke(this@RequestBuilder, e)
            }

            override fun onResponse(call: Call, response: Response) {
                val answer = object : IResponse<T> {
                    override fun getStatusCode(): Int = response.code()
                    override fun getHeader(name: String): String? = response.header(name)
                }
                config?.responseInterceptors?.forEach { it.intercept(this@RequestBuilder, answer, System.currentTimeMillis() - start, null) }
                val text = response.body()?.string() ?: ""
                if (!response.isSuccessful) {
                    onFailure?.invoke(this@RequestBuilder, IOException("HTTP ${response.code()} for $url"))
                    return
                }
                @Suppress("UNCHECKED_CAST")
                val value = if (type == String::class.java) text as T else Gson().fromJson(text, type)
                onSuccess?.invoke(value)
            }
        })
    }
}
