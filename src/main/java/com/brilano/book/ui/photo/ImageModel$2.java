package com.brilano.book.ui.photo;

import io.reactivex.functions.Consumer;

/**
 * Passes a load error to the callback, or drops it if none is set.
 */
final class ImageModel$2 implements Consumer<Throwable> {
    ImageModel.DataCallback callback;

    public void acceptError(Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onFailed(throwable);
        }
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        this.acceptError(throwable);
    }
}
