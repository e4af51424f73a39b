package com.brilano.book.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Lets the user pick an image for a web page's file input: starts the system picker and hands the
 * chosen image (or nothing, on cancel) to the page's callback when the activity gets the result.
 */
public class PhotoChooseManager {

    /** Told which image was chosen. */
    public interface PhotoChooseListener {
        void onPhotoChosen(Uri uri);
    }

    private static final int REQUEST_CHOOSE_PHOTO = 9840;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathsCallback;
    private ValueCallback<Uri> filePathCallback;
    private PhotoChooseListener listener;

    public PhotoChooseManager(Activity activity) {
        this.activity = activity;
    }

    public void setFilePathsCallback(ValueCallback<Uri[]> callback) {
        filePathsCallback = callback;
    }

    public void setFilePathCallback(ValueCallback<Uri> callback) {
        filePathCallback = callback;
    }

    public void choosePhoto(PhotoChooseListener listener) {
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_PHOTO);
    }

    /** Hands the picker's result on; a cancel gives the callbacks null so the page can pick again. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_PHOTO) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathsCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
        if (listener != null && uri != null) {
            listener.onPhotoChosen(uri);
        }
    }
}
