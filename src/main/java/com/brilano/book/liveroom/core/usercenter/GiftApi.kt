/*
 * Looks up a user's gift count and gift rank, each returned as a Single. The interface's private
 * singleton implementation forwards to GiftRequests, and outside code reaches it only through
 * GiftApiHolder. Each request picks a relative path in production or a host-prefixed test URL
 * otherwise. It then calls the Retrofit GiftNetApi, maps the response with RecordInfoMapper and
 * turns the stream into a Single.
 */
package com.brilano.book.liveroom.core.usercenter

import com.duowan.mobile.main.feature.Features
import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.repository.RecordInfoMapper

import io.reactivex.Single

import tv.athena.klog.api.KLog

interface GiftApi {
    fun reqGiftCount(uid: Long): Single<RecvSendCount>
    fun reqGiftRank(uid: Long): Single<GiftRank>

    private object GiftApiImpl : GiftApi {
        override fun reqGiftCount(uid: Long): Single<RecvSendCount> {
            return GiftRequests.requestGiftCount(this, uid)
        }

        override fun reqGiftRank(uid: Long): Single<GiftRank> {
            return GiftRequests.requestGiftRank(this, uid)
        }
    }

    object GiftApiHolder {
        fun provideApi(): GiftApi {
            return GiftApiImpl
        }
    }

    object GiftRequests {
        /**
         * 礼物排行接口
         */
        fun requestGiftRank(api: GiftApi, uid: Long): Single<GiftRank> {
            var url = HttpEnvSetting.hostOr("http://test-server.example/revenue/searchrank")
            // In production the test URL is replaced with a relative path, which Retrofit resolves
            // against its base URL.
            if (Features.of(HttpEnvSetting::class.java).isProduction()) {
                url = "/revenue/searchrank"
            }
            KLog.debug("AudioUserCenterApi", "reqGiftRank: url= $url")
            // singleOrError fails if the Observable completes empty or emits more than one item.
            return ReaderNetServices.getService(GiftNetApi::class.java).reqGiftRank(url, uid)
                    .map(RecordInfoMapper()).singleOrError()
        }

        /**
         * 获取用户收到礼物个数、送礼个数
         */
        fun requestGiftCount(api: GiftApi, uid: Long): Single<RecvSendCount> {
            // Makes the same environment choice as requestGiftRank, written as one expression.
            val url = if (Features.of(HttpEnvSetting::class.java).isProduction()) {
                "/revenue/getusergift"
            } else {
                HttpEnvSetting.hostOr("http://test-server.example/revenue/getusergift")
            }
            return ReaderNetServices.getService(GiftNetApi::class.java).reqGiftCount(url, uid)
                    .map(RecordInfoMapper()).singleOrError()
        }
    }
}
