/* Stand-in for the Umeng push SDK (see PushAgent): registration result. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
