/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: the blacklist,
 * kept by the replacement server (/hummer/im/blacklist, /hummer/im/block, /hummer/im/unblock); answers
 * come on the main thread.
 */
package com.syroren.im;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.syroren.im.model.id.User;
import com.syroren.im.service.BlacklistService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.CopyOnWriteArrayList;

final class BlacklistServiceImpl implements BlacklistService {
    private final Executor main = task -> new Handler(Looper.getMainLooper()).post(task);
    private final HummerLink link;
    private final List<BlacklistListener> listeners = new CopyOnWriteArrayList<>();

    BlacklistServiceImpl(HummerLink link) {
        this.link = link;
    }

    private Map<String, Object> params(User user) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uid", HMR.myUid());
        params.put("fellow", user == null ? 0 : user.getId());
        return params;
    }

    @Override
    public void listBlacklist(HMR.CompletionArg<List<User>> completion) {
        link.call("im/blacklist", params(null), data -> {
            List<User> users = new ArrayList<>();
            for (JsonElement uid : data.getAsJsonArray()) {
                users.add(new User(uid.getAsLong()));
            }
            main.execute(() -> completion.onSuccess(users));
        }, error -> main.execute(() -> completion.onFailed(error)));
    }

    @Override
    public void block(User user, HMR.Completion completion) {
        change("im/block", user, completion, () -> listeners.forEach(l -> l.onBlockUser(user)));
    }

    @Override
    public void unblock(User user, HMR.Completion completion) {
        change("im/unblock", user, completion, () -> listeners.forEach(l -> l.onUnblockUser(user)));
    }

    private void change(String call, User user, HMR.Completion completion, Runnable tell) {
        link.call(call, params(user), data -> main.execute(() -> {
            tell.run();
            completion.onSuccess();
        }), error -> main.execute(() -> completion.onFailed(error)));
    }

    @Override
    public void addListener(BlacklistListener listener) {
        listeners.add(listener);
    }
}
