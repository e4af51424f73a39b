/*
 * Asks the personal API whether the user with the given uid has a bound phone and returns the
 * answer as a Boolean Observable. The UseCase base runs that Observable using the supplied thread
 * executor and post-execution thread.
 */
package com.brilano.book.core.personal

import com.brilano.book.core.personal.api.ModulePersonalApi
import com.brilano.book.repository.executor.PostExecutionThread
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable

class HasBinderPhoneUseCase(
    threadExecutor: ThreadExecutor?,
    postExecutionThread: PostExecutionThread?
) :
    UseCase<Boolean, HasBinderPhoneUseCase.HasBinderPhoneParam>(
        threadExecutor,
        postExecutionThread
    ) {

    /**
     * The no-argument form runs the query on the IO executor and delivers results on the UI
     * thread.
     */
    constructor() : this(ThreadExecutor.IO, PostThread.UIThread)

    private val personalApi: ModulePersonalApi = ModulePersonalApi.Provider.getInstance()

    override fun buildObservable(param: HasBinderPhoneParam): Observable<Boolean> {
        return personalApi.getHasBinderPhone(param.uid)
    }

    /**
     * uid is 0 when no value is passed.
     */
    class HasBinderPhoneParam(uid: Long = 0) {
        val uid: Long = uid
    }
}
