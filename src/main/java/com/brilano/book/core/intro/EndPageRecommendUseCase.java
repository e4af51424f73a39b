/*
 * Loads the recommended modules for a book's end page. The params' bookId and extra go to the
 * introduce-page API, and the returned ModuleInfo list is parsed into Module objects and emitted
 * to the subscriber. The inner API subscription is attached to the outer emitter, so disposing the
 * use case's stream also disposes the request.
 */
package com.brilano.book.core.intro;

import com.brilano.book.core.module.ModuleDataParser;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class EndPageRecommendUseCase extends UseCase<List<Module>, EndPageRecommendUseCase.EndPageParams> {

    /**
     * Resolved once per use-case instance from the provider, which returns the repository enum
     * singleton.
     */
    IntroducePageApi api = IntroducePageApi.Provider.get();

    /**
     * Lets a caller choose other executors; the public constructor passes IO and the UI thread.
     */
    protected EndPageRecommendUseCase(ThreadExecutor ue, PostExecutionThread pte) {
        super(ue, pte);
    }

    public EndPageRecommendUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<List<Module>> buildObservable(final EndPageParams params) {

        return Observable.create(new ObservableOnSubscribe<List<Module>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Module>> emitter) throws Exception {

                // setDisposable ties the inner request to the emitter, so disposing downstream
                // cancels the request.
                emitter.setDisposable(api.reqIntroduceBookList(params.bookId, params.extra).subscribe(new Consumer<List<ModuleInfo>>() {
                    @Override
                    public void accept(List<ModuleInfo> list) throws Exception {
                        // A null or empty list emits nothing for this request.
                        if (list != null && list.size() > 0) {
                            List<Module> moduleList = new ArrayList<>();
                            // Parsed with parseModules, while IntroBookListUseCase parses the same
                            // request with parseModulesExpandingTemplates.
                            moduleList.addAll(ModuleDataParser.parseModules(list));
                            emitter.onNext(moduleList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Failures are logged with the exception and then passed to the subscriber
                        // as onError.
                        KLog.error("EndPageRecommendUseCase",
                                "reqIntroduceBookList: error, msg=" + e.getMessage(), e, new Object[0]);
                        emitter.onError(e);
                    }
                }));
            }
        });
    }

    public static class EndPageParams {
        public String bookId;
        public String extra;
    }
}
