/*
 * Declares the reader chapter-lock experiment, with default value 0. Each variant transforms the
 * observable of chapter file paths, either passing it through or gating it behind a lock check.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

import io.reactivex.Observable

@IntKindSetting(
    alias = "阅读器锁章逻辑",
    defValue = 0,
    settingPath = "brilano_andr_32_read_locked_by_video"
)
abstract class ReaderLockChapterABTest : Kind {
    abstract fun applyChapterLock(filePathObs: Observable<String>): Observable<String>
}
