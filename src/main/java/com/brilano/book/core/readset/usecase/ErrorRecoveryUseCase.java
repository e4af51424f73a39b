/*
 * Submits a text error report for a span of a chapter through the read-set module API and emits
 * the server's String reply. All values travel in the params object built by its constructor.
 */
package com.brilano.book.core.readset.usecase;

import com.brilano.book.core.readset.api.ModuleReadSetApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class ErrorRecoveryUseCase extends UseCase<String, ErrorRecoveryUseCase.ErrorRecoveryParams> {
    ModuleReadSetApi readSetApi = ModuleReadSetApi.Provider.getInstance();

    protected ErrorRecoveryUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public ErrorRecoveryUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<String> buildObservable(ErrorRecoveryParams params) {
        // The int offsets widen to long. errorContent goes out as the description, and remark as
        // authorBookId.
        return readSetApi.sendErrorRecovery(params.bookId, params.chapterId, params.startOffset, params.endOffset, params
                .errorType, params.errorContent, params.remark);
    }


    /**
     * A start and end offset mark the reported span; nothing here checks that start is not after
     * end.
     */
    public static class ErrorRecoveryParams{
        String bookId;
        String chapterId;
        int startOffset;
        int endOffset;
        String errorType;
        String errorContent;
        String remark;

        public ErrorRecoveryParams(String bookId, String chapterId, int startOffset, int endOffset, String errorType,
                                   String errorContent, String remark) {
            // Assignments are out of parameter order, but each field is set once from its
            // parameter of the same name.
            this.chapterId = chapterId;
            this.endOffset = endOffset;
            this.startOffset = startOffset;
            this.bookId = bookId;
            this.remark = remark;
            this.errorType = errorType;
            this.errorContent = errorContent;
        }
    }
}
