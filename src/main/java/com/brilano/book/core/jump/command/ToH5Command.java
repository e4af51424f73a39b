/*
 * Opens the in-app web page for the url in the params.
 */
package com.brilano.book.core.jump.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.jump.ICommand;

import org.json.JSONObject;

public class ToH5Command implements ICommand {

    @Override
    public String getName() {
        return "toh5";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {

        String url = parmas.optString("url");
        // optString gives an empty string for a missing url, and an empty url skips navigation.
        if (!TextUtils.isEmpty(url)) {
            ARouter.getInstance().build("/Web/WebActPage")
                    .withString("extra_web_url", url)
                    .navigation();
        }
    }

}
