/*
 * Loads the module list for a book's introduction page. The params' bookId and extra go to the
 * same introduce-page request as the end page, and the ModuleInfo list is parsed with template
 * expansion. The result is pushed through an outer emitter created for each subscription. The
 * inner request subscribes on the IO scheduler and delivers on the Android main thread, before the
 * outer stream's own scheduling applies.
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class IntroBookListUseCase extends UseCase<List<Module>, IntroBookListUseCase.IntroBookListParams> {

    IntroducePageApi api = IntroducePageApi.Provider.get();

    protected IntroBookListUseCase(ThreadExecutor ue, PostExecutionThread pte) {
        super(ue, pte);
    }

    public IntroBookListUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<List<Module>> buildObservable(final IntroBookListParams params) {

        return Observable.create(new ObservableOnSubscribe<List<Module>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Module>> emitter) throws Exception {

                // The inner request's threads are set here, apart from the executors given to the
                // base class: it subscribes on the IO scheduler and its callbacks run on the main
                // thread.
                api.reqIntroduceBookList(params.bookId, params.extra)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(ThreadExecutor.IO.getScheduler())
                        .subscribe(new Consumer<List<ModuleInfo>>() {
                            @Override
                            public void accept(List<ModuleInfo> list) throws Exception {
                                // A null or empty list produces no emission.
                                if (list != null && list.size() > 0) {
                                    List<Module> moduleList = new ArrayList<>();
                                    // Same request as EndPageRecommendUseCase, but parsed with
                                    // parseModulesExpandingTemplates instead of parseModules.
                                    moduleList.addAll(ModuleDataParser.parseModulesExpandingTemplates(list));
                                    emitter.onNext(moduleList);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                KLog.error("IntroBookListUseCase",
                                        "reqIntroduceBookList: error, msg=" + e.getMessage(), e, new Object[0]);
                                // The isDisposed check keeps an error that arrives after the
                                // subscriber disposed from reaching a disposed emitter, where
                                // RxJava would send it to its global error handler.
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        });
    }

    /**
     * The fields are read inside Observable.create's subscribe, so a null params object reaches
     * the subscriber as an error instead of being thrown at build time.
     */
    public static class IntroBookListParams {
        public String bookId;
        public String extra;
    }
}
