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

public class ClassifyCommand implements ICommand {

    @Override
    public String getName() {
        return "classify";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {
        tv.athena.klog.api.KLog.info("ClassifyCommand", "context:%s", context);

        int topTypeId = parmas.optInt("topTypeId", Integer.MIN_VALUE);
        int firstTypeId = parmas.optInt("firstTypeId", Integer.MIN_VALUE);
        int secondTypeId = parmas.optInt("secondTypeId", Integer.MIN_VALUE);
        int threeTypeId = parmas.optInt("threeTypeId", Integer.MIN_VALUE);
        String secondTypeName = parmas.optString("secondTypeName");

        if (topTypeId != Integer.MIN_VALUE && firstTypeId != Integer.MIN_VALUE) {
            if (context instanceof HomeActivity) {
                tv.athena.klog.api.KLog.info("ClassifyCommand", "context instanceof HomeActivity");
                HomeActivity activity = ((HomeActivity) context);
                activity.selectTabById(topTypeId);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                List<Fragment> fragments = fragmentManager.getFragments();
                tv.athena.klog.api.KLog.debug("ClassifyCommand", "fragment list:%s", fragments);
                tv.athena.klog.api.KLog.debug("ClassifyCommand", "findFragmentByTag :%s", fragmentManager.findFragmentByTag("android:switcher:" + R.id.home_content_viewpager + ":2"));
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BookCategoryFragment) {
                        tv.athena.klog.api.KLog.info("ClassifyCommand", "select tab, firstTypeId=%d", firstTypeId);
                        ((BookCategoryFragment) fragment).selectFirstType(firstTypeId);
                        return;
                    }
                }
                tv.athena.klog.api.KLog.warn("ClassifyCommand", "fail to select tab, firstTypeId=", firstTypeId);
            }
        }
        else {
            tv.athena.klog.api.KLog.error("ClassifyCommand", "invalid parameter:%s", parmas.toString());
        }
    }
}
