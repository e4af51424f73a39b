/*
 * Sends reading feedback for a position in a book through the read-set module API and emits the
 * server's String reply. The params object gathers the eight values in the repository's order. The
 * repository replaces empty text or an empty remark with a single space and adds an "ms" suffix to
 * the time.
 */
package com.brilano.book.core.readset.usecase;

import com.brilano.book.core.readset.api.ModuleReadSetApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import org.json.JSONArray;

public class AIReadFeedbackUseCase extends UseCase<String, AIReadFeedbackUseCase.AIReadFeedbackParams> {

    ModuleReadSetApi readSetApi = ModuleReadSetApi.Provider.getInstance();

    protected AIReadFeedbackUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public AIReadFeedbackUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<String> buildObservable(AIReadFeedbackParams params) {
        // The names change on the way: paragraphIndex becomes sectionId, feedbackType becomes
        // feedbackScene, readTime becomes atTimeMs and remark becomes opKey. A null feedbackText
        // or remark throws inside the repository.
        return readSetApi.sendAIReadFeedback(params.bookId, params.chapterId, params.paragraphIndex, params.feedbackType,
        params.readTime, params.feedbackJson, params.feedbackText, params.remark);
    }

    /**
     * Immutable after construction from outside the package, since its fields are package-private
     * and have no setters.
     */
    public static class AIReadFeedbackParams{
        String bookId;
        String chapterId;
        String paragraphIndex;
        String feedbackType;
        long readTime;
        JSONArray feedbackJson;
        String feedbackText;
        String remark;

        public AIReadFeedbackParams(String bookId, String chapterId, String paragraphIndex, String feedbackType,
                                    long readTime, JSONArray feedbackJson, String feedbackText, String remark) {
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.paragraphIndex = paragraphIndex;
            this.feedbackType = feedbackType;
            this.readTime = readTime;
            this.feedbackJson = feedbackJson;
            this.feedbackText = feedbackText;
            this.remark = remark;
        }
    }
}
