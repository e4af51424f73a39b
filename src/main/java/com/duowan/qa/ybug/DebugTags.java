/*
 * Keeps a private static tag string and a boolean flag set to false.
 */
package com.duowan.qa.ybug;

public class DebugTags {
    private static String tag = "f";
    private static boolean flag = false;
}
