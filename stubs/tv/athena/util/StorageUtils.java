package tv.athena.util;

import android.content.Context;

import java.io.File;

/** Stand-in for the maker's utilities (tv.athena.util.StorageUtils): the app's storage folders (created when missing). */
public final class StorageUtils {

    public static final StorageUtils INSTANCE = new StorageUtils();

    private StorageUtils() {
    }

    private static File made(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static File getRootDir(Context context) {
        File external = context.getExternalFilesDir(null);
        return made(external != null ? external : context.getFilesDir());
    }

    public static File getStorageDir(Context context) {
        return getRootDir(context);
    }

    public static File getCacheDir(Context context) {
        File external = context.getExternalCacheDir();
        return made(external != null ? external : context.getCacheDir());
    }
}
