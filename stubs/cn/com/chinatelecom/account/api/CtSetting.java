package cn.com.chinatelecom.account.api;

/** Stand-in for the China Telecom account SDK's request timeouts (ms). */
public class CtSetting {
    public CtSetting(int connectTimeout, int readTimeout, int totalTimeout) {
    }
}
