/*
 * Registers a jump command under the name ImPersonalChat; execute routes through ARouter to the
 * one-to-one chat page and passes the uid read from the command's JSON.
 */
package com.brilano.book.core.jump.command;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.jump.ICommand;

import org.json.JSONObject;

/** A chat push's jump: opens the one-to-one chat with the sender, {"uid": ...}. */
public class ImPersonalChatCommand implements ICommand {
    @Override
    public String getName() {
        return "ImPersonalChat";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {
        // optLong gives 0 when uid is missing or not a number, so the chat page still opens, with
        // uid 0.
        ARouter.getInstance().build("/AppPersonal/Im_personal_chat")
                .withLong("uid", parmas.optLong("uid"))
                .navigation(context);
    }
}
