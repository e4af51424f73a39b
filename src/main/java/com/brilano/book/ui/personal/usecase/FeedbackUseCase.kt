/*
 * Submits user feedback. buildObservable passes the request, which may be null, straight to
 * FeedbackRepos.submitFeedback and returns its observable, leaving scheduling to the UseCase base.
 */
package com.brilano.book.ui.personal.usecase

import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.ui.personal.repos.FeedbackRepos
import io.reactivex.Observable

class FeedbackUseCase : UseCase<FeedbackRepos.FeedBackResp, FeedbackRepos.FeedbackRequest>(ThreadExecutor.SINGLE, PostThread.UIThread) {

    override fun buildObservable(params: FeedbackRepos.FeedbackRequest?): Observable<FeedbackRepos.FeedBackResp> {
        return  FeedbackRepos.submitFeedback(params)
    }

    companion object
}
