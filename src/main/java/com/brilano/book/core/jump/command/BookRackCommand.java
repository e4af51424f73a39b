/*
 * Switches the home screen to the tab with the given topTypeId, and starts HomeActivity when the
 * current context is something else.
 */
package com.brilano.book.core.jump.command;

import android.content.Context;
import android.content.Intent;

import com.brilano.book.core.jump.ICommand;
import com.brilano.book.ui.home.HomeActivity;

import org.json.JSONObject;

public class BookRackCommand implements ICommand {
    @Override
    public String getName() {
        return "bookrack";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {
        // Without a topTypeId, which gives the MIN_VALUE fallback, the command does nothing.
        int topTypeId = parmas.optInt("topTypeId", Integer.MIN_VALUE);
        if (topTypeId != Integer.MIN_VALUE) {
            if (context instanceof HomeActivity) {
                ((HomeActivity) context).selectTabById(topTypeId);
            }
            else {
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("com.brilano.book.jump.command.json", "brilano://jump/{\"cmdtype\":\"bookrack\",\"params\":{\"topTypeId\":" + topTypeId + "}}");
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
