/* Stand-in for the AdMobGen ad SDK's internals (a utility under this name): today's date. */
package cn.ixdania.admobgensdk.biz.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ChapterListAdapter {
    private ChapterListAdapter() {
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
