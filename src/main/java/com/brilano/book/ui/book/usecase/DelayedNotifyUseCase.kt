/*
 * Decides whether a reader reminder fires, and when, from the ReaderNotifyRelaxABTest kind and
 * today's count in LaunchRecord. buildObservable completes empty when the reminder is off or
 * today's limit is reached. Otherwise it waits the configured number of minutes, then emits true
 * through a GatedTransformer built from the Params subject and this use case's two schedulers.
 */
package com.brilano.book.ui.book.usecase

import com.duowan.mobile.main.kinds.Kinds
import com.brilano.book.core.kinds.ad.ReaderNotifyRelaxABTest
import com.brilano.book.env.LaunchRecord
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.rx.GatedTransformer
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class DelayedNotifyUseCase : UseCase<Boolean, DelayedNotifyUseCase.Params>(ThreadExecutor.NEW_THREAD, PostThread.UIThread) {

    override fun buildObservable(param: Params): Observable<Boolean> {

        val remindTimeGap = Kinds.of(ReaderNotifyRelaxABTest::class.java).adRemindTime
        // A gap of zero or below turns the reminder off, so the stream completes without emitting.
        if (remindTimeGap <= 0) {
            return Observable.empty()
        }

        val todayNotifyRelaxCount = LaunchRecord.getTodayNotifyRelaxCount()
        // With a daily limit of 3 and a count of 3, no timer is started.
        if (todayNotifyRelaxCount >= Kinds.of(ReaderNotifyRelaxABTest::class.java).todayRemindTimes) {
            return Observable.empty()
        }

        return Observable.timer(remindTimeGap.toLong(), TimeUnit.MINUTES).flatMap {
            val alwaysReady = Observable.just(true)
            alwaysReady.compose(GatedTransformer(param.waitUntilPass, threadExecutor.scheduler, postExecutionThread.scheduler))
        }
    }

    class Params(private val subject: BehaviorSubject<Boolean>) {
        val waitUntilPass: BehaviorSubject<Boolean>
            get() = subject
    }

}
