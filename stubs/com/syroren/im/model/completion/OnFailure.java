/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.model.completion;

import com.syroren.im.Error;

public interface OnFailure {
    void onFailure(Error error);
}
