/*
 * Wraps an input stream and passes every byte read through XorCipher. A running position counts
 * the bytes consumed so far, so the key index continues across calls exactly as if the whole
 * stream were processed at once.
 */
package com.brilano.book.utils.crypto;

import android.support.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;

public class XorInputStream extends FilterInputStream {
    private int position;
    private byte[] key;

    protected XorInputStream() {
        super(null);
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            return b;
        }
        byte[] one = {(byte) b};
        XorCipher.decryptBytes(one, 0, 1, key, position);
        position++;
        // Masking keeps the result in 0..255 so that -1 still only signals end of stream.
        return one[0] & 0xFF;
    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int count = in.read(buffer, byteOffset, byteCount);
        // Only a positive count is transformed, since -1 or 0 means no bytes were read.
        if (count > 0) {
            XorCipher.decryptBytes(buffer, byteOffset, count, key, position);
            position += count;
        }

        return count;
    }
}
