/*
 * Looks up every substring of the word buffer, up to maxLen characters, in a map of digit
 * patterns, keeps the highest digit per gap, and marks gaps whose digit is odd.
 */
package com.brilano.book.readerengine.hyphenation;

import java.util.HashMap;

public final class TrieHyphenator extends Hyphenator {

  private final HashMap<HyphenPattern, HyphenPattern> patterns;
  private int maxLen;

  public TrieHyphenator() {
    patterns = new HashMap<HyphenPattern, HyphenPattern>();
  }

  @Override
  public void markHyphens(final char[] ptn, final boolean[] marks, final int len) {
    if (patterns.isEmpty()) {
      for (int i = 0; i < len - 1; ++i) {
        marks[i] = false;
      }
      return;
    }

    final byte[] res = new byte[len + 1];
    final HashMap<HyphenPattern, HyphenPattern> patterns = this.patterns;
    final HyphenPattern hpt = new HyphenPattern(ptn, 0, len, false);

    for (int j, i = 0; i < len - 1; ++i) {
      // Starts with the longest substring from i, capped at maxLen, then shrinks the same key one
      // character at a time down to length 1.
      j = Math.min(len - i, maxLen) + 1;

      hpt.reset(ptn, i, j - 1);
      while (--j > 0) {
        hpt.setLength(j);

        final HyphenPattern pattern = patterns.get(hpt);
        if (pattern != null) {
          pattern.applyDigits(res, i);
        }
      }
    }

    for (int i = 0; i < len - 1; ++i) {
      // res[i + 1] holds the value between ptn[i] and ptn[i + 1].
      marks[i] = (res[i + 1] % 2 == 1);
    }
  }

}
