/* Stand-in for the JiGuang (JPush) SDK, which can't be had here (plain stand-in: does nothing). */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }
}
