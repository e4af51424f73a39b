/*
 * Turns a font name into an Android Typeface through the read-set module API, using the name
 * itself as the params value.
 */
package com.brilano.book.core.readset.usecase;

import android.graphics.Typeface;

import com.brilano.book.core.readset.api.ModuleReadSetApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class TextTypefaceUseCase extends UseCase<Typeface, String> {

    ModuleReadSetApi readSetApi = ModuleReadSetApi.Provider.getInstance();

    protected TextTypefaceUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public TextTypefaceUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<Typeface> buildObservable(String fontName) {
        // An empty name, or one with no matching font file, gives Typeface.DEFAULT rather than an
        // error. The file is loaded as soon as the repository method is called.
        return readSetApi.getTextTypeface(fontName);
    }

}
