/*
 * Declares the introduce-page book-list request, with a provider that hands out the repository
 * enum singleton.
 */
package com.brilano.book.core.intro;

import com.brilano.book.liveroom.core.module.model.ModuleInfo;

import io.reactivex.Observable;

import java.util.List;

public interface IntroducePageApi {

    Observable<List<ModuleInfo>> reqIntroduceBookList(String bookId, String extra);

    class Provider {
        public static IntroducePageApi get() {
            return IntroduceRepository.INSTANCE;
        }
    }

}
