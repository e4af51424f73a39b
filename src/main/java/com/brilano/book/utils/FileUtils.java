/*
 * Provides static file helpers for the app's storage directory: building a temp file path, writing
 * a Bitmap to a path, copying files and assets, deleting files, and creating the speech model
 * directory. Each helper opens and closes its own streams. The storage root comes from
 * StorageUtils with the app context, and getTempFile and getTtsModelDir build their paths under
 * it. Failures are rethrown by the saveBitmap overloads, copyFile(File, File) and copyAsset; the
 * other helpers turn them into a boolean, an empty string or a log line.
 */
package com.brilano.book.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.athena.util.AppContext;
import tv.athena.util.StorageUtils;

public class FileUtils {

    @Deprecated
    public static File getTempFile(String fileName)
    {
        // Builds storageRoot/temp/fileName, so "a.jpg" gives storageRoot/temp/a.jpg; only the temp
        // folder is created, never the file itself.
        String appFilePath = StorageUtils.getStorageDir(AppContext.getAppContext()).getAbsolutePath();
        String tempDirPath = appFilePath + File.separator + "temp";
        File folder = new File(tempDirPath);
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        return new File(folder.getAbsolutePath() + File.separator + fileName);
    }

    @Deprecated
    public static void saveBitmap(Bitmap bitmap, String filepath) throws Exception
    {
        saveBitmap(bitmap, filepath, Bitmap.CompressFormat.JPEG);
    }

    @Deprecated
    public static void saveBitmap(Bitmap bitmap, String filepath, Bitmap.CompressFormat compressFormat) throws Exception
    {
        // The overloads chain down to here, so the two-argument form saves JPEG at quality 50.
        saveBitmap(bitmap, filepath, compressFormat, 50);
    }

    @Deprecated
    public static void saveBitmap(Bitmap bitmap, String filepath, Bitmap.CompressFormat compressFormat, int quality) throws Exception
    {
        // A null bitmap returns without creating any file.
        if (bitmap == null)
        {
            return;
        }

        if (compressFormat == null)
        {
            compressFormat = Bitmap.CompressFormat.PNG;
        }

        File file = new File(filepath);
        if (!file.exists())
        {
            // Parent directories are not created here, so a missing parent makes createNewFile
            // throw IOException.
            file.createNewFile();
        }

        FileOutputStream outputstream = null;
        try
        {
            outputstream = new FileOutputStream(file);

            bitmap.compress(compressFormat, quality,
                    outputstream);

        } finally
        {
            if (outputstream != null)
            {

                try
                {
                    // Close failures are only printed, while an exception from compress still
                    // propagates to the caller.
                    outputstream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean copyFile(String src, String target) {

        try {
            // Any failure, including a missing source, is reported as false rather than thrown.
            copyFile(new File(src), new File(target));
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public static void copyFile(File src, File target) throws IOException {
        // The target is deleted and recreated so the copy starts from an empty file.
        if (target.exists()) {
            target.delete();
        }

        target.createNewFile();
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out = null;
        try {
            // available() is only a size hint for the buffer: 0 becomes 4096, 300 stays 300, and 5
            // MiB is capped at 1048576.
            int length = in.available();
            if (length == 0) {
                length = 4096;
            } else if (length >= 1024 * 1024) {
                length = 1024 * 1024;
            }
            out = new FileOutputStream(target);
            byte[] buf = new byte[length];
            int realLen = 0;
            // Reads repeat until -1, so sources larger than the buffer are copied in several
            // passes.
            while ((realLen = in.read(buf)) != -1) {
                out.write(buf, 0, realLen);
            }
            out.flush();
        } finally {
            // The nested finally closes the input even when closing the output throws.
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    public static void deleteFile(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        File files[] = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            deleteFile(files[i].getAbsolutePath());
                        }
                    }
                } else {
                    // A missing path is only logged, never thrown.
                    Log.e("FileUtils", "delete file no exists " + file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            Log.e("FileUtils", "Empty Catch on removeFile", e);
        }
    }

    /**
     * 获取应用下百度语音模型资源的目录
     *
     * @return 百度语音模型资源的目录
     */
    public static String getTtsModelDir() {
        String modelDir = StorageUtils.getStorageDir(AppContext.getAppContext()).getAbsolutePath() + File.separator + "baiduTTS";
        if (!createDirectory(modelDir)) {
            Log.e("FileUtils", "create model resources dir failed :" + modelDir);
            // Callers get an empty string on failure and must check for it before building paths.
            return "";
        }
        return modelDir;
    }

    /**
     * 创建目录
     *
     * @param modelDir 模型中资源保存的目录
     * @return true 创建成功 false 创建失败
     */
    public static boolean createDirectory(String modelDir) {
        File modelDirFile = new File(modelDir);
        if (!modelDirFile.exists()) {
            // An existing path returns true without checking that it is a directory.
            return modelDirFile.mkdirs();
        }
        return true;
    }

    /**
     * assets copy
     */
    public static void copyAsset(AssetManager assetManager, String fromAssetPath, String toPath, boolean isReplaceFile) throws IOException {
        File targetFile = new File(toPath);
        // The condition reduces to copying when replacement is requested or the target does not
        // exist yet.
        if(isReplaceFile || !isReplaceFile && !targetFile.exists()) {
            InputStream in = null;
            FileOutputStream out = null;

            try {
                in = assetManager.open(fromAssetPath);
                out = new FileOutputStream(toPath);
                byte[] buffer = new byte[1024];

                int read;
                // The loop stops only on -1; a zero-length read writes nothing and reads again.
                while((read = in.read(buffer, 0, 1024)) >= 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                try {
                    if(out != null) {
                        out.close();
                    }
                } finally {
                    if(in != null) {
                        in.close();
                    }
                }
            }
        }

    }
}
