/* Stand-in for the AdMobGen ad SDK's internals: one platform of an ad slot and its daily cap. */
package cn.ixdania.admobgensdk.biz.ad;

public class AdItem {
    private final String platform;
    private final int maxFrequency;

    public AdItem(String platform, int maxFrequency) {
        this.platform = platform;
        this.maxFrequency = maxFrequency;
    }

    public String getPlatform() {
        return platform;
    }

    public int getMaxFrequency() {
        return maxFrequency;
    }
}
