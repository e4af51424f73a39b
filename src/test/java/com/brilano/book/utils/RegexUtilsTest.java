/*
 * Checks RegexUtils: a match may occur anywhere in the text, and a replacement touches only the
 * first match.
 */
package com.brilano.book.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegexUtilsTest {

    @Test
    public void matchesAnywhereAndReplacesTheFirstMatchOnly() {
        assertTrue(RegexUtils.matches("\\d+", "chapter 12"));
        assertFalse(RegexUtils.matches("\\d+", "chapter"));
        // In "chapter 12 of 30", only "12" becomes "#"; "30" stays.
        assertEquals("chapter # of 30", RegexUtils.replaceFirstMatch("\\d+", "chapter 12 of 30", "#"));
    }
}
