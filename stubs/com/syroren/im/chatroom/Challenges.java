/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.chatroom;

import com.syroren.im.Error;

/** What a room may ask of one who joins: a password, or the app's own check. */
public final class Challenges {
    private Challenges() {
    }

    public static class Password {
    }

    public static class AppChallenge {
    }

    public interface JoiningCompletion {
        void onReceiveChallenge(Password challenge);

        void onReceiveChallenge(AppChallenge challenge);

        void onSucceed();

        void onFailure(Error error);
    }
}
