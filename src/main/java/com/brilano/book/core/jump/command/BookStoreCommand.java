/*
 * Opens the book store at a top tab and a first-level category tab. Inside HomeActivity it
 * switches the top tab, then tells the first BookStoreFragment found among the activity's
 * fragments to select the category. From any other context it starts HomeActivity with the same
 * command encoded as a jump string in an extra.
 */
package com.brilano.book.core.jump.command;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brilano.book.core.jump.ICommand;
import com.brilano.book.ui.bookstore.BookStoreFragment;
import com.brilano.book.ui.home.HomeActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class BookStoreCommand implements ICommand {
    @Override
    public String getName() {
        return "bookstore";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {
        int topTypeId = parmas.optInt("topTypeId", Integer.MIN_VALUE);
        int firstTypeId = parmas.optInt("firstTypeId", Integer.MIN_VALUE);
        // Both ids must be present; a missing one gives the MIN_VALUE fallback and the command
        // does nothing.
        if (topTypeId != Integer.MIN_VALUE && firstTypeId != Integer.MIN_VALUE) {
            if (context instanceof HomeActivity) {
                HomeActivity activity = ((HomeActivity) context);
                activity.selectTabById(topTypeId);
                // The fragments are searched after the tab switch; if none is a BookStoreFragment,
                // no category is selected and nothing is logged.
                List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BookStoreFragment) {
                        KLog.info("bookstore", "select tab, firstTypeId=%d", firstTypeId);
                        ((BookStoreFragment) fragment).selectTab(firstTypeId);
                        return;
                    }
                }
            }
            else {
                Intent intent = new Intent(context, HomeActivity.class);
                // replaced by the next putExtra with the requested tab ids
                intent.putExtra("com.brilano.book.jump.command.json",
                        "brilano://jump/{\"cmdtype\":\"bookstore\",\"params\":{\"topTypeId\":0,\"firstTypeId\":-1}}");
                intent.putExtra("com.brilano.book.jump.command.json",
                        String.format(Locale.CHINA, "brilano://jump/{\"cmdtype\":\"bookstore\",\"params\":{\"topTypeId\":%d,\"firstTypeId\":%d}}", topTypeId, firstTypeId));
                // Needed because the context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
