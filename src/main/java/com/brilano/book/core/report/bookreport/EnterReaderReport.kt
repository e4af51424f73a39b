/*
 * Reports a book's enter_reader event through ReportApi as a UseCase whose Observable emits the
 * server's String reply. Callers pass Params holding the book id and a firsttime value.
 */
package com.brilano.book.core.report.bookreport

import com.brilano.book.core.report.ReportApi
import com.brilano.book.repository.executor.PostExecutionThread
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.utils.CopyrightUtils
import io.reactivex.Observable

class EnterReaderReport protected constructor(threadExecutor: ThreadExecutor, postExecutionThread: PostExecutionThread) :
    UseCase<String, EnterReaderReport.Params>(threadExecutor, postExecutionThread) {

    private var api: ReportApi

    init {
        this.api = ReportApi.Provider.getInstance()
    }

    /**
     * The no-argument constructor fixes the base UseCase to ThreadExecutor.IO and
     * PostThread.UIThread.
     */
    constructor() : this(ThreadExecutor.IO, PostThread.UIThread) {}

    class Params(val bookId: String?, val firsttime: Int)

    /**
     * Keys are bookId, the fixed type enter_reader, and firsttime. A null bookId is passed to put
     * unchanged.
     */
    override fun buildObservable(params: Params): Observable<String> {
        val param = CopyrightUtils()
        param.put("bookId", params.bookId)
        param.put("type", "enter_reader")
        param.put("firsttime", params.firsttime)
        return api.report(param)
    }

}
