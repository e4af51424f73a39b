/*
 * Computes MD5 digests of a string or of a file's bytes and renders them as lowercase hex, 32
 * characters for a full digest. Failures are logged and come back as an empty string rather than
 * as an exception.
 */
package com.yy.yyappupdate.util;

import com.yy.yyappupdate.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
  private Md5Utils() {

  }

  /**
   * 将字符串进行md5哈希运算，返回其结果
   */
  public static String md5String(String str){
    StringBuilder sBuilder = new StringBuilder();
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      // getBytes uses the platform's default charset, so the hash of non-ASCII text depends on
      // that charset.
      byte[] md5result = messageDigest.digest(str.getBytes());
      sBuilder.append(toHex(md5result));
    } catch (NoSuchAlgorithmException e) {
      AppLog.logError("getMD5String failed!, string=%s, Exception=%s", str, e.toString());
    }
    return sBuilder.toString();
  }

  /**
   * 对文件进行md5计算，并返回其结果
   */
  public static String md5File(File file){
    // A null file gives null, while a file that cannot be opened or read gives an empty string.
    if (file == null) return null;

    byte[] result = null;
    FileInputStream accessFile = null;
    try{
      accessFile = new FileInputStream(file);

      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      byte[] buffer = new byte[4096];
      int length;
      while((length = accessFile.read(buffer)) > 0)
        messageDigest.update(buffer, 0, length);

      result = messageDigest.digest();
    }
    catch(Exception e){
      AppLog.logError("fileMd5 failed!, Exception=%s", e.toString());
    }finally{
      if(accessFile != null) {
        try {
          accessFile.close();
        } catch (IOException e) {
        }
      }
    }

    return toHex(result);
  }

  private static String toHex(byte[] arr){
    StringBuilder sBuilder = new StringBuilder();
    if(arr != null) {
      for (int i = 0; i < arr.length; i++) {
        // Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero. For
        // example, byte 0x0a gives 10 + 256 = 266, "10a", then "0a"; the mask first turns negative
        // bytes into 0..255.
        sBuilder.append(Integer.toString((arr[i] & 0xff) + 0x100, 16).substring(1));
      }
    }

    return sBuilder.toString();
  }

}
