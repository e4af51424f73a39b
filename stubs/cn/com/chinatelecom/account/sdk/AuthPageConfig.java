package cn.com.chinatelecom.account.sdk;

/** Stand-in for the China Telecom account SDK's auth page layout (the stand-in shows no page). */
public class AuthPageConfig {
    public static class Builder {
        public AuthPageConfig build() {
            return new AuthPageConfig();
        }
    }
}
