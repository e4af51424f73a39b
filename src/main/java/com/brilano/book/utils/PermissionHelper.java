package com.brilano.book.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission requests. Requests with a callback are made through {@link #activity} (the
 * home screen, which hands its results to {@link #handleRequestPermissionsResult}) when it is set,
 * so the result reaches the callback whichever screen asked.
 */
public final class PermissionHelper {

    /** Told whether the permissions asked for were granted. */
    public interface PermissionCallBack {
        void onGranted();

        void onDenied();
    }

    private static final int REQUEST_PERMISSIONS = 9837;
    public static final int REQUEST_CAMERA = 9838;

    /** The activity that forwards permission results here, while it lives. */
    public static Activity activity;

    private static PermissionCallBack pendingCallback;
    private static String[] pendingPermissions;

    private PermissionHelper() {
    }

    /** Asks for the permissions; when all are held already, the callback hears so at once. */
    public static void requestPermission(Activity requester, PermissionCallBack callback, String... permissions) {
        if (allGranted(requester, permissions)) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        pendingPermissions = permissions;
        ActivityCompat.requestPermissions(activity != null ? activity : requester, permissions, REQUEST_PERMISSIONS);
    }

    /** Opens this app's settings (where a permission can be turned off), for a result. */
    public static void requestPermission(Activity requester, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requester.getPackageName(), null));
        requester.startActivityForResult(intent, requestCode);
    }

    public static void requestCameraPermission(Activity requester) {
        if (!allGranted(requester, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(requester, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /** The result of a request made here: the waiting callback hears whether all were granted. */
    public static void handleRequestPermissionsResult(Activity host, String[] permissions, int[] grantResults) {
        PermissionCallBack callback = pendingCallback;
        if (callback == null) {
            return;
        }
        pendingCallback = null;
        pendingPermissions = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /** Back from the settings screen: the waiting callback hears whether the permissions are held now. */
    public static void handleSettingsReturn(Context context) {
        PermissionCallBack callback = pendingCallback;
        if (callback == null) {
            return;
        }
        pendingCallback = null;
        if (allGranted(context, pendingPermissions)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
        pendingPermissions = null;
    }

    private static boolean allGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
