/*
 * Switches HomeActivity to a top tab and selects a first-level category in the first
 * BookCategoryFragment found among its fragments. Navigation uses only topTypeId and firstTypeId
 * from the params.
 */
package com.brilano.book.core.jump.command;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brilano.book.R;
import com.brilano.book.core.jump.ICommand;
import com.brilano.book.ui.category.BookCategoryFragment;
import com.brilano.book.ui.home.HomeActivity;

import java.util.List;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class ClassifyCommand implements ICommand {

    @Override
    public String getName() {
        return "classify";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {
        KLog.info("ClassifyCommand", "context:%s", context);

        int topTypeId = parmas.optInt("topTypeId", Integer.MIN_VALUE);
        int firstTypeId = parmas.optInt("firstTypeId", Integer.MIN_VALUE);
        int secondTypeId = parmas.optInt("secondTypeId", Integer.MIN_VALUE);
        int threeTypeId = parmas.optInt("threeTypeId", Integer.MIN_VALUE);
        String secondTypeName = parmas.optString("secondTypeName");

        // Both ids are required; otherwise the whole params object is logged as an error. With
        // valid ids but a context other than HomeActivity, nothing happens.
        if (topTypeId != Integer.MIN_VALUE && firstTypeId != Integer.MIN_VALUE) {
            if (context instanceof HomeActivity) {
                KLog.info("ClassifyCommand", "context instanceof HomeActivity");
                HomeActivity activity = ((HomeActivity) context);
                activity.selectTabById(topTypeId);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                List<Fragment> fragments = fragmentManager.getFragments();
                KLog.debug("ClassifyCommand", "fragment list:%s", fragments);
                // Debug only: looks up the fragment that a FragmentPagerAdapter tags for position
                // 2 of the home view pager, to compare with the list scan below.
                KLog.debug("ClassifyCommand", "findFragmentByTag :%s", fragmentManager.findFragmentByTag("android:switcher:" + R.id.home_content_viewpager + ":2"));
                // The first BookCategoryFragment found is used and the method returns; reaching
                // the end means none was attached, and a warning is logged.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BookCategoryFragment) {
                        KLog.info("ClassifyCommand", "select tab, firstTypeId=%d", firstTypeId);
                        ((BookCategoryFragment) fragment).selectFirstType(firstTypeId);
                        return;
                    }
                }
                KLog.warn("ClassifyCommand", "fail to select tab, firstTypeId=", firstTypeId);
            }
        }
        else {
            KLog.error("ClassifyCommand", "invalid parameter:%s", parmas.toString());
        }
    }
}
