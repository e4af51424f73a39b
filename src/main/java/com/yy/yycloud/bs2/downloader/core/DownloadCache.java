/*
 * Manages the download cache directory. It reports free space on the cache filesystem, builds a
 * temporary file path for a URL by hashing the URL from its "://" onward, and checks a finished
 * file against an expected SHA-1 hex digest. md5 and verifyFile both use toHex to produce
 * lowercase hex. getAvailableSpace and getTempFilePath each refetch the Context from Bs2Manager,
 * so Bs2Manager must already hold one.
 */
package com.yy.yycloud.bs2.downloader.core;

import android.content.Context;
import android.os.StatFs;

import com.yy.yycloud.bs2.BS2Constants;
import com.yy.yycloud.bs2.Bs2Manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadCache {

    private Context context = null;
    /**
     * Bytes free on the filesystem that holds the app cache directory: free-block count times
     * block size, e.g. 1000 free blocks of 4096 bytes gives 4096000.
     */
    public long getAvailableSpace() {
        context = Bs2Manager.getInstance().getContext();
        File fi = new File(context.getCacheDir().getPath());
        StatFs stat = new StatFs(fi.getPath());
        // Both values are held as long before multiplying, so a large volume's byte count does not
        // overflow int.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getFreeBlocks();
        return availableBlocks * blockSize ;
    }

    /**
     * Returns a BS2Constants.ResultCode. SUCCESS comes only when the lowercase hex SHA-1 of the
     * file's contents equals digestString exactly, so an uppercase expected digest reports
     * CHECKSUM_MISMATCH.
     */
    public int verifyFile(String fileName, String digestString) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        }catch (NoSuchAlgorithmException e) {
            return BS2Constants.ResultCode.NO_SUCH_ALGORITHM;
        }
        File file = new File(fileName);
        if (file.isDirectory() || !file.exists()) {
            return BS2Constants.ResultCode.FILE_NOT_FOUND;
        }
        try {
            FileInputStream fi = new FileInputStream(fileName);
            DigestInputStream s = new DigestInputStream(fi, digest);
            byte[] byte_array = new byte[1024*256];
            try {
                // The DigestInputStream feeds every byte it reads into digest, so this loop only
                // drains the file in 256 KiB chunks. It stops when read returns -1 at end of file.
                while (s.read(byte_array) > 0) {
                }
            } catch (IOException e) {
                // Closes the stream before rethrowing, so the outer catch turns the failure into
                // IO_ERROR without leaving the file open.
                s.close();
                throw e;
            }
            byte[] resultByte = s.getMessageDigest().digest();
            String result = toHex(resultByte);
            s.close();

            if (result.compareTo(digestString) == 0) {
                return BS2Constants.ResultCode.SUCCESS;
            } else {
                return BS2Constants.ResultCode.CHECKSUM_MISMATCH;
            }

        } catch (FileNotFoundException e) {
            return BS2Constants.ResultCode.FILE_NOT_FOUND;
        } catch (IOException e) {
            return BS2Constants.ResultCode.IO_ERROR;
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. When
     * MD5 is unavailable it returns an empty string, which hashKey treats as its signal to fall
     * back.
     */
    private String md5(String input) {
        String result = input;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            result = toHex(digest.digest(input.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            result = "";
        }
        return result;
    }

    /**
     * Maps a key to a file name: "nokey" for null, otherwise its MD5 hex. If that is empty, it
     * uses the decimal sum of each char times 7 modulo 31; for "ab" that is 97*7%31=28 plus
     * 98*7%31=4, giving "32".
     */
    private String hashKey(String key) {
        String cacheKey;
        if (key == null) {
            cacheKey = "nokey";
        } else {
            cacheKey = md5(key);
            if (cacheKey.isEmpty()) {
                int index = 0;
                for (int i=0; i<key.length(); i++) {
                    index += key.charAt(i)*7%0x1f;
                }
                cacheKey = Integer.valueOf(index).toString();
            }
        }
        return cacheKey;
    }

    public String getTempFilePath(String url) {
        context = Bs2Manager.getInstance().getContext();
        assert context != null;
        String pathPrefix = context.getCacheDir().getPath()+"/";
        // Keeps everything from "://" on, so the http and https forms of one address share a temp
        // file. url must contain "://", since indexOf otherwise returns -1 and substring throws.
        String urlWithoutProtocol = url.substring(url.indexOf("://"));
        String tempFilePath = pathPrefix + new String(hashKey(urlWithoutProtocol).toString());
        tempFilePath += ".tmp";
        return tempFilePath;
    }

    public String toHex(byte[] bytes) {
        // Each byte becomes two lowercase hex chars, high nibble first. For byte 0xAB (-85), the
        // sign-extended int shifted right by 4 and masked with 0xf gives index 10, which is 'a';
        // then b & 0xf gives 'b'.
        final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
        char[] chars = new char[2 * bytes.length];
        int index = 0;
        for (byte b : bytes) {
            chars[index++] = HEX_CHARS[b >>> 4 & 0xf];
            chars[index++] = HEX_CHARS[b & 0xf];
        }
        return new String(chars);
    }

}
