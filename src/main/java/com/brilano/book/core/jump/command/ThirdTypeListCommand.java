/*
 * Opens the third-level type list for a second-level type, preselecting a third-level type and a
 * show type.
 */
package com.brilano.book.core.jump.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.jump.ICommand;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class ThirdTypeListCommand implements ICommand {

    @Override
    public String getName() {
        return "thirdTypeList";
    }

    @Override
    public void execute(Context context, JSONObject parmas) {
        KLog.info("thirdTypeList", "context:%s", context);

        int secondTypeId = parmas.optInt("secondTypeId", Integer.MIN_VALUE);
        String secondTypeName = parmas.optString("secondTypeName");
        int thirdTypeId = parmas.optInt("thirdTypeId", Integer.MIN_VALUE);
        // filterType is not checked, so a missing value reaches the page as Integer.MIN_VALUE.
        int filterType = parmas.optInt("filterType", Integer.MIN_VALUE);

        // Both ids must be positive and the name non-empty; 0, negatives and the MIN_VALUE
        // fallback all skip navigation.
        if (secondTypeId > 0 && thirdTypeId > 0 && !TextUtils.isEmpty(secondTypeName)) {
            ARouter.getInstance().build("/Home/ThirdType")
                    .withInt("KEY_EXTRA_SECOND_TYPE_ID", secondTypeId)
                    .withString("KEY_EXTRA_SECOND_TYPE_NAME", secondTypeName)
                    .withInt("KEY_EXTRA_DEFAULT_SELECTED_3RD_TYPE_ID", thirdTypeId)
                    .withInt("KEY_EXTRA_DEFAULT_SELECTED_SHOW_TYPE", filterType).navigation();
        }
    }
}
