/*
 * Submits user feedback through FeedbackUseCase and drives a loading dialog from the progress
 * states it emits. A START result shows the dialog and starts a ticker whose completion or failure
 * dismisses it; FINISH closes the dialog and the activity; upload, log-collection or timeout
 * failures only dismiss it. loadingDialog and disposable are shared by the observer callbacks, the
 * ticker and onDestroy, which tears all of them down. onCreate has to run before submitFeedback,
 * because it creates the lateinit use case.
 */
package com.brilano.book.ui.personal.presenter

import android.os.Bundle
import com.brilano.book.R
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.personal.component.FeedBackActivity
import com.brilano.book.ui.personal.repos.FeedbackRepos
import com.brilano.book.ui.personal.usecase.FeedbackUseCase
import com.brilano.book.ui.widget.RotateImageView
import com.brilano.book.utils.DisposableUtils
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.disposables.Disposable
import tv.athena.klog.api.KLog
import java.util.concurrent.TimeUnit

class FeedBackPresenter : LifecyclePresenter<FeedBackActivity>() {

    /**
     * Assigned in onCreate; submitFeedback and onDestroy both read it, so neither may run before
     * onCreate.
     */
    private lateinit var feedBackUseCase: FeedbackUseCase
    /**
     * Created on the first START and reset to null on every dismissal, so a later START builds a
     * fresh one.
     */
    private var loadingDialog: DialogManager? = null
    /**
     * Ticker subscription; each START disposes the previous one before replacing it.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feedBackUseCase = FeedbackUseCase()
    }

    fun submitFeedback(msg: String, phone: String, imageList: List<String>) {
        KLog.info(TAG, "submitFeedback{msg=" + msg + ",phone=" + phone+","+imageList.size+"}")
        feedBackUseCase.execute(object : DisposableObserver<FeedbackRepos.FeedBackResp?>() {
            override fun onComplete() {
                KLog.info(TAG, "onComplete")
            }

            override fun onNext(t: FeedbackRepos.FeedBackResp?) {
                KLog.info(TAG, "onNext t=" + t)
                handleResponse(t)
            }

            fun handleResponse(t: FeedbackRepos.FeedBackResp?) {
                // A null response or any result not listed here leaves the dialog as it is.
                if (t?.result == FeedbackRepos.FeedBackResp.Result.START) {
                    getDisposables();
                } else if (t?.result == FeedbackRepos.FeedBackResp.Result.FINISH) {
                    closeAndFinish()
                } else if (t?.result == FeedbackRepos.FeedBackResp.Result.UPLOAD_FAIL || t?.result == FeedbackRepos.FeedBackResp.Result.COLLECT_LOG_FAIL || t?.result == FeedbackRepos.FeedBackResp.Result.TIME_OUT) {
                    loadingDialog?.dismissDialog()
                }
            }

            override fun onError(e: Throwable?) {
                KLog.info(TAG, "onError e=" + e)
                // The dialog and ticker are torn down on the UI thread, where the dialog is shown.
                view?.runOnUiThread {
                    DisposableUtils.dispose(disposable)
                    loadingDialog?.dismissDialog()
                    loadingDialog = null
                }
            }
        }, FeedbackRepos.FeedbackRequest(msg, phone,imageList))
    }

    private fun getDisposables() {
        view?.runOnUiThread {
            // The view null check guards the !! below; an existing dialog is reused.
            if (loadingDialog == null && view != null) {
                loadingDialog = DialogManager(view!!)
            }
            loadingDialog?.showLoadingDialog("提交中...", false)
            loadingDialog?.dialog?.findViewById<RotateImageView>(R.id.state_img)?.startAnim()
            // Starts the fallback dismissal ticker once the dialog is showing.
            disposeAll()
        }
    }

    private fun disposeAll() {
        DisposableUtils.dispose(disposable)
        // With count 300, no initial delay and a one-second period, ticks 0 to 299 arrive at
        // seconds 0 to 299, and completion at about 299 s dismisses the dialog if FINISH has not
        // done so already.
        disposable = Observable.intervalRange(0, 300, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(ThreadExecutor.IO.scheduler)
            .observeOn(ThreadExecutor.UITHREAD.scheduler)
            .subscribe(TickConsumer,{ e ->
                KLog.e(TAG, "delayToDismissDialog" + " e=" + e.message)
                loadingDialog?.dismissDialog()
                loadingDialog = null
            },{
                KLog.info(TAG, "delayToDismissDialog"+" end")
                loadingDialog?.dismissDialog()
                loadingDialog = null
            })

    }

    private fun closeAndFinish() {
        loadingDialog?.dismissDialog()
        loadingDialog = null
        view?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog and stops both the ticker and the use case, so no callback touches
        // the view after destruction.
        loadingDialog?.dismissDialog()
        loadingDialog = null
        DisposableUtils.dispose(disposable)
        feedBackUseCase.dispose()
    }

    companion object {
        const val TAG = "FeedBackPresenter"
    }
}
