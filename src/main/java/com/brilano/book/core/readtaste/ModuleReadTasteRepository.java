/*
 * Implements ModuleReadTasteApi as one enum constant that forwards each call to the Retrofit
 * ReadTasteApi and unwraps the ApiResponse with ResponseToObservableMapper, so callers receive the
 * payload type directly.
 */
package com.brilano.book.core.readtaste;

import com.brilano.book.core.readtaste.api.ModuleReadTasteApi;
import com.brilano.book.core.readtaste.api.ReadTasteApi;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ResponseToObservableMapper;

import io.reactivex.Observable;

public enum  ModuleReadTasteRepository implements ModuleReadTasteApi {
    INSTANCE;

    /**
     * Created once when INSTANCE is initialized and reused by every call.
     */
    ReadTasteApi api = ReaderNetServices.getService(ReadTasteApi.class);

    @Override
    public Observable<ReadTasteInfo> getReadTasteInfo(long uid, int channel) {
        return api.getReadTasteInfo(uid, channel).flatMap(new ResponseToObservableMapper());
    }

    @Override
    public Observable<ReadTasteInfo> getReadTasteInfo() {
        return api.getReadTasteInfo().flatMap(new ResponseToObservableMapper());
    }

    @Override
    public Observable<ReadTasteRecommendInfo> changeReadTaste(String choise) {
        return api.changeReadTaste(choise).flatMap(new ResponseToObservableMapper());
    }
}
