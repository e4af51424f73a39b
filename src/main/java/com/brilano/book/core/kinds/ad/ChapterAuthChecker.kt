/*
 * Checks a chapter auth result against a local chapter file path. When reading is allowed, it
 * passes the path through. Otherwise it throws a ChapterAuthFail that carries the chapter text.
 */
package com.brilano.book.core.kinds.ad

import com.brilano.book.readerengine.cursor.ChapterFileReader
import com.brilano.book.readerengine.domain.exception.ChapterAuthFail
import com.brilano.book.ui.book.chapter.ChapterAuthResult
import com.brilano.book.utils.StringUtils

import io.reactivex.functions.BiFunction

/**
 * As an RxJava BiFunction it can be passed straight to zipWith, pairing each auth result with one
 * file path.
 */
internal object ChapterAuthChecker : BiFunction<ChapterAuthResult, String, String> {
    override fun apply(chapterAuth: ChapterAuthResult, chapterAuthFilePath: String): String {
        return checkChapterAuth(chapterAuth, chapterAuthFilePath)
    }

        fun checkChapterAuth(chapterAuth: ChapterAuthResult, chapterAuthFilePath: String): String {
            // auth_result 为 "0" 时可阅读，否则抛出鉴权失败
            if (!StringUtils.isEqual("0", chapterAuth.authResult)) {
                // 读取章节文件内容，设置到异常中
                val plainContent = ChapterFileReader().readChapter(chapterAuthFilePath)

                val authFail = ChapterAuthFail(chapterAuth.authMessage)
                authFail.setDesc(plainContent)
                throw authFail
            } else {
                return chapterAuthFilePath
            }
        }
}
