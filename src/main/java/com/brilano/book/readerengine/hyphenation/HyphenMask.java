/*
 * Stores one break flag per gap between adjacent characters, so a buffer of length n gets n-1
 * flags; isSet reports indices past the end as unset.
 */
package com.brilano.book.readerengine.hyphenation;

/**
 * HyphenMask 的主要作用是在文本渲染时，通过这些标志来判断每个字符是否需要添加连字符，从而实现文本的自动断字功能。
 * 表示一个单词中哪些位置可以断开（即可以添加连字符的位置）
 */
public final class HyphenMask {
    final boolean[] bits;

    public HyphenMask(final int length) {
        bits = new boolean[length - 1];
    }

    /**
     * 检查索引 idx 位置是否可以断开
     */
    public boolean isSet(final int idx) {
        return idx < bits.length && bits[idx];
    }
}
