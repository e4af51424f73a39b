/*
 * Fetches the reading-page font list from the common config API, not the read-set API, and emits
 * it as one String.
 */
package com.brilano.book.core.readset.usecase;

import com.brilano.book.liveroom.core.config.CommonConfigApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

/**
 * 阅读页字体列表
 */

public class TextFontListUseCase extends UseCase<String, Void> {

    CommonConfigApi commonConfigApi = CommonConfigApi.CommonConfigProvider.getInstance();

    protected TextFontListUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public TextFontListUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<String> buildObservable(Void unused) {
        // The Void argument is never read. Parsing the String into fonts is left to the
        // subscriber.
        return commonConfigApi.getTextFontList();
    }
}
