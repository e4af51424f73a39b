/*
 * Opens the aggregate main page for the pageId in the params.
 */
package com.brilano.book.core.jump.command;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.jump.ICommand;

import org.json.JSONObject;

public class AggregateCommand implements ICommand {

    @Override
    public String getName() {
        return "aggregate";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {
        // Integer.MIN_VALUE marks a missing or non-numeric pageId, which leads to no navigation;
        // any other value, including 0 or a negative, is passed as the page extra.
        int pageId = parmas.optInt("pageId", Integer.MIN_VALUE);
        if (pageId != Integer.MIN_VALUE) {
            ARouter.getInstance().build("/Home/AggregateMianPage")
                    .withInt("extra_aggregate_page_id", pageId)
                    .navigation();
        }
    }
}
