/*
 * Requests a replacement set of books for one module and turns the answer into a list of Module
 * objects. Nothing is requested while the privacy policy still has to be shown. Otherwise the book
 * ids are joined into one string for the request. A BOOK_TEMPLATE answer is expanded by
 * ModuleDataParser at availableIndex; any other module type yields an empty list.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.core.module.ModuleDataParser;
import com.brilano.book.core.module.uimodel.ModuleBookTemplate;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import tv.athena.klog.api.KLog;
import tv.athena.util.StringListUtil;

import java.util.ArrayList;
import java.util.List;

public class ModuleBookChangeUseCase extends UseCase<List<Module>, ModuleBookChangeUseCase.ModuleBookChangeParams> {
    public ModuleBookChangeUseCase() {
        super(ThreadExecutor.IO, PostThread.UIThread);
    }


    @Override
    protected Observable<List<Module>> buildObservable(ModuleBookChangeParams params) {
        // 隐私政策未同意之前，不进行任何请求
        if (PolicyPermission.INSTANCE.shouldShowPolicy()) {
            // Completes at once, so observers get onComplete with no list and no error.
            return Observable.empty();
        }
        ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();
        String szBookIds = StringListUtil.join(params.bookIds);
        // The raw Function casts each result to Module, so a value of any other class fails with
        // ClassCastException, which is delivered as onError.
        return api.reqChangeModuleBookData(params.moduleId, szBookIds).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return toModuleList((Module) o);
            }

            public List<Module> toModuleList(Module rawModule) throws Exception {
                List<Module> modules = new ArrayList<>();
                if (rawModule != null && rawModule.getModuleType() == ModuleType.BOOK_TEMPLATE) {
                    // params is captured by the anonymous function, so availableIndex is read when
                    // the response arrives, not when the observable is built.
                    modules.addAll(ModuleDataParser.parseBookTemplate(params.availableIndex, (ModuleBookTemplate) rawModule));
                }
                KLog.debug("ModuleChangeBooksUseCas", "reqChangeModuleBookData: moduleList size=" + modules.size());
                return modules;
            }
        });
    }

    public static class ModuleBookChangeParams {
        public String moduleId;
        public List<String> bookIds;
        /**
         * Defaults to -1 instead of the int default 0.
         */
        public int availableIndex = -1;

        @Override
        public String toString() {
            return "Params{" +
                    "moduleId='" + moduleId + '\'' +
                    ", bookIdList=" + bookIds +
                    ", avaliableIndex=" + availableIndex +
                    '}';
        }
    }

}
