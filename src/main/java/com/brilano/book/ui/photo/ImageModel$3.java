package com.brilano.book.ui.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads all external images from the media store and emits them newest first.
 */
final class ImageModel$3 implements SingleOnSubscribe<ArrayList<ImageItem>> {
    Context context;

    @Override
    public void subscribe(SingleEmitter<ArrayList<ImageItem>> e) throws Exception {
        String[] IMAGE_proj = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.MIME_TYPE};

        Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No direction is given, so rows come back oldest first and are reversed below.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED;
        ContentResolver cr = context.getContentResolver();
        // A null cursor is not an error. The emitter still gets an empty list.
        Cursor cursor = cr.query(EXTERNAL_CONTENT_URI, IMAGE_proj, null, null, sortOrder);

        ArrayList<ImageItem> images = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    long dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    // Files ending in ".downloading" and paths missing on disk are skipped.
                    if (!"downloading".equals(ImageModel.getFileExtension(path)) && ImageModel.fileExists(path)) {
                        ImageItem image = new ImageItem(path, dateTime, name, mimeType);
                        images.add(image);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        //倒序，为正确的显示日期排序
        Collections.reverse(images);
        // Emits exactly once, with a list that may be empty.
        e.onSuccess(images);
    }
}
