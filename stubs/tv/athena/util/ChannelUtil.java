package tv.athena.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** Stand-in for the maker's utilities (tv.athena.util.ChannelUtil): the app's distribution channel and the device id. */
public final class ChannelUtil {

    private static final String DEFAULT_CHANNEL = "official";

    private ChannelUtil() {
    }

    /** The manifest meta-data "Channel_ID" (as the app declares it), else "official". */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("Channel_ID");
            return channel == null ? DEFAULT_CHANNEL : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }

    /** The device's ANDROID_ID, "" when there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
