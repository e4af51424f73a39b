/*
 * Fetches second-level category items for a given first-level ID and passes them to the attached
 * fragment. Item clicks are forwarded to the fragment for navigation and then reported as an
 * analytics event. The fetch is built as a use case that runs on the IO executor and posts results
 * on the UI thread. It is registered with addDisposable before it is executed. Every view call
 * goes through getView()?, so nothing is shown when no view is attached.
 */
package com.brilano.book.ui.category

import com.brilano.book.core.category.CategoryRepository
import com.brilano.book.core.category.SecondTypeCategoryItem
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.statis.HiidoReporter2
import io.reactivex.Observable
import tv.athena.klog.api.KLog

/**
 * Category content presenter
 * Loads second-level category items and reports item clicks
 */
class CategoryContentPresenter : LifecyclePresenter<CategoryContentFragment>() {

    private val categoryUseCase = CategoryRepository()

    /**
     * Load categories for specific type ID
     */
    fun loadSecondTypes(firstTypeId: Int) {
        // A new anonymous use case is built on each call, capturing firstTypeId. buildObservable
        // ignores its params, which is why execute is given null.
        val useCase = object : UseCase<List<SecondTypeCategoryItem>, Void>(
            ThreadExecutor.IO,
            PostThread.UIThread
        ) {
            override fun buildObservable(params: Void?): Observable<List<SecondTypeCategoryItem>> {
                return categoryUseCase.getSecondTypeList(firstTypeId)
            }
        }
        addDisposable(useCase)
        // A result, possibly a null list, goes to handleCategories. A failure is logged and the
        // view is asked to show its data-error state.
        useCase.execute(object : DefaultObserver<List<SecondTypeCategoryItem>?>() {
            override fun onNext(o: List<SecondTypeCategoryItem>?) {
                handleCategories(o)
            }

            override fun onError(e: Throwable?) {
                KLog.e(TAG, "tabFetchUseCase error:$e")
                getView()?.showDataError()
            }
        }, null)
    }

    /**
     * Handle successful category data fetch
     */
    private fun handleCategories(categories: List<SecondTypeCategoryItem>?) {
        KLog.debug(TAG, "tabFetchUseCase getFstSndTypeData:%s", categories)
        getView()?.updateCategories(categories)

    }

    /**
     * Handle item click
     */
    fun onItemClick(item: SecondTypeCategoryItem) {
        // Navigation is requested before the click is reported.
        getView()?.navigateToThirdType(item)
        reportItemClick(item)
    }

    /**
     * Report click event for analytics
     */
    private fun reportItemClick(item: SecondTypeCategoryItem) {
        // The event carries a single "title" property, taken from the item's szSndTypeName.
        val map = mapOf("title" to item.szSndTypeName)
        HiidoReporter2.reportEventWithProperties("10301", "0002", map)
    }

    companion object {
        private const val TAG = "CategoryContentPresenter"
    }
}
