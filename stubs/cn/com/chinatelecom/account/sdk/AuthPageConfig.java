/*
 * Each Builder setter ignores its argument, and build() returns an empty config.
 */
package cn.com.chinatelecom.account.sdk;

import android.view.View;

/** Stand-in for the China Telecom account SDK's auth page layout (the stand-in shows no page). */
public class AuthPageConfig {
    public static class Builder {
        public Builder setAuthActivityLayoutId(int layoutId) {
            return this;
        }

        public Builder setAuthActivityViewIds(int... viewIds) {
            return this;
        }

        public Builder setPrivacyDialogLayoutId(int layoutId) {
            return this;
        }

        public Builder setPrivacyDialogViewIds(int... viewIds) {
            return this;
        }

        public Builder setWebviewActivityLayoutId(int layoutId) {
            return this;
        }

        public Builder setWebviewActivityViewIds(int... viewIds) {
            return this;
        }

        public Builder setExtendView1(int viewId, View.OnClickListener listener) {
            return this;
        }

        public AuthPageConfig build() {
            return new AuthPageConfig();
        }
    }
}
