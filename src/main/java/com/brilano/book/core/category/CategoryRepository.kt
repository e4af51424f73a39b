/*
 * Supplies book categories at three levels to callers as RxJava Observables. First- and
 * second-level lists come from the network and fall back to the database only when the request
 * yields nothing. They are also written to the database in the background, at most once per
 * throttle window. Third-level lists and paged book lists come from the network only and are not
 * stored here. The DAO is obtained in init with this object passed as watcher, and replaced when
 * onForceResetDao fires.
 */
package com.brilano.book.core.category

import com.brilano.book.core.db.dao.DbBookCategoryDao
import com.brilano.book.core.db.entity.TbBookCategory
import com.brilano.book.core.db.proxy.DbService
import com.brilano.book.core.db.proxy.IDbDaoWatcher
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.repository.ResponseToObservableMapper
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

class CategoryRepository : IDbDaoWatcher {
    /**
     * Replaced by onForceResetDao, so read it at use time instead of caching it elsewhere.
     */
    private var categoryDao : DbBookCategoryDao
    companion object {
        /**
         * Shared by every instance in the process, so one repository's save suppresses saves from
         * all others until the window passes.
         */
        private var lastFetchTime = 0L
    }
    init {
        categoryDao = DbService.getInstance().getReaderDbDao(this).dbBookCategoryDao
    }

    /**
     * Fetches a fresh DAO from DbService, again passing this as watcher, so later queries and
     * saves use the new one.
     */
    override fun onForceResetDao() {
        categoryDao = DbService.getInstance().getReaderDbDao(this).dbBookCategoryDao
    }

    /**
     * 获取书籍分类数据。并且在获得数据之后，存储到数据库里面。
     */
    fun getFirstTypeList(): Observable<List<FirstTypeCategoryItem>> {
        // The database list is emitted only when the network list completes without items. A
        // network error ends the stream before the database source runs. The save runs
        // separately, so this read may still see the old rows.
        return fetchFirstTypeListFromNetwork()
                .switchIfEmpty(object: ObservableSource<List<FirstTypeCategoryItem>> {
                    override fun subscribe(observer: Observer<in List<FirstTypeCategoryItem>>) {
                        getFirstTypeListFromDb()
                                .subscribeOn(ThreadExecutor.IO.scheduler)
                                .subscribe(observer)
                    }

                })
    }

    /**
     * 从网络获取第一级和第二级分类数据，
     * 并在收到数据后异步把这部分数据保存到数据库中，只保存第一级和第二级数据。
     */
    fun fetchFirstTypeListFromNetwork(): Observable<List<FirstTypeCategoryItem>> {
        return ReaderNetServices.getService(CategoryNetApi::class.java)!!
                .getFstSndTypeData()
                .flatMap(ResponseToObservableMapper())
                .doOnNext(Consumer {
                    // The save is subscribed on its own. The list goes downstream without waiting
                    // for it, and save errors are only logged by ErrorLogger and never reach the
                    // caller.
                    Completable.fromAction { saveFirstAndSecondTypes(it) }
                            .subscribeOn(ThreadExecutor.IO.scheduler)
                            .observeOn(ThreadExecutor.IO.scheduler)
                            .subscribe(EmptyAction::run, ErrorLogger::accept)
                })

    }

    /**
     * 从数据库中获取第一级分类数据，并返回Observable
     */
    fun getFirstTypeListFromDb(): Observable<List<FirstTypeCategoryItem>> {
        // The DAO query runs when this method is called, not on subscription. With no level-1
        // rows, toList still emits one empty list.
        return Observable.fromIterable(categoryDao.queryBookCategoryByLevel(1))
                .map (FirstTypeMapper::toFirstTypeItem)
                .toList()
                .toObservable()
    }

