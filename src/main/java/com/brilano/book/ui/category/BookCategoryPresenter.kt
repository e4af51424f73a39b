/*
 * Loads the top-level category list and the default search hint for BookCategoryFragment.
 * getDisposables wraps CategoryRepository.getFirstTypeList in a use case that runs on IO and
 * reports on the UI thread, and registers it with addDisposable. It then shows the outcome in the
 * view as a list, a no-network page or a no-data page. querySearchHint runs DefaultKeyWordUseCase
 * tied to the fragment's lifecycle and puts the first returned word in the search box. Each
 * callback checks view for null, so results that arrive after the view is gone are dropped.
 */
package com.brilano.book.ui.category

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brilano.book.core.category.CategoryRepository
import com.brilano.book.core.category.FirstTypeCategoryItem
import com.brilano.book.core.search.WordEntity
import com.brilano.book.core.search.usercase.DefaultKeyWordUseCase
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.utils.NetworkUtils
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import java.net.UnknownHostException

class BookCategoryPresenter : LifecyclePresenter<BookCategoryFragment>() {
    companion object {
        const val TAG = "BookCategoryPresenter"
    }

    private val firstTypeUseCase: CategoryRepository = CategoryRepository()

    fun getDisposables() {
        val tabFetchUseCase = object : UseCase<List<FirstTypeCategoryItem>, Void>(ThreadExecutor.IO, PostThread.UIThread) {
            override fun buildObservable(param: Void?): Observable<List<FirstTypeCategoryItem>> {
                return firstTypeUseCase.getFirstTypeList()
            }
        }

        addDisposable(tabFetchUseCase)

        tabFetchUseCase.execute(object : DefaultObserver<List<FirstTypeCategoryItem>>() {
            override fun onError(e: Throwable?) {
                KLog.e(TAG, "tabFetchUseCase error:$e")
                view?.let {
                    // An UnknownHostException is taken as no network; any other error shows the
                    // no-data page.
                    if (e is UnknownHostException){
                        it.showNoNetWork()
                    }else{
                        it.showNoData()
                    }
                }
            }

            override fun onNext(result: List<FirstTypeCategoryItem>?) {
                KLog.logFormat(TAG, "tabFetchUseCase getFstSndTypeData:%s", result)
                view?.let {
                    // A null or empty result shows the no-network page only when the device is
                    // offline; otherwise it is still passed to setFirstTypeList.
                    if (result == null || result.isEmpty()) {
                        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                            it.showNoNetWork()
                        } else {
                            it.setFirstTypeList(result)
                        }
                    } else {
                        it.setFirstTypeList(result)
                    }
                }
            }

        },null)
    }

    fun querySearchHint() {

        // The params 0 and 1 are passed to DefaultKeyWordParam as they stand, and onError does
        // nothing, so a failure leaves the hint untouched.
        DefaultKeyWordUseCase().bindToFragment(view as LifecycleProvider<FragmentEvent>?)
                .execute(object : DisposableObserver<List<WordEntity>>() {
                    override fun onNext(rsp: List<WordEntity>?) {
                        KLog.log(TAG, "DefaultKeyWordRsp=" + rsp!!.toString())
                        if(rsp.isNotEmpty()){
                            view?.setSearchHint(rsp[0].szWord)
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {}
                }, DefaultKeyWordUseCase.DefaultKeyWordParam(0, 1))
    }
}
