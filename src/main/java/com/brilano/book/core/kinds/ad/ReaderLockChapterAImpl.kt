/*
 * Value 1 gates chapter loading behind a remote auth call for non-VIP users. It zips the auth
 * result with the file path, so a path is emitted only when ChapterAuthChecker accepts the result.
 * VIP users get the original observable back untouched.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue
import com.brilano.book.core.personal.PersonalInfoManager
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.core.config.CommonConfigApi
import com.brilano.book.repository.ResponseToObservableMapper
import com.brilano.book.ui.book.chapter.ChapterNetApi

import io.reactivex.Observable

@IntKindValue(1)
class ReaderLockChapterAImpl : ReaderLockChapterABTestDefaultImpl() {

    /**
     * 非 vip 用户先查询锁章接口，鉴权通过后才返回章节文件路径
     * @param filePathObs 章节文件的本地文件路径
     */
    override fun applyChapterLock(filePathObs: Observable<String>): Observable<String> {
        if (PersonalInfoManager.isVip()) { //vip不用判断是否开锁
            return filePathObs
        }

        // VIP status and the new-user flag are read when applyChapterLock is called, not when the
        // result is subscribed. New users send status 2 and everyone else sends 3, so a returning
        // user calls chapterAuth(3).
        val isNewUser = CommonConfigApi.CommonConfigProvider.getInstance().isNewUser
        val userStatus = if (isNewUser) 2 else 3
        // zipWith pairs each auth result with the matching path. If ChapterAuthChecker throws, the
        // error reaches subscribers instead of a path.
        return ReaderNetServices.getService(ChapterNetApi::class.java)
                .chapterAuth(userStatus)
                .flatMap(ResponseToObservableMapper())
                .zipWith(filePathObs,
                         ChapterAuthChecker)
    }

    override val name: String
        get() = "读取章节时查询锁章接口"
}
