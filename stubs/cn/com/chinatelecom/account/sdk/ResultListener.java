package cn.com.chinatelecom.account.sdk;

/** Stand-in for the China Telecom account SDK's result callback (a JSON string). */
public interface ResultListener {
    void onResult(String result);
}
