/*
 * Inflates zlib-compressed bytes into a UTF-8 string, returning "" instead of throwing for empty
 * input or for data that fails to inflate.
 */
package com.yy.mobile.framework.revenuesdk.gift.util;

import com.yy.mobile.framework.revenuesdk.baseapi.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterOutputStream;

/**
 * Zlib解压缩类
 */

public class ZlibDecompressor {
    /**
     * Zlib解压缩
     *
     * @param data 待解压的二进制数据
     * @return 解压数据字符串
     */
    public static String decompress(byte[] data) {
        if (null == data || data.length == 0) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InflaterOutputStream ios = new InflaterOutputStream(baos);
        try {
            ios.write(data);
            // close() finishes inflation and flushes the remaining output into baos, so
            // toByteArray must come after it.
            ios.close();
            return new String(baos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            LogUtil.warn("ZLib compress error.", e.getMessage());
            try {
                ios.close();
            } catch (IOException ignored) {
            }
            // To callers, corrupt data therefore looks the same as empty input.
            return "";
        }
    }
}
