/*
 * XORs byte ranges in place with a repeating key whose index drifts by one each time position
 * passes a whole multiple of the key length.
 */
package com.brilano.book.utils.crypto;

public class XorCipher {
    public static void xorBytes(byte[] bytes, int start, int count, byte[] key, int position) {
        // An empty key leaves the bytes unchanged.
        if (key.length == 0) return;

        for (int i = start; i < start + count; ++i) {
            bytes[i] = (byte) xorByte(bytes[i], key, position);
            position++;
        }
    }

    public static int xorByte(int ch, byte[] key, int position) {
        // With a 4-byte key, position 5 uses index (5 + 1) % 4 = 2, while position 1 uses index 1.
        ch ^= key[(position + (position / key.length)) % key.length];
        return ch;
    }

    public static void decryptBytes(byte[] bytes, int start, int count, byte[] key, int position) {
        xorBytes(bytes, start, count, key, position);
    }
}
