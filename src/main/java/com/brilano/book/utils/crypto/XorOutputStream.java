/*
 * Wraps an output stream and XORs each byte with XorCipher before writing it. A running position
 * keeps the key index continuous across calls.
 */
package com.brilano.book.utils.crypto;

import java.io.FilterOutputStream;
import java.io.IOException;

public class XorOutputStream extends FilterOutputStream {
    private byte[] key;
    private int position;

    protected XorOutputStream() {
        super(null);
    }

    @Override
    public void write(int i) throws IOException {
        out.write(XorCipher.xorByte(i, key, position++));
    }

    @Override
    public void write(byte[] b, int offset, int count) throws IOException {
        // The caller's array is changed in place before it is written.
        XorCipher.xorBytes(b, offset, count, key, position);
        out.write(b, offset, count);
        position += count;
    }
}
