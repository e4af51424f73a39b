/*
 * Joins and leaves the mic waiting queue for one room, broadcasts each outcome on addRemoveSubject
 * and keeps inMicList in step. A successful join starts a heartbeat. The join stream stays open
 * until the caller's lifecycle transformer ends it, and that end calls removeFromMicList, which
 * stops the heartbeat once the server answers.
 */
package com.brilano.book.liveroom.core.waitmiclist

import com.trello.rxlifecycle2.LifecycleTransformer
import com.brilano.book.liveroom.core.waitmiclist.model.MicListResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import tv.athena.klog.api.KLog

/**
 * 排麦列表操作
 */
object WaitMicListPersistent {
    private const val TAG = "WaitMicListPersistent"

    enum class AddRemoveListResult {
        ADD_SUCCESS,
        ADD_FAIL,
        REMOVE_SUCCESS,
        REMOVE_FAIL
    }

    /**
     * A PublishSubject keeps no past values, so subscribers only see outcomes emitted after they
     * subscribe.
     */
    val addRemoveSubject: PublishSubject<AddRemoveListResult> = PublishSubject.create<AddRemoveListResult>()

    /**
     * Set to true only after a successful join and to false only after a successful removal;
     * failed calls leave it unchanged.
     */
    var inMicList = false

    /**
     * 加入排麦队列,加入成功后，会开始心跳
     */
    fun addToMicList(roomId: Long, bindUntilEvent: LifecycleTransformer<MicListResult>): Observable<MicListResult> {
        // Nothing is sent until the returned Observable is subscribed, and the caller owns that
        // subscription.
        KLog.info(TAG, "reqAddToMicList: ")
        return WaitMicListOperator.addToMicList(roomId)
                // The answer alone would complete the stream and leave the queue at once: the
                // place is kept until bindUntilEvent ends it.
                .concatWith(Observable.never())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent)
                .doOnNext { result ->
                    KLog.info(TAG, "reqAddToMicList: result:$result")
                    if (result.isSuccess) {
                        // The heartbeat starts only on a success answer; removeFromMicList is
                        // where it is stopped.
                        WaitMicListOperator.startHeartBeat(roomId, 20)
                        inMicList = true
                        addRemoveSubject.onNext(AddRemoveListResult.ADD_SUCCESS)
                    } else {
                        addRemoveSubject.onNext(AddRemoveListResult.ADD_FAIL)
                    }
                }
                .doOnError { throwable ->
                    KLog.error(TAG, "reqAddToMicList: exception:", throwable)
                    addRemoveSubject.onNext(AddRemoveListResult.ADD_FAIL)
                }
                .doOnComplete {
                    // Completion here comes from bindUntilEvent cutting the stream, so the queue
                    // is left when the lifecycle event fires; an error skips this step and
                    // triggers no removal.
                    removeFromMicList(roomId)
                }
    }

    /**
     * 离开排麦
     */
    fun removeFromMicList(roomId: Long) {
        KLog.info(TAG, "reqRemoveFromMicList: ")
        WaitMicListOperator.requestRemoveFromMicList(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Runs for every answer, success or failure, before the result is judged
                    // below.
                    WaitMicListOperator.stopHeartBeat(roomId)
                }
                .subscribe({ result ->
                    KLog.info(TAG, "reqRemoveFromMicList: result:$result")
                    if (result.isSuccess) {
                        inMicList = false
                        addRemoveSubject.onNext(AddRemoveListResult.REMOVE_SUCCESS)
                    } else {
                        addRemoveSubject.onNext(AddRemoveListResult.REMOVE_FAIL)
                    }
                }) { throwable ->
                    KLog.error(TAG, "reqRemoveFromMicList: exception:", throwable)
                    addRemoveSubject.onNext(AddRemoveListResult.REMOVE_FAIL)
                }
    }

}
