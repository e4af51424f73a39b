package tv.athena.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the maker's utilities (tv.athena.util.AppVersionUtil): the app's version, and version strings compared part by part. */
public final class AppVersionUtil {

    private final String versionName;

    private AppVersionUtil(Context context) {
        String name;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            name = null;
        }
        versionName = name == null ? "" : name;
    }

    public static AppVersionUtil getInstance(Context context) {
        return new AppVersionUtil(context);
    }

    public static String getVersionName(Context context) {
        return getInstance(context).versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersion() {
        return versionName;
    }

    /** The running app's version. */
    public static Version getAppVersion(Context context) {
        Version version = parseVersion(getVersionName(context));
        return version == null ? new Version(getVersionName(context), new int[0]) : version;
    }

    /** "1.2.3" as a Version, null when a part is no number. */
    public static Version parseVersion(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] parts = text.trim().split("\\.");
        int[] numbers = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new Version(text, numbers);
    }

    public static final class Version {
        public final String versionName;
        private final int[] parts;

        Version(String versionName, int[] parts) {
            this.versionName = versionName;
            this.parts = parts;
        }

        private int compareTo(Version other) {
            for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
                int a = i < parts.length ? parts[i] : 0;
                int b = i < other.parts.length ? other.parts[i] : 0;
                if (a != b) {
                    return a < b ? -1 : 1;
                }
            }
            return 0;
        }

        public boolean isNewerThan(Version other) {
            return compareTo(other) > 0;
        }

        public boolean isOlderThan(Version other) {
            return compareTo(other) < 0;
        }

        @Override
        public String toString() {
            return versionName;
        }
    }
}
