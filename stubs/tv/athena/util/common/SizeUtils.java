package tv.athena.util.common;

import tv.athena.util.AppContext;

/** Stand-in for the maker's utilities (tv.athena.util.common.SizeUtils): dp to pixels. */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
