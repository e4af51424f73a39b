/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.model.completion;

import com.syroren.im.Error;
import com.syroren.im.HMR;

/** What to run when a call succeeds or fails. */
public class Completion implements HMR.Completion {
    private OnSuccess success;
    private OnFailure failure;

    public Completion onSuccess(OnSuccess success) {
        this.success = success;
        return this;
    }

    public Completion onFailure(OnFailure failure) {
        this.failure = failure;
        return this;
    }

    @Override
    public void onSuccess() {
        dispatchSuccess();
    }

    @Override
    public void onFailed(Error error) {
        dispatchFailure(error);
    }

    public void dispatchSuccess() {
        if (success != null) {
            success.onSuccess();
        }
    }

    public void dispatchFailure(Error error) {
        if (failure != null) {
            failure.onFailure(error);
        }
    }
}
