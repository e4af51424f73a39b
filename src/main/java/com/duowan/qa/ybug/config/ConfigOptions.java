/*
 * Groups default option values: enabled on, verbose off, and no tag or limit (null).
 */
package com.duowan.qa.ybug.config;

public class ConfigOptions {
    public static class Defaults {
        protected boolean enabled = true;
        protected boolean verbose = false;
        protected String tag = null;
        protected Integer limit = null;
    }
}
