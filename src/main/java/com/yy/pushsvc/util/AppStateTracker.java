/*
 * Tracks foreground and background by counting activities between onActivityStarted and
 * onActivityStopped, using callbacks registered on the Application. The first start moves the app
 * to the foreground and the last stop moves it to the background. Each move updates a shared
 * static state and then calls the listener; only those two callbacks do any work.
 */
package com.yy.pushsvc.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells whether the host app is in front: 0 while an activity is started, 1 otherwise.
 */
public class AppStateTracker {

    public static final int STATE_FOREGROUND = 0;
    public static final int STATE_BACKGROUND = 1;

    /**
     * Background until the first activity start is seen. It is volatile so that other threads read
     * the latest move.
     */
    private static volatile int currentState = STATE_BACKGROUND;

    public interface AppStateChangeListener {
        void appTurnIntoForeground();

        void appTurnIntoBackGround();
    }

    public static int getCurrentState() {
        return currentState;
    }

    public static void track(Context context, final AppStateChangeListener listener) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Each track call keeps its own count, while currentState is shared by all of them.
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment means the check sees the count from before this start, so only 0
                // to 1 fires. For example, starting A (0→1) fires, while starting B over it (1→2)
                // does not.
                if (started++ == 0) {
                    currentState = STATE_FOREGROUND;
                    listener.appTurnIntoForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement fires only when the count reaches 0. Switching activities (B
                // starts, then A stops) goes 1→2→1 and stays in the foreground.
                if (--started == 0) {
                    currentState = STATE_BACKGROUND;
                    listener.appTurnIntoBackGround();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
