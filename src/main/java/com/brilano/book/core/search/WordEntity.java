/*
 * Wraps a single search word in a public field that stays null until set.
 */
package com.brilano.book.core.search;

import com.brilano.book.ui.utils.DontProguardClass;

/**
 * 单个搜索词
 */
@DontProguardClass
public class WordEntity {
    public String szWord;

    @Override
    public String toString() {
        return "WordEntity{" +
                "szWord='" + szWord + '\'' +
                '}';
    }
}
