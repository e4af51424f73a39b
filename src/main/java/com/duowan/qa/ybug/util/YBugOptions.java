/*
 * Configuration builder that starts with two named capacity entries, 1000 and 20, and a default
 * capacity of 3.
 */
package com.duowan.qa.ybug.util;

import com.duowan.qa.ybug.config.ConfigOptions;

import java.util.HashMap;

public class YBugOptions extends ConfigOptions {
    public static class Builder extends ConfigOptions.Defaults {

        private HashMap<String, Integer> extraOptions = new ExtraOptions();



        private int defaultCapacity = 3;


        /**
         * An inner class, so each map keeps a reference to its enclosing Builder.
         */
        class ExtraOptions extends HashMap<String, Integer> {
            ExtraOptions() {
                put("BTGUserStepLogCapacityKey", 1000);
                put("BTGNetworkLogCapacityKey", 20);
            }
        }
    }
}