    /**
     * 保存分类数据到数据库。
     */
    private fun saveFirstAndSecondTypes(list: List<FirstTypeCategoryItem>) {
        // The timestamp is set before any rows are built. If the delete or insert then throws,
        // saves stay skipped until the window passes.
        if (!shouldRefreshTypes()) return
        KLog.verbose("CategoryRepo", "saveFirstAndSecondTypes in bg thread:${Thread.currentThread().name}")
        val dbItems = mutableListOf<TbBookCategory>()
        list.forEach {firstType ->
            val dbFtItem = TbBookCategory().apply {
                catLevel = 1
                catId = firstType.nFstTypeId
                parentId = 0
                ctName = firstType.szFstTypeName
            }
            dbItems.add(dbFtItem)

            firstType.arySndTypeData?.forEach {secondType ->
                val dbStItem = TbBookCategory().apply {
                    catLevel = 2
                    catId = secondType.nSndTypeId
                    parentId = firstType.nFstTypeId
                    ctName = secondType.szSndTypeName
                    ctImageUrl = secondType.szSndTypeIcon
                    ctDescription = secondType.szThrdData
                    isHotSpot = if (secondType.bHot) 1 else 0
                }
                dbItems.add(dbStItem)
            }
        }

        // An empty network list builds no rows, so the stored categories are kept rather than
        // deleted.
        if (dbItems.size > 0) {
            categoryDao.deleteBookCategory()
            categoryDao.batchInsertBookCategorys(dbItems)
        }
    }

    /**
     * 判断距上次保存是否已超过 60000000 毫秒，超过则记录当前时间并返回 true。
     */
    private fun shouldRefreshTypes(): Boolean {
        // Example: lastFetchTime starts at 0, so the first call passes. A call 1000 ms later
        // returns false and leaves the timestamp unchanged.
        if (System.currentTimeMillis() - lastFetchTime > 60000000) {
            lastFetchTime = System.currentTimeMillis()
            return true
        }
        return false
    }

    /**
     * 获取指定的第一级分类的第二级数据
     */
    fun getSecondTypeList(firstTypeId: Int)
    : Observable<List<SecondTypeCategoryItem>> {
        // Each network list is split into items and filtered by firstTypeId. The database is read
        // only when no item matches or the response yields nothing. A match whose arySndTypeData
        // is null ends the stream with an error, and this call also triggers the throttled save.
        return fetchFirstTypeListFromNetwork()
                    .flatMap(FirstTypeFlattener::flattenToItems)
                    .filter(FirstTypeIdFilter(firstTypeId))
                    .map(SecondTypeExtractor::extractSecondTypes)
                    .switchIfEmpty(object : ObservableSource<List<SecondTypeCategoryItem>> {
                        override fun subscribe(observer: Observer<in List<SecondTypeCategoryItem>>) {
                            getSecondTypeListFromDb(firstTypeId)
                                    .subscribeOn(ThreadExecutor.IO.scheduler)
                                    .subscribe(observer)
                        }
                    })
    }

    fun getSecondTypeListFromDb(parentId: Int) : Observable<List<SecondTypeCategoryItem>> {
        return Observable.fromIterable(categoryDao.queryBookCategoryByPid(2, parentId))
                .map(SecondTypeMapper::toSecondTypeItem)
                .toList()
                .toObservable()
    }

    /**
     * 获得第三级分类不会保存到数据库当中。
     */
    fun getThirdTypeList(secondTypeId: Int)
    : Observable<List<ThirdTypeCategoryItem>> {
        return getThirdTypeListFromNetwork(secondTypeId)
    }

    fun getThirdTypeListFromNetwork(secondTypeId: Int?) : Observable<List<ThirdTypeCategoryItem>>{
        // A null secondTypeId throws when this method is called, before any Observable exists. The
        // single item in the response is reduced to its third-level list.
        return ReaderNetServices.getService(CategoryNetApi::class.java)
                .getThrdTypeData(secondTypeId!!)
                .flatMap(ResponseToObservableMapper())
                .map(ThirdTypeListExtractor::extractThirdTypes)
    }

    fun getBookListByThirdType(thirdTypeId: Int, bookStart: Int, currentPage: Int) : Observable<BookPageInfo> {
        // bookStart is sent as nBookSt and currentPage as nCurrentPage, and the unwrapped page is
        // emitted unchanged.
        return ReaderNetServices.getService(CategoryNetApi::class.java)
                .getBookListByThrdType(thirdTypeId, bookStart, currentPage)
                .flatMap(ResponseToObservableMapper())
    }
}
