/* Stand-in for the Sigmob WindAd SDK: start-up options (kept by nobody: no network here). */
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey) {
    }
}
