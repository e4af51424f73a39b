/*
 * Resolves per-category cache directories under one base path, which init must set first; until
 * then getBasePath throws a RuntimeException.
 */
package com.duowan.qa.ybug.util;

public class KCache {
    private static String basePath;

    public enum ITEM_TYPE {
        IMG("img"),
        API("api"),
        CAPTURE("capture"),
        ISSUE("issue");

        private String itemName;

        ITEM_TYPE(String name) {
            itemName = name;
        }

        public String getItemPath() {
            // Joins the base path and the item name with a slash: base "cache" with IMG gives
            // "cache/img".
            return String.format("%s/%s", getBasePath(), itemName);
        }
    }

    public static void init(String path) {
        basePath = path;
    }

    public static String getCapturePath() {
        return ITEM_TYPE.CAPTURE.getItemPath();
    }

    public static String getBasePath(){
        if (basePath == null) {
            throw new RuntimeException("KCache should PlatformConfiguration init before usage:");
        }
        return basePath;
    }
}
