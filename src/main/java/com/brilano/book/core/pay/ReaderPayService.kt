/*
 * Talks to the pay backend through the Retrofit Api interface. requestOrderPay fetches an order,
 * parsePayUrl turns its szPayInfo into a sign-checked pay URL, queryPayResult2 polls the order's
 * state and reportPayFail2 reports failures. Every network call passes its ApiResponse through
 * ResponseFlatMaps.flattenResponse. Order and result errors are rewrapped in GetOrderException or
 * GetPayResultException, which log the original error when built. sendPay and onDestroy are open
 * so subclasses can override them.
 */
package com.brilano.book.core.pay

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.duowan.mobile.main.feature.Features
import com.google.gson.Gson
import com.brilano.book.core.personal.PersonalInfoManager
import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.ResponseFlatMaps
import com.brilano.book.rx.RetryWithDelay
import com.brilano.book.utils.Md5Util
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.Function
import java.net.URLDecoder
import retrofit2.http.GET
import retrofit2.http.Query
import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog

open class ReaderPayService {

    companion object {
        private const val TAG: String = "ReaderPayService"

        /**
         * Returns PayGoodsInfo("") rather than null when the text is null, empty or malformed, and
         * logs the parse error. Gson itself still yields null for the JSON literal null.
         */
        @JvmStatic
        fun parsePayGoodsInfo(payInfo: String?): PayGoodsInfo? {
            try {
                if (!TextUtils.isEmpty(payInfo)) {
                    val gson = Gson()
                    return gson.fromJson(payInfo, PayGoodsInfo::class.java)
                }
            } catch (e: Exception) {
                KLog.error(TAG, "transToPayGoodsInfo ${e.message}", e)
            }

            return PayGoodsInfo("")
        }

        /**
         * Unlike the order and result calls, errors here reach the subscriber as flattenResponse
         * emits them, without wrapping.
         */
        @JvmStatic
        fun reportPayFail2(
            orderId: String,
            goodsId: String?,
            buyWay: Int,
            goodsName: String?,
            price: Float
        ): Observable<Any> {
            KLog.info(TAG, "reportPayFail orderId=$orderId")
            return ResponseFlatMaps.flattenResponse(
                com.brilano.book.http.ReaderNetServices.getService(Api::class.java)
                    .reportPayFail(
                        orderId,
                        goodsId,
                        buyWay,
                        goodsName,
                        price
                    )
            )
        }
    }


    /**
     * Any error from the request or from flattenResponse is replaced by a GetOrderException, so
     * callers can tell order failures from pay-result failures.
     */
    fun requestOrderPay(
        goodsId: String,
        buyWay: Int
    ): Observable<PayOrderInfo> {
        KLog.info(TAG, "requestOrderPay goodsId=$goodsId")
        return ResponseFlatMaps.flattenResponse(
            com.brilano.book.http.ReaderNetServices.getService(Api::class.java)
                .getPayOrderInfo(
                    goodsId,
                    buyWay
                )
        ).onErrorResumeNext(Function<Throwable, ObservableSource<PayOrderInfo>> { error ->
            ObservableSource<PayOrderInfo> { it.onError(GetOrderException(error)) }
        })
    }

    /**
     * Polls the order's pay result. A value of 0 is thrown as an exception inside doOnNext so that
     * retryWhen resubscribes under RetryWithDelay(3, 3000). A value of 2 also triggers
     * PersonalInfoManager.queryPersonInfo before it is emitted. Errors left after retrying become
     * GetPayResultException.
     */
    fun queryPayResult2(orderId: String): Observable<Int> {
        KLog.info(TAG, "queryPayResult orderId=$orderId")
        return ResponseFlatMaps.flattenResponse(
            com.brilano.book.http.ReaderNetServices.getService(Api::class.java)
                .queryPayResult(orderId)
        )
            .doOnNext {
                KLog.info(TAG, "queryPayResult it = $it")
                when(it){
                    0 -> throw Exception("pay result call back is waiting")
                    2 -> PersonalInfoManager.queryPersonInfo()
                }
            }
            .retryWhen(RetryWithDelay(3, 3000))
            .onErrorResumeNext(Function<Throwable, ObservableSource<Int>> { error ->
                ObservableSource<Int> { it.onError(GetPayResultException(error)) }
            })
    }

    open fun sendPay(activity: Activity?, payOrderInfo: PayOrderInfo?): Single<PayStatus> {
        KLog.info(TAG, "sendPay")
        return Single.create {
            PayStatus.PAY_FAIL
        }
    }

    /**
     * Query names are case-sensitive (goodsID, orderID, buyWay). Each reply is an ApiResponse that
     * flattenResponse unwraps.
     */
    interface Api {

