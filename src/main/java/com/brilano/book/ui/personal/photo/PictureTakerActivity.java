/*
 * Runs a camera capture or an album pick, chosen by the intent's take_photo_method_key, and hands
 * the resulting path to PhotoEditController. The request code passed to startActivityForResult is
 * the method itself, which lets onActivityResult tell camera output from picks. The camera file's
 * path is kept in the saved state so a recreated activity still finds it. A cancel or failure ends
 * in controller.onCancel and finish, and the controller's temp file is deleted on destroy.
 */
package com.brilano.book.ui.personal.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brilano.book.utils.FileUtils;
import com.brilano.book.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tv.athena.klog.api.KLog;

/**
 * 拍照/选图: takes a picture with the camera (method 1) or picks one from the album (method 2),
 * then hands it to the edit controller, which crops an avatar (style 4) and returns its path.
 */
@Route(path = "/AppPersonal/TakePhoto")
public class PictureTakerActivity extends FragmentActivity {

    /** The screen shown once a picture is taken or picked. */
    public interface IController {
        View getContentView();

        void onResult(String[] paths, int requestCode);

        void onCancel();
    }

    /**
     * Also the camera's request code. Any other method value opens the album.
     */
    static final int METHOD_CAMERA = 1;
    static final int STYLE_AVATAR = 4;
    private static final String CAMERA_FILE_KEY = "camera_file";

    private PhotoEditController controller;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new PhotoEditController(this);
        setContentView(controller.getContentView());
        // Clipping is on only for the avatar style, which is also the default when the extra is
        // missing.
        controller.setNeedClip(getIntent().getIntExtra("act_style_key", STYLE_AVATAR) == STYLE_AVATAR);
        // A fresh start opens the camera or album at once. After recreation only the camera file
        // is restored, since the result is still pending.
        if (savedInstanceState == null) {
            retake();
        } else if (savedInstanceState.getString(CAMERA_FILE_KEY) != null) {
            cameraFile = new File(savedInstanceState.getString(CAMERA_FILE_KEY));
        }
    }

    /** Opens the camera or the album again, as the caller asked. */
    public void retake() {
        int method = getIntent().getIntExtra("take_photo_method_key", METHOD_CAMERA);
        if (method == METHOD_CAMERA) {
            // A time-stamped file in the temp directory. The camera app writes into it through a
            // FileProvider URI with write permission granted.
            cameraFile = FileUtils.getTempFile("photo_camera" + TimeUtils.currentTimeSeconds() + ".jpg");
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, method);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .setType("image/*"), method);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK counts as a cancel. For the camera, the result is the
        // file made in retake; for the album, the chosen content is turned into a path.
        String path = resultCode != Activity.RESULT_OK ? null
                : requestCode == METHOD_CAMERA ? cameraFile.getPath() : pickedPath(data);
        if (path == null) {
            controller.onCancel();
            finish();
        } else {
            controller.onResult(new String[]{path}, requestCode);
        }
    }

    /** The picked picture as a file: its own path, or a copy of the content it names. */
    private String pickedPath(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // A file URI is used as it is. Any other scheme, such as content, is copied into a new
        // temp file.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = FileUtils.getTempFile("photo_pick" + TimeUtils.currentTimeSeconds() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until the stream ends.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            KLog.error("PictureTakerActivity", "pick failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        controller.deleteTempFile();
        super.onDestroy();
    }
}
