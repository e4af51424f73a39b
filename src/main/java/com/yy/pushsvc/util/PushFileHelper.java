package com.yy.pushsvc.util;

import android.content.Context;

import java.io.File;

import tv.athena.util.AppContext;

/**
 * Where the push SDK keeps its log and the file that names the host app's log folder.
 */
public class PushFileHelper {

    private static final PushFileHelper INSTANCE = new PushFileHelper();

    private File dir;

    public static PushFileHelper instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "pushsvc");
        dir.mkdirs();
    }

    public String getPushLogDir() {
        return dir().getPath();
    }

    public String getPushLogConfigFilePath() {
        return new File(dir(), "logconfig.txt").getPath();
    }

    /** The app's push folder, known before init too (the host may name its log folder first). */
    private File dir() {
        if (dir == null) {
            init(AppContext.getContext());
        }
        return dir;
    }
}
