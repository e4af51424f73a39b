package tv.athena.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Stand-in for the maker's utilities (tv.athena.util.NetworkUtils): the device's network state, from ConnectivityManager. */
public final class NetworkUtils {

    public static final NetworkUtils INSTANCE = new NetworkUtils();

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** NET_WIFI, NET_MOBILE or NET_NONE. */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /** The SIM operator's name, "" when there is none. */
    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getSimOperatorName();
        return name == null ? "" : name;
    }

    /** The three carriers' names as getOperatorName gives them. */
    public static final class Operators {
        public static final Operators INSTANCE = new Operators();

        private Operators() {
        }

        public String firstOperator() {
            return "中国移动";
        }

        public String secondOperator() {
            return "中国联通";
        }

        public String thirdOperator() {
            return "中国电信";
        }
    }
}
