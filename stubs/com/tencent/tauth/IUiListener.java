package com.tencent.tauth;

/** Plain stand-in for the QQ open SDK: the answer of a QQ request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
