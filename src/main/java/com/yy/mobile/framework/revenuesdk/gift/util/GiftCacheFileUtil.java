/*
 * Saves and loads GiftCacheInfo as JSON text in files under the app's private files directory plus
 * "/revenue", one file for each pair of cacheType and cacheId. Both public methods are static
 * synchronized, so within a process one class-wide lock keeps a write and a read from
 * interleaving. Writes return false on any failure. Reads pass whatever text they got, possibly
 * empty, to GiftCacheInfo.fromJsonString.
 */
package com.yy.mobile.framework.revenuesdk.gift.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yy.mobile.framework.revenuesdk.baseapi.log.LogUtil;
import com.yy.mobile.framework.revenuesdk.gift.GiftCacheInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;

public class GiftCacheFileUtil {

    private static String cacheDirSuffix = "/revenue";

    /**
     * Returns "" when getFilesDir gives null, and callers treat that as having no cache location.
     */
    private static String getCacheDir(Context context) {
        File cacheDir = context.getFilesDir();
        if (cacheDir == null) {
            return "";
        }
        String dirPath = cacheDir.getAbsolutePath() + cacheDirSuffix;
        return dirPath;
    }

    private static String getCacheFilePath(Context context, int cacheType, int cacheId) {
        File cacheDir = context.getFilesDir();
        if (cacheDir == null) {
            return "";
        }
        // Example: cacheType 2 and cacheId 7 give <files dir>/revenue/giftCompress_2_7.txt.
        String fileName = "giftCompress_" + cacheType + "_" + cacheId + ".txt";
        String dirPath = cacheDir.getAbsolutePath() + cacheDirSuffix;
        String filePath = dirPath + "/" + fileName;
        return filePath;
    }

    public static synchronized boolean writeGiftCacheInfo(Context context, @NonNull GiftCacheInfo cacheInfo) {
        if (context == null) {
            LogUtil.warn("GiftCacheInfoUtil", "writeGiftCacheInfoData: context == null!");
            return false;
        }

        String dirPath = getCacheDir(context);
        if (dirPath.equals("")) {
            return false;
        }
        File dir = new File(dirPath);
        boolean makeDir = false;
        // mkdir creates only the last directory, whose parent is the app files directory. Its
        // result is only logged, so a failed mkdir shows up later as a file-creation error.
        if (!dir.exists()) {
            makeDir = dir.mkdir();
        }
        LogUtil.info("GiftCacheInfoUtil", "writeGiftCacheInfoData: makeDir result = " + makeDir);

        String filePath = getCacheFilePath(context, cacheInfo.cacheType, cacheInfo.cacheId);
        if (dirPath.equals("")) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                boolean createFile = file.createNewFile();
                LogUtil.info("GiftCacheInfoUtil", "writeGiftCacheInfoData: createFile result = " + createFile);
            } catch (Exception e) {
                LogUtil.error("GiftCacheInfoUtil", "writeGiftCacheInfoData: create dataFile error.", e);
                return false;
            }
        }

        try {
            // A PrintWriter opened on a File truncates that file, so the new JSON replaces the
            // earlier contents rather than being appended.
            PrintWriter writer = new PrintWriter(file);
            writer.print("");
            writer.flush();
            writer.print(cacheInfo.toJsonString());
            writer.flush();
            writer.close();
            return true;
        } catch (Exception e) {
            LogUtil.error("GiftCacheInfoUtil", "writeGiftCacheInfoData: write data error.", e);
            return false;
        }
    }

    @Nullable
    public static synchronized GiftCacheInfo readGiftCacheInfo(Context context, int cacheType, int cacheId) {
        // A missing context returns an empty GiftCacheInfo, while a missing files directory
        // returns null, so callers must handle both results.
        if (context == null) {
            LogUtil.warn("GiftCacheInfoUtil", "readGiftCacheInfoData: context == null!");
            return new GiftCacheInfo();
        }

        String filePath = getCacheFilePath(context, cacheType, cacheId);
        if (filePath.equals("")) {
            return null;
        }
        File file = new File(filePath);

        StringBuilder sb = new StringBuilder();
        // A missing or unreadable file is logged and leaves sb empty, so the parse below still
        // runs, on "".
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = br.readLine()) != null) {
                // Lines are appended without their line separators.
                sb.append(line);
            }
            br.close();
        } catch (Exception e) {
            LogUtil.error("GiftCacheInfoUtil", "readGiftCacheInfoData: read data error.", e);
        }
        String giftInfoJsonStr = sb.toString();
        return GiftCacheInfo.fromJsonString(giftInfoJsonStr);
    }
}
