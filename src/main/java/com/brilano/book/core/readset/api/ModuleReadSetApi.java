/*
 * Declares the read-settings module's operations as RxJava Observables: a per-book whitelist
 * check, loading a Typeface from a URL, an error-correction upload for a word range in a chapter,
 * and an AI reading feedback upload. Callers reach the implementation through the nested Provider
 * rather than constructing one.
 */
package com.brilano.book.core.readset.api;

import android.graphics.Typeface;

import com.brilano.book.core.readset.ModuleReadSetRepository;

import io.reactivex.Observable;

import org.json.JSONArray;

public interface ModuleReadSetApi {

    Observable<Boolean> getIsInWhiteList(String szBookId);

    Observable<Typeface> getTextTypeface(String url);

    /**
     * 用户错误校正上传接口
     */
    Observable<String> sendErrorRecovery(String szBookId,
                                         String szChapterId,
                                         long nStartWord,
                                         long nEndWord,
                                         String szErrType,
                                         String szFeedBack,
                                         String szUserContact);





    /**
     * 发送AI反馈
     */
    Observable<String> sendAIReadFeedback( String bookId, String bookName, String szChapterId,String szChapterName,
                                        long readTimeInterval, JSONArray afeedbackArr,String contact, String phoneNumber);

    class Provider {
        /**
         * Returns ModuleReadSetRepository.INSTANCE on every call, so all callers share that one
         * object.
         */
        public static ModuleReadSetApi getInstance() {
            return ModuleReadSetRepository.INSTANCE;
        }
    }
}
