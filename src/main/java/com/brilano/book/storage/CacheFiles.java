/*
 * Builds a File for a named cache entry, placing it either in the app's private cache directory or
 * at the root of external storage. The external location is picked only when internal storage is
 * not requested, external storage is mounted, write permission is granted, and the storage is not
 * both unreadable and removable. In every other case the app cache directory is used.
 */
package com.brilano.book.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 数据缓存，支持保存到sdcard，或者应用data目录。
 * 应用卸载后，数据保存到sdcard将不被删除。
 * 推荐保存到data目录
 */

public class CacheFiles {

    public static File getCacheFile(Context context,String fileName){
        return getCacheFile(context,false, fileName);
    }

    public static File getCacheFile(Context context,boolean internal, String fileName){
        String cachePath;
        if (internal
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !hasStoragePermission(context) ||
                (!ExternalStorageState.getInstance().isReadable() && isExternalStorageRemovable())) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = getExternalCacheDir(context).getPath();
        }

        return new File(cachePath + File.separator + fileName);
    }

    private static boolean isExternalStorageRemovable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        // Before Gingerbread removability cannot be queried, so the storage is treated as
        // removable.
        return true;
    }

    private static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static File getExternalCacheDir(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }
}
