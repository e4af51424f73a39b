/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.model.completion;

import com.syroren.im.Error;

/** What to run with a call's result, or when it fails. */
public class CompletionArg<T> {
    private OnSuccessArg<T> success;
    private OnFailure failure;

    public CompletionArg<T> onSuccess(OnSuccessArg<T> success) {
        this.success = success;
        return this;
    }

    public CompletionArg<T> onFailure(OnFailure failure) {
        this.failure = failure;
        return this;
    }

    public void dispatchSuccess(T result) {
        if (success != null) {
            success.onSuccess(result);
        }
    }

    public void dispatchFailure(Error error) {
        if (failure != null) {
            failure.onFailure(error);
        }
    }
}
