/*
 * Holds a hyphenation pattern as its letters plus, optionally, one digit for each gap around them,
 * and also serves as a reusable lookup key. Equality and hashing look only at the first length
 * letters and ignore digits. A key built from a word buffer can therefore be reset and shortened
 * with setLength to probe a map for stored patterns of each length. A matching stored pattern then
 * merges its digits into a result array through applyDigits.
 */
package com.brilano.book.readerengine.hyphenation;

public final class HyphenPattern {
    private final char[] chars;
    private final byte[] digits;
    private       int    length;
    private       int    hash;

    /**
     * Prepares this pattern to be used for check.
     */
    void reset(final char[] ptn, final int offset, final int len) {
        System.arraycopy(ptn, offset, chars, 0, len);
        length = len;
        hash = 0;
    }

    /**
     * With digits, each digit is stored before the letter that follows it: "a1b" gives chars [a,b]
     * and digits [0,1,0], where digits[l] holds any trailing digit and gaps with no digit stay 0.
     */
    public HyphenPattern(final char[] ptn, final int offset, final int len, final boolean doesContainDigit) {
        if (doesContainDigit) {
            int l = 0;
            for (int i = 0; i < len; ++i) {
                final char c = ptn[offset + i];
                if (c > '9' || c < '0') {
                    ++l;
                }
            }
            final char[] chars = new char[l];
            final byte[] digits = new byte[l + 1];
            for (int i = 0, j = 0; i < len; ++i) {
                final char c = ptn[offset + i];
                if (c <= '9' && c >= '0') {
                    digits[j] = (byte) (c - '0');
                } else {
                    chars[j++] = c;
                }
            }
            length = l;
            this.chars = chars;
            this.digits = digits;
        } else {
            final char[] chars = new char[len];
            System.arraycopy(ptn, offset, chars, 0, len);
            length = len;
            this.chars = chars;
            digits = null;
        }
    }

    /**
     * Raises res[off..off+length] to at least each digit, so overlapping matches keep the highest
     * value per gap; it needs a pattern built with digits and res at least off+length+1 long.
     */
    void applyDigits(final byte[] res, final int off) {
        final int len = length;
        final byte[] digits = this.digits;

        for (int i = 0, j = off; i <= len; ++i, ++j) {
            if (res[j] < digits[i]) {
                res[j] = digits[i];
            }
        }
    }

    void setLength(final int l) {
        length = l;
        hash = 0;
    }

    @Override
    public boolean equals(final Object obj) {
        final HyphenPattern pattern = (HyphenPattern) obj;

        if (length != pattern.length) {
            return false;
        }

        final char[] chars = this.chars;
        final char[] chars2 = pattern.chars;

        for (int i = length; i-- != 0; ) {
            if (chars[i] != chars2[i])
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; reset and setLength clear it because they change which
        // chars count.
        int h = hash;

        if (h == 0) {
            final char[] chars = this.chars;
            int i = length;

            while (i-- != 0) {
                h = (h * 31) + (int) chars[i];
            }

            hash = h;
        }

        return h;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            if (digits != null) {
                sb.append(digits[i]);
            }
            sb.append(chars[i]);
        }

        if (digits != null) {
            sb.append(digits[length]);
        }

        return sb.toString();
    }
}
