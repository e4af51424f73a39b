package com.brilano.book.readerengine.hyphenation;

import com.brilano.book.readerengine.domain.Paragraph;

public abstract class Hyphenator {

    /**
     * Creates one TrieHyphenator on the first call and returns that same instance afterwards.
     */
    public static Hyphenator getInstance(){
        if(instance ==null){
            instance = new TrieHyphenator();
        }
        return instance;
    }

    static private Hyphenator instance;

    /**
     * Implementations must fill marks[i] for the gap between chars[i] and chars[i+1]. marks holds
     * size - 1 entries.
     */
    protected abstract void markHyphens(char[] chars, boolean[] marks, int size);

    protected Hyphenator() {
    }

    /**
     * 计算合适的连字位置
     */
    public HyphenMask hyphenate(final Paragraph.TextSegment segment) {
        final int segmentLen = segment.getCount();
        final boolean[] isLetter = new boolean[segmentLen];
        final int len = segmentLen + 2;
        final char[] word = new char[len];

        // copy symbols of the word to "word" and mark letters of the word
        final char[] data = segment.getChars();
        // Spaces at both ends mark the word edges for pattern matching. Non-letters also become
        // spaces.
        word[0] = ' ';
        for (int i = 0, j = segment.getStartIndex(); i < segmentLen; ++i, ++j) {
            final char ch = data[j];
            // Apostrophe and '^' count as letters. Letters are lowercased before the pattern
            // lookup.
            if (ch == '\'' || ch == '^' || Character.isLetter(ch)) {
                isLetter[i] = true;
                word[i + 1] = Character.toLowerCase(ch);
            } else {
                word[i + 1] = ' ';
            }
        }
        word[segmentLen + 1] = ' ';

        // calculate all available positions to split the word prepared above
        final HyphenMask mask = new HyphenMask(len);
        final boolean[] marks = mask.bits;
        markHyphens(word, marks, len);

        // remove forbidden positions:
        // 1) two first and two last letters of the word must be together in one line,
        // so we should not split word near ends;
        // 2) we should not put word break character (soft hyphen e.g.) near word end;
        // 3) soft hyphen should always be on the end of line;
        // 4) also, we should not split word if it contains non-letter symbols except first and last ones.
        for (int
             i = 0, j = segment.getStartIndex() - 1;
             i <= segmentLen;
             ++i, ++j) {
            if (i < 2 || i > segmentLen - 2) {
                marks[i] = false;
            } else {
                switch (data[j]) {
                    // A break after a soft hyphen keeps the hyphen at the end of the line.
                    case '\u00AD':
                        marks[i] = true;
                        break;
                    case '-':
                        // The break goes after the '-'. It needs two letters before the dash and
                        // two after it. The i >= 3 check keeps the index i - 3 from going
                        // negative.
                        marks[i] = i >= 3 && isLetter[i - 3] && isLetter[i - 2] && isLetter[i] && isLetter[i + 1];
                        break;
                    default:
                        marks[i] = marks[i] && isLetter[i - 2] && isLetter[i - 1]  && isLetter[i] && isLetter[i + 1];
                        break;
                }
            }
        }

        return mask;
    }
}
