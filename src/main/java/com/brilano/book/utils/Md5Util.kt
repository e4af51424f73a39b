/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.brilano.book.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Desc: Md5 util
 */
object Md5Util {
    @JvmStatic
    fun md5(text: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            val bs = md.digest(text.toByteArray())
            return toHex(bs)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }

    private fun toHex(bytes: ByteArray): String {
        val result = StringBuilder()
        for (b in bytes) {
            // %02x gives two digits per byte and treats negatives as unsigned (-1 is ff), so 16
            // bytes give 32 characters.
            result.append(String.format("%02x", b))
        }
        return result.toString()
    }
}
