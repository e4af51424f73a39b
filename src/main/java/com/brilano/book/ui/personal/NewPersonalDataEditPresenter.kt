/*
 * Backs the profile edit activity with two network calls to the user-center API. One loads a
 * user's profile into the view, and one submits edited profile fields. Both chains are composed
 * with `untilEvent(MvpPresenterEvent.DESTROY)`, which ties them to the presenter's destroy event.
 * Both subscribe on the IO scheduler and observe on the UI thread. Every view access uses `?.`, so
 * results that arrive while no view is attached update nothing. Toasts are still shown even then.
 */
package com.brilano.book.ui.personal

import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil

class NewPersonalDataEditPresenter: LifecyclePresenter<NewPersonalDataEditActivity>() {
    companion object

    /**
     * Shows the loading dialog and sends the five fields, plus an empty string as the last
     * argument, to `modifyUserInfo`. Both outcomes dismiss the loading dialog. Success toasts and
     * leaves the screen through `onBackPressed`. Failure toasts the error message and keeps the
     * user on the screen to retry.
     */
    fun updateUserInfo(szNickName: String,
                       szAvatar: String,
                       gender: Int,
                       szSignature: String,
                       szBirthDay: String) {

        view?.loadingDialog?.show2()

        AudioUserCenterApi.ApiProvider2.getInstance().modifyUserInfo(
            szNickName,
            szAvatar,
            gender,
            szSignature,
            szBirthDay,
            ""
        ).compose(untilEvent<Any>(MvpPresenterEvent.DESTROY))
            // work on the IO scheduler, results on the UI thread
            .subscribeOn(ThreadExecutor.IO.scheduler)
            .observeOn(PostThread.UIThread.scheduler)
            .subscribe(object: CompletableObserver{
                override fun onComplete() {
                    view?.loadingDialog?.dismissLoading2()

                    ToastUtil.show("资料修改成功")
                    view?.onBackPressed()
                }

                // The `Disposable` is not kept, so this observer never disposes the call itself.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    view?.loadingDialog?.dismissLoading2()
                    ToastUtil.show("资料修改失败:${e.message}")
                }
            })
    }

    /**
     * Requests the profile for `userId` with no loading dialog. On success and on failure alike it
     * hides the state view. Only success passes the result to `setUi`, while failure logs the
     * message and shows a generic toast.
     */
    fun loadUserInfo(userId: Long) {

        AudioUserCenterApi.ApiProvider2.getInstance().reqUserInfo(userId)
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            // work on the IO scheduler, results on the UI thread
            .subscribeOn(ThreadExecutor.IO.scheduler)
            .observeOn(PostThread.UIThread.scheduler)
            .subscribe({
                KLog.info("NewPersonalDataEditPresenter", "reqUserInfo: $it")
                view?.hideStateView()
                view?.setUi(it)
            }, {
                KLog.error("NewPersonalDataEditPresenter", "reqUserInfo: ${it.message}")
                view?.hideStateView()
                ToastUtil.show("获取数据失败")
            })

    }
}
