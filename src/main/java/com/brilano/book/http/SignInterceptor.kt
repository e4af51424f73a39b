/*
 * Signs each outgoing request and keeps a local estimate of server time. intercept joins the
 * sorted query parameters, the body text and a seconds timestamp into one string. It then
 * HMAC-SHA1 signs that string, Base64-encodes the result, and sends the request with timestamp and
 * signature headers. After the response arrives it logs the body in debuggable builds and passes
 * any server timestamp header to ServerTime. ServerTime's stored offset supplies the timestamp for
 * later requests and is also read by LaunchRecord.
 */
package com.brilano.book.http

import android.text.TextUtils
import android.util.Base64
import com.tencent.mmkv.MMKV
import com.brilano.book.config.BasicConfig
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import tv.athena.klog.api.KLog

/**
 * 请求前签名
 */
class SignInterceptor : Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        //拼接 参数+body+时间戳+key，HmacSHA1 签名
        var params = ""
        val request = chain.request()
        val body: RequestBody? = request.body()
        val httpUrl: HttpUrl = request.url()
        val parameterNames = httpUrl.queryParameterNames()
        val parameterNameArray = parameterNames.toMutableList()
        parameterNameArray.sortWith(ParamNameComparator)
        // queryParameterNames is a set and queryParameter returns the first value, so a repeated
        // name is signed once. Example: ?b=2&a=1 becomes a=1&b=2.
        for (i in parameterNameArray.indices) {
            val name = parameterNameArray[i]
            val value = httpUrl.queryParameter(name)
            params += if (i != parameterNameArray.size - 1) "$name=$value&" else "$name=$value"
        }
        var bodyString: String? = null
        // The body is copied into a buffer and decoded with its content-type charset, or UTF-8
        // when none is given.
        if (body != null) {
            val buffer = Buffer()
            body.writeTo(buffer)
            var charset = Charset.forName("UTF-8")
            val contentType = body.contentType()
            if (contentType != null) {
                charset = contentType.charset(charset)
            }
            bodyString = buffer.readString(charset)
        }
        // Example: params a=1 with body x=y give a=1;x=y. With no body or an empty one, the result
        // is a=1;.
        val url: String = "$params${if(!TextUtils.isEmpty(bodyString)) ";$bodyString" else ";"}"

        // Seconds, not milliseconds: the device clock plus the stored server offset.
        val timestamp: String = ServerTime.getCurrentServerTime().toString()
        val sign =
            hmacSha1Base64(url + ";" + timestamp + ";" + "YOUR_SIGN_SECRET")
        KLog.debug("SignInterceptor", "body = $bodyString")
        val proceed = chain.proceed(
            chain.request().newBuilder()
                .addHeader("x-yybook-request-timestamp", timestamp)
                .addHeader("x-yybook-request-signature", sign)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("charset", "utf-8")
                .build()
        )
        val serveTimeValue = proceed.header("x-yybook-response-server_timestamp")
        KLog.info("SignInterceptor", "response url = $httpUrl , code=${proceed.code()}")
        logResponseBody(proceed)
        try {
            if (!TextUtils.isEmpty(serveTimeValue)) {
                KLog.debug("SignInterceptor", "serveTimeValue=$serveTimeValue")
                // A non-numeric header throws here. The exception is caught and logged, and the
                // stored offset stays unchanged.
                ServerTime.updateTimeDiff(serveTimeValue?.toLong() ?: 0)
            }
        }catch (e:Exception){
            KLog.error("SignInterceptor","e=${e.message}")
        }

        return proceed
    }

    /**
     * Any exception leaves the result empty, and the request is still sent with an empty signature
     * header.
     */
    private fun hmacSha1Base64(data: String): String {
        var sign = ""
        try {
            val secret = "YOUR_SIGN_SECRET".toByteArray()
            val signingKey = SecretKeySpec(secret, "HmacSHA1")
            //获取sha1实例
            val mac = Mac.getInstance("HmacSHA1")
            //初始化
            mac.init(signingKey)
            //生成
            val rawHmac = mac.doFinal(data.toByteArray())
            //编码
            sign = Base64.encodeToString(rawHmac, Base64.NO_WRAP)
        } catch (e: Exception) {
            KLog.error("SignInterceptor", e.toString())
        }
        return sign
    }

    private object ParamNameComparator : Comparator<String> {
        /**
         * Natural String order compares UTF-16 code units, so uppercase names sort before
         * lowercase, for example Z before a.
         */
        override fun compare(key1: String, key2: String) = key1.compareTo(key2)
    }

    /**
     * Runs only in debuggable builds. It buffers the whole body and reads a clone, so the caller
     * can still read every byte. Failures are ignored.
     */
    private fun logResponseBody(response: Response) {
        val build = BasicConfig.getInstance()
        if (!build.isDebuggable()) return
        try {
            val body = response.body()?.source()
            var content: String? = null
            body?.let {
                it.request(Long.MAX_VALUE) // request the entire body.
                val buffer = it.buffer()
                content = buffer.clone()?.readString(Charset.forName("UTF-8"))
            }
            KLog.debug("SignInterceptor", "response=${content}")
        } catch (e: Exception) {
        }
    }

    /**
     * Keeps the server-minus-device offset in seconds under one MMKV key. Example: server 1000 and
     * device 990 store 10, so a later device time of 1500 yields 1510.
     */
    companion object ServerTime {

        // 记录服务器时间与本地时间的差值（秒）
        fun updateTimeDiff(serverTime: Long){
            // Zero or negative server values are ignored and the previous offset is kept.
            if (serverTime > 0) {
                val diff = serverTime - System.currentTimeMillis() / 1000
                KLog.debug("SignInterceptor","calServerTimeDis=${diff}")
                MMKV.defaultMMKV().putLong("MMKV_KEY_TIME_DIS", diff)
            }
        }
        fun getCurrentServerTime(): Long {
            val sysTime = System.currentTimeMillis() / 1000
            val timeDis = MMKV.defaultMMKV().getLong("MMKV_KEY_TIME_DIS", 0)
            KLog.debug("SignInterceptor","sysTime=${sysTime},timeDis=$timeDis" )
            return sysTime + timeDis
        }
    }
}
