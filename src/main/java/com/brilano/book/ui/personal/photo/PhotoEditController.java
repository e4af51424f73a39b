/*
 * Runs the crop screen inside PictureTakerActivity. getContentView must run first, since it
 * assigns cropView, which setNeedClip, onResult and the button listeners all use. onResult copies
 * the picked file to a temp file, decodes it sampled and EXIF-rotated, and shows it; the confirm
 * button then writes either the crop or the whole image to a new temp JPEG and returns its path
 * under "portrait_clip_key". The temp copy is deleted on confirm, retake or cancel.
 */
package com.brilano.book.ui.personal.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;

import com.brilano.book.R;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.FileUtils;
import com.brilano.book.utils.TimeUtils;

import java.io.File;

import tv.athena.klog.api.KLog;
import tv.athena.util.image.ImageConfig;

// Controller for the photo edit page: provides the content view with the cropping UI,
// loads the picked image into it and returns the clipped result path to PictureTakerActivity.

public class PhotoEditController implements PictureTakerActivity.IController {

    private PictureTakerActivity activity;
    private CropImageView cropView;
    private boolean cropEnabled;
    private Bitmap unclippedBitmap;
    /**
     * When true, the image is decoded with clipConfig and the crop area is returned; when false,
     * wholeConfig is used and the full image is returned.
     */
    private boolean needClip = true;
    private String tempImagePath; // temp crop source path

    public PhotoEditController(PictureTakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.mn_im_photo_edit, null);
        cropView = view.findViewById(R.id.photo_edit);
        cropView.setEnabled(cropEnabled);
        cropView.setFixedAspectRatio(true);
        view.findViewById(R.id.btn_use).setOnClickListener(okClickListener);
        view.findViewById(R.id.btn_retake).setOnClickListener(retakeClickListener);
        view.findViewById(R.id.btn_rotate).setOnClickListener(rotateClickListener);
        // Stays registered, so the square ratio is re-applied on every layout pass, once the crop
        // view has real dimensions.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cropView.setAspectRatio(1,1);
            }
        });
        return view;
    }


    /**
     * Must follow getContentView, because cropView is only assigned there.
     */
    public void setNeedClip(boolean needClip){
        this.needClip = needClip;
        cropView.setNeedClip(needClip);
    }

    @Override
    public void onResult(String[] paths, int requestCode) {
        KLog.debug("PhotoEditController", "onResult: requestCode="+requestCode);
        // Needs a non-empty first path that contains a dot; the extension keeps the dot, so
        // "/a/b.jpg" yields ".jpg". A missing path, failed copy or failed decode finishes the
        // activity.
        String path = paths.length > 0 ? paths[0] : null;
        if (!FP.empty(path) && path.lastIndexOf(".") != -1) {
            String extension = path.substring(path.lastIndexOf("."));
            // The copy is named from the current time in seconds plus the original extension, so
            // decoding never touches the picked file itself.
            String tempPath = FileUtils.getTempFile("bmp_temp_name"+ TimeUtils.currentTimeSeconds()+extension).getAbsolutePath();
            if(FileUtils.copyFile(path, tempPath)){
                tempImagePath = tempPath;
                ImageConfig sampleConfig = needClip? ImageConfig.clipConfig() : ImageConfig.wholeConfig();
                Bitmap bitmap = PhotoBitmapUtils.decodeSampledBitmap(tempImagePath, sampleConfig, true);
                if (bitmap == null) {
                    finishActivity();
                    return;
                }
                unclippedBitmap = bitmap;
                cropView.setImageBitmap(bitmap);
            }else{
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }


    public void deleteTempFile(){
        if(tempImagePath!=null){
            FileUtils.deleteFile(tempImagePath);
            tempImagePath = null;
        }
    }
    private void finishActivity(){
        if(activity!=null){
            activity.finish();
        }
    }

    /**
     * Only removes the temp copy and sets the result; finishing is left to the caller.
     */
    @Override
    public void onCancel() {
        deleteTempFile();
        activity.setResult(Activity.RESULT_CANCELED);
    }

    private OnClickListener okClickListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Result code 2 marks that no bitmap was obtained or that saving threw; either way the
            // activity finishes afterwards.
            try {
                Bitmap currentBitmap = needClip? cropView.getCroppedImage():cropView.getImageBitmap();
                if (currentBitmap != null) {
                    File clipFile = FileUtils.getTempFile("photo_clip_temp" + TimeUtils.currentTimeSeconds() +".jpg");
                    FileUtils.saveBitmap(currentBitmap, clipFile.getPath());
                    // The source copy is removed only after the output file has been written.
                    deleteTempFile();
                    Intent intent = new Intent();
                    intent.putExtra("portrait_clip_key", clipFile.getPath());
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    activity.setResult(2);
                }
            } catch(Exception e) {
                Log.e("PhotoEditController", e.toString());
                activity.setResult(2);
            }
            KLog.debug("PhotoEditController", "mOkClick:");
            activity.finish();
        }
    };

    private OnClickListener rotateClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Each tap turns the image a further 90 degrees.
            cropView.rotateImage(90);
            KLog.debug("PhotoEditController", "mRotateClick:");
        }
    };

    private OnClickListener retakeClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The temp copy is dropped because the next onResult makes a fresh one.
            activity.retake();
            deleteTempFile();
            KLog.debug("PhotoEditController", "mRetakeClick:");
        }
    };

}