        @GET("/vip/pay")
        fun getPayOrderInfo(
            @Query("goodsID") goodsID: String?,
            @Query("buyWay") buyWay: Int?
        ): Observable<ApiResponse<PayOrderInfo>>

        @GET("/vip/payerr")
        fun reportPayFail(
            @Query("orderID") orderID: String?,
            @Query("goodsID") goodsID: String?,
            @Query("buyWay") buyWay: Int,
            @Query("goodsName") goodsName: String?,
            @Query("price") price: Float
        ): Observable<ApiResponse<Any>>

        @GET("/vip/searchpay")
        fun queryPayResult(
            @Query("orderID") orderID: String?
        ): Observable<ApiResponse<Int>>
    }

    /**
     * szPayInfo holds the URL-encoded query string that parsePayUrl decodes and checks.
     */
    @ProguardKeepClass
    data class PayOrderInfo(
        var nPrice: Float = 0.0f,
        var szName: String = "",
        var szOrderID: String = "",
        var szPayInfo: String = ""
    ) {
        override fun toString(): String {
            return "PayOrderInfo(nPrice=$nPrice, szName='$szName', szOrderID='$szOrderID', szPayInfo='$szPayInfo')"
        }
    }

    @ProguardKeepClass
    data class PayGoodsInfo(
        var goodsId: String?,
        var price: Float = 0.0f,
        var name: String = ""
    )

    /**
     * Builds this wrapper and logs the wrapped error at that moment, so each error the service
     * rewraps is logged once where it happens.
     */
    class GetOrderException(e: Throwable) : Exception() {
        init {
            KLog.error("ReaderPayService", e.message.toString(), e)
        }
    }

    class GetPayResultException(e: Throwable) : Exception() {
        init {
            KLog.error("ReaderPayService", e.message.toString(), e)
        }
    }

    class PayException(e: Throwable) : Exception() {
        init {
            KLog.error("ReaderPayService", e.message.toString(), e)
        }
    }


    /**
     * Returns the payUrl from the signed data block. It returns "" when szPayInfo is empty,
     * parsing throws, or the sign does not match.
     */
    protected fun parsePayUrl(payInfo: PayOrderInfo?): String {
        var payUrl = ""
        try {
            if (!TextUtils.isEmpty(payInfo?.szPayInfo)) {
                // The decoded szPayInfo is only a query string, so a fixed host is put in front to
                // let Uri read its parameters. For example, "sign%3Dab%26data%3Dx" decodes to
                // "sign=ab&data=x".
                val jsonUrl = "https://service.payhost.example?" + URLDecoder.decode(
                    payInfo?.szPayInfo,
                    "UTF-8"
                )
                val uri = Uri.parse(jsonUrl)
                uri.getQueryParameter("appId")
                val sign = uri.getQueryParameter("sign")
                val data = uri.getQueryParameter("data")
                val gson = Gson()
                var dataInfo = gson.fromJson(data, PayDataInfo::class.java)
                // The sign is checked against the raw data string rather than the parsed object,
                // so the bytes must be hashed exactly as received.
                val checkSignOk = checkPaySign(sign, data)
                if (!checkSignOk) {
                    KLog.debug(TAG, "验签名失败")
                    return ""
                }
                return dataInfo?.payUrl ?: ""
            }
        } catch (e: Exception) {
            KLog.e(TAG, "e=${e.message}")
        }
        return payUrl
    }

    // The sign is the md5 of the data joined with the key of the current environment
    private fun checkPaySign(sign: String?, data: String?): Boolean {
        // For data {"payUrl":"u"} the hashed text is data={"payUrl":"u"}&key= followed by the key.
        // Non-production environments swap in the test key before hashing.
        var checkData = "data=$data&key=YOUR_PAY_SIGN_KEY"
        val httpEnvSetting = Features.of(HttpEnvSetting::class.java)
        if (!httpEnvSetting.isProduction()) {
            checkData = "data=$data&key=YOUR_TEST_PAY_SIGN_KEY"
            KLog.info(TAG, "checkPayInfoSign 测试环境")
        }
        val md5Value = Md5Util.md5(checkData)
        KLog.info(TAG, "md5Value=$md5Value  sign=$sign")
        // A null or empty sign always fails. The comparison is exact, so sign and the Md5Util
        // output must agree in letter case.
        return if (!TextUtils.isEmpty(sign) && md5Value == sign) true else false
    }

    open fun onDestroy() {
        KLog.info(TAG, "onDestroy")
    }
    enum class PayStatus {
        GET_PAY_INFO_SUCCESS,

        GET_PAY_INFO_FAIL,

        PAY_SUCCESS,

        PAY_FAIL,

        PAY_CANCEL;
    }
}
