/*
 * Navigates to a route chosen by pageId: first as a key of the registry's route map, otherwise as
 * a route path itself.
 */
package com.brilano.book.core.jump.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.jump.CommandRegistry;
import com.brilano.book.core.jump.ICommand;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class ToPageCommand implements ICommand {

    @Override
    public String getName() {
        return "toPage";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {

        String pageId = parmas.optString("pageId");
        if (!TextUtils.isEmpty(pageId)) {
            // pageId is first used as a key into the route map.
            String routerPath = CommandRegistry.getRoutePaths().get(pageId);
            if (routerPath != null) {
                ARouter.getInstance().build(routerPath).navigation();
            }
            else {
                KLog.warn("toPage", "not found SchemeURL map to pageId:" + pageId);
                // Fallback: a pageId equal to one of the mapped route paths, such as a full path
                // sent in place of its key, is used directly as the route; any other value only
                // leaves the warning.
                if (CommandRegistry.getRoutePaths().containsValue(pageId)) {
                    ARouter.getInstance().build(pageId).navigation();
                }
            }
        }
    }
}
