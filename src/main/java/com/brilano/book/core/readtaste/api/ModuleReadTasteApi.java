/*
 * Declares the read-taste operations as RxJava Observables of the taste types.
 * Provider.getInstance returns the ModuleReadTasteRepository.INSTANCE singleton as the
 * implementation.
 */
package com.brilano.book.core.readtaste.api;

import com.brilano.book.core.readtaste.ModuleReadTasteRepository;
import com.brilano.book.core.readtaste.ReadTasteInfo;
import com.brilano.book.core.readtaste.ReadTasteRecommendInfo;

import io.reactivex.Observable;

public interface ModuleReadTasteApi {
    Observable<ReadTasteInfo> getReadTasteInfo();

    Observable<ReadTasteRecommendInfo> changeReadTaste(String reqData);

    Observable<ReadTasteInfo> getReadTasteInfo(long uid, int sex);

    class Provider {
        public static ModuleReadTasteApi getInstance() {
            return ModuleReadTasteRepository.INSTANCE;
        }
    }
}
