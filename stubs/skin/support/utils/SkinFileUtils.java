/* Small working replacement of skin-support's file helpers (see content.res.SkinCompatResources). */
package skin.support.utils;

import android.content.Context;

import java.io.File;

public class SkinFileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Where downloaded or copied skin packages are kept. */
    public static String getSkinDir(Context context) {
        File dir = new File(context.getCacheDir(), "skins");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
