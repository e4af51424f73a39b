/* Stand-in for the Hiido statistics SDK (see HiidoSDK): a separate statistics API; reports go to the log. */
package com.yy.hiidostatis.defs;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.StatisOption;

public class StatisAPI {
    private static final String TAG = "HiidoSDK";

    public void init(Context context, StatisOption option) {
        Log.i(TAG, "statis api " + option);
    }

    public void reportStatisticContent(String act, StatisContent content, boolean isInterface, boolean isDB) {
        Log.i(TAG, act + " " + content.getContent());
    }
}
