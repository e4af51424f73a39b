package com.brilano.book.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * The activity behind a context or view, and whether it is still alive.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static Context getContext(View view) {
        return view == null ? null : view.getContext();
    }

    public static Activity getActivity(View view) {
        return getActivity(getContext(view));
    }

    /** The activity the context is or wraps, or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True while the context's activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Context context) {
        Activity activity = getActivity(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
