/*
 * Tests and rewrites text with regular expressions through cached matchers. Patterns are compiled
 * lazily and kept per regex string in a concurrent map of thread-local Matchers. Each call resets
 * the thread's matcher to the new text.
 */
package com.brilano.book.utils;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Tests a text against a regular expression
     *
     * @param regex regular expression
     * @param text text to compare to
     */
    public static boolean matches(String regex, String text)
    {
        Matcher m = getMatcher(regex, text);
        return m.find();
    }

    private final static ConcurrentHashMap<String, ThreadLocal<Matcher>> matcherCache = new ConcurrentHashMap<String, ThreadLocal<Matcher>>();

    public static Matcher getMatcher(String regex, final String text)
    {
        // putIfAbsent keeps a single ThreadLocal per regex even when two threads pass this check
        // together.
        if (!matcherCache.containsKey(regex))
        {
            matcherCache.putIfAbsent(regex, new ThreadLocal<Matcher>() {
                @Override
                protected Matcher initialValue()
                {
                    return createMatcher();
                }

                protected Matcher createMatcher()
                {
                    Log.d("pattern", "regex: " + regex);
                    // Compilation runs once per thread per regex, on that thread's first get().
                    Pattern p = Pattern.compile(regex);
                    return p.matcher("");
                }
            });
        }

        // The same Matcher is reset and returned on every call for this regex in this thread, so a
        // caller must finish with one result before the next call.
        return matcherCache.get(regex).get().reset(text);
    }

    public static String replaceFirstMatch(String regex, String text, String replacement)
    {
        Matcher m = getMatcher(regex, text);
        return m.replaceFirst(replacement);
    }

}
