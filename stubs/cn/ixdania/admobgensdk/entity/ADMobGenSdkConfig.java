/* Stand-in for the AdMobGen ad SDK (its public part), which can't be had here: start-up settings. */
package cn.ixdania.admobgensdk.entity;

public class ADMobGenSdkConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder platforms(String... platforms) {
            return this;
        }

        public ADMobGenSdkConfig build() {
            return new ADMobGenSdkConfig();
        }
    }
}
