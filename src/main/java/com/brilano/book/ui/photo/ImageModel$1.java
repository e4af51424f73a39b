package com.brilano.book.ui.photo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Turns the loaded image list into folders and passes them to the callback.
 */
final class ImageModel$1 implements Consumer<ArrayList<ImageItem>> {
    ImageModel.DataCallback callback;

    public void acceptList(ArrayList<ImageItem> images) throws Exception {
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.onSuccess(ImageModel.buildFolders(images));
        }
    }

    @Override
    public void accept(ArrayList<ImageItem> images) throws Exception {
        this.acceptList(images);
    }
}
