package com.brilano.book.liveroom.im.inter;

import com.brilano.book.im.api.model.IChatMessage;

/** A tap on a failed message's resend mark. */
public interface ResendListener {
    void onResendListener(IChatMessage message);
}
