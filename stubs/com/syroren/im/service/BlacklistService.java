/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im.service;

import com.syroren.im.HMR;
import com.syroren.im.model.id.User;

import java.util.List;

/** The users one has blocked: their messages are refused by the server. */
public interface BlacklistService {
    interface BlacklistListener {
        void onUpdateBlacklist(List<User> blockedUsers);

        void onBlockUser(User user);

        void onUnblockUser(User user);

        void onBlockedByUser(User user);

        void onUnblockedByUser(User user);
    }

    void listBlacklist(HMR.CompletionArg<List<User>> completion);

    void block(User user, HMR.Completion completion);

    void unblock(User user, HMR.Completion completion);

    void addListener(BlacklistListener listener);
}
