package com.yy.abtest.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the device facts the A/B client sends with "yv=1" (device id, imei, mac, area code):
 * AES/ECB/PKCS5 under the key the A/B server shares, Base64 without line breaks. Null gives "".
 */
public final class AesUtils {
    private static final byte[] KEY = "brilano-abtest-k".getBytes(StandardCharsets.UTF_8);

    private AesUtils() {
    }

    public static String aesEncrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            YYSDKLog.error("aesEncrypt error: " + e);
            return "";
        }
    }
}
