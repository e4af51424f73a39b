/*
 * Serves a room's name, bulletin and app extra as one Rx stream per call, with Param.op choosing
 * the branch. SET writes through HummerNetApi. LISTEN filters HummerNetApi's basicInfoSubject for
 * the wanted type. GET reads a short-lived cache before going to the network. Fetched props are
 * kept per roomId in a companion map that every instance shares, and only clearCache empties it.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.usecase

import com.syroren.im.chatroom.ChatRoomInfo
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import tv.athena.klog.api.KLog

/**
 * 房间基础属性 use case
 *
 * 包括：房间名称、房间公告
 */
class RoomBasicPropsUseCase : UseCase<RoomBasicPropsUseCase.Result, RoomBasicPropsUseCase.Param>(ThreadExecutor.HMR_ROOM, PostThread.UIThread){

    override fun buildObservable(params: Param): Observable<Result> {
        // Kept as the most recent params; the GET branch and its log read this field.
        this.param = params
        KLog.info(TAG,"buildUseCaseObservable: params:$params")

        // SET fails with a timeout error if the write gets no reply within 10 seconds; a success
        // echoes params.value, while a failure carries only the server msg and code.
        if(params.op == OP.SET){
            return HummerNetApi.setRoomProperty(params.toBasicInfoType(),params.value)
                .timeout(10, TimeUnit.SECONDS)
                .map(Function {
                    KLog.info(TAG,"buildUseCaseObservable setRoomPropString: res:$it")
                    if(it.success){
                        Result(true, params.value, it.msg, it.code)
                    } else {
                        Result(false, msg = it.msg, code = it.code)
                    }
                }).toObservable()
        } else if(params.op == OP.LISTEN){
            // Each map the subject emits yields exactly one Result, so a map without the wanted
            // type reaches subscribers as Result(false).
            return HummerNetApi.basicInfoSubject.map(Function {
                for((k,v) in it){
                    // Null keys or values are logged and skipped, and the loop goes on to the next
                    // entry.
                    if(k != null && v != null){
                        if(k == params.toBasicInfoType()){
                            return@Function Result(true, v)
                        }
                    } else {
                        KLog.error(TAG, "onChange[bug]: sdk put invalid item in map")
                    }
                }
                return@Function Result(false)
            })
        } else if(params.op == OP.GET){
            // The param field was just set to params, so this resolves to params.roomId; a roomId
            // of 0 is passed on unchanged.
            val roomId = if(param?.roomId!! != 0L) param?.roomId!! else params.roomId
            // concat subscribes to the network only after the cache Observable completes empty,
            // and firstElement keeps the first emission, so a fresh cache hit skips the request
            // entirely.
            return Observable.concat(getPropsFromCache(roomId),
                HummerNetApi.getRoomProps(roomId) // 网络请求
                    .timeout(10, TimeUnit.SECONDS)
                    .doOnSuccess(Consumer { cacheProps(roomId, it) })
                    .toObservable()
            ).firstElement()
                .map(Function {
                    KLog.info(TAG, "HummerNetApi.getRoomProps: mParam:$param thread:${Thread.currentThread()}")
                    // Picks the field for the target property; for example, BULLETIN yields
                    // Result(true, it.bulletin).
                    when(params.toBasicInfoType()){
                        ChatRoomInfo.BasicInfoType.Name -> {
                            Result(true, it.name)
                        }
                        ChatRoomInfo.BasicInfoType.Bulletin -> {
                            Result(true, it.bulletin)
                        }
                        ChatRoomInfo.BasicInfoType.AppExtra -> {
                            Result(true, it.appExtra)
                        }
                        else -> throw IllegalStateException("$TAG, [bug] buildUseCaseObservable getRoomProps invalid type")
                    }
                }).toObservable()
        } else {
            return Observable.error(IllegalAccessError("params.op not match"))
        }
    }

    /**
     * The timestamp lets getPropsFromCache judge the entry's age, and a later fetch for the same
     * roomId replaces the entry.
     */
    private fun cacheProps(roomId: Long, props: ChatRoomInfo) {
        KLog.info(TAG,"HummerNetApi.getRoomProps: cache props map size:${propsCache.size}")
        propsCache.put(roomId, RoomPropsCache(props, System.currentTimeMillis()))
    }

    /**
     * An entry cached at t=1000 ms is a hit when read at t=3000 and a miss at t=3001; a miss
     * completes empty, and expired entries stay in the map.
     */
    private fun getPropsFromCache(roomId: Long): Observable<ChatRoomInfo> {
        propsCache[roomId]?.let {
            if(System.currentTimeMillis() - it.cacheTime <= cacheValidMillis){
                KLog.info(TAG, "getPropsFromCache: cache hit!")
                return Observable.just(it.chatRoomInfo)
            }
        }
        return Observable.empty()
    }

    private var param:Param? = null

    /**
     * roomId defaults to 0, and value is read only by the SET branch.
     */
    class Param(private val targetProp: TargetProp, val value: String?, val op: OP, val roomId:Long = 0L) {

        fun toBasicInfoType(): ChatRoomInfo.BasicInfoType {
            return when (targetProp) {
                TargetProp.NAME -> ChatRoomInfo.BasicInfoType.Name
                TargetProp.BULLETIN -> ChatRoomInfo.BasicInfoType.Bulletin
                TargetProp.APP_EXTRA -> ChatRoomInfo.BasicInfoType.AppExtra
            }
        }

        override fun toString(): String {
            return "Param(targetProp=$targetProp, value=$value, op=$op})"
        }
    }

    /**
     * A false success with a null result marks a failed write or a LISTEN emission without the
     * wanted type.
     */
    data class Result(val success: Boolean, val result: String? = null, private val msg: String? = null, val code: Int = 0) {
    }

    data class RoomPropsCache(val chatRoomInfo: ChatRoomInfo, val cacheTime: Long){

    }

    /**
     * 用于区分网络请求的类型
     */
    enum class OP{
        SET,
        GET,
        LISTEN;
    }

    /**
     * 房间基础属性有：名称、公告、AppExtra
     */
    enum class TargetProp{
        NAME,
        BULLETIN,
        APP_EXTRA
    }

    companion object {
        var TAG = "RoomBasicPropsUseCase"
            private set
        /**
         * Maximum age in milliseconds for a cached entry to count as a hit.
         */
        private var cacheValidMillis = 2000
        /**
         * Shared by all instances, so concurrent GETs read and write it without extra locking; 4
         * is only the initial capacity.
         */
        private val propsCache: ConcurrentHashMap<Long, RoomPropsCache> = ConcurrentHashMap(4)

        /**
         * Forces the next GET for any room to go to the network.
         */
        fun clearCache() {
            propsCache.clear()
        }
    }

}
