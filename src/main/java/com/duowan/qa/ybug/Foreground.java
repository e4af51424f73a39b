/*
 * Tracks whether the app is in the foreground as an Application.ActivityLifecycleCallbacks.
 * onActivityResumed sets the flag, and onActivityStopped clears it when the stopped activity is
 * the one last resumed and is not changing configuration. startedCount counts activities that have
 * started but not yet stopped. The constructor stores itself as the static instance, so it must
 * run before any getInstance call. ForegroundNotifier and BackgroundNotifier call
 * onBecameForeground or onBecameBackground on a given ForegroundInterface listener.
 */
package com.duowan.qa.ybug;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(14)

public class Foreground implements Application.ActivityLifecycleCallbacks {

    public static final String TAG;
    private static ICallForegroundBackgroundInterface foregroundCallback;
    private static ICallForegroundBackgroundInterface backgroundCallback;
    private boolean foreground;
    /**
     * Weak, so remembering the last resumed activity does not keep it alive; updateBackgroundState
     * compares the stopped activity against it.
     */
    private WeakReference<Activity> resumedActivity;
    private Runnable pendingBackgroundCheck;
    private static Foreground instance;
    /**
     * Bound to the main looper, so delayed runnables posted by onActivityPaused run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Foreground.ListenerList listeners = new Foreground.ListenerList();
    /**
     * Incremented on start and decremented on stop; YBugAgent.startWhenReady waits for exactly 1.
     * Example: the first activity started gives 1, and starting a second before the first stops
     * gives 2.
     */
    private int startedCount = 0;

    static {
        TAG = Foreground.class.getName();
        foregroundCallback = new ForegroundNotifier();
        backgroundCallback = new BackgroundNotifier();
    }

    public Foreground() {
        instance = this;
    }

    public int getStartedCount() {
        return this.startedCount;
    }

    /**
     * Throws IllegalStateException until a Foreground has been constructed; each construction
     * overwrites instance, so the latest one wins.
     */
    public static Foreground getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - first invocation must use parameterised init/get");
        } else {
            return instance;
        }
    }

    public void onActivityResumed(Activity activity) {
        Log.d(TAG, activity + "");
        // Recorded on every resume, even when already foreground, so the stop check compares
        // against the most recent resumed activity.
        this.resumedActivity = new WeakReference(activity);
        // Removes a runnable posted by an earlier pause so it cannot run after this resume.
        if (this.pendingBackgroundCheck != null) {
            this.handler.removeCallbacks(this.pendingBackgroundCheck);
        }

        // A resume during a configuration change such as rotation does not change the state; here
        // the flag can only go from false to true.
        if (!this.foreground && activity != null && !activity.isChangingConfigurations()) {
            this.foreground = true;
            Log.d(TAG, "became bforeground");
        } else {
            Log.d(TAG, "still bforeground");
        }

    }

    public void onActivityPaused(final Activity activity) {
        Log.d(TAG, activity + "");
        // Pauses caused by configuration changes post nothing; otherwise a runnable is posted for
        // 2000 ms later and kept in pendingBackgroundCheck so a resume or stop can cancel it.
        if (!activity.isChangingConfigurations()) {
            final WeakReference resumedActivity = new WeakReference(activity);
            this.handler.postDelayed(this.pendingBackgroundCheck = new Runnable() {
                public void run() {

                }
            }, 2000L);
        }

    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
        Log.d(TAG, activity + "");
        ++this.startedCount;
    }

    public void onActivityStopped(Activity activity) {
        Log.d(TAG, activity + "");
        // Cancels the delayed runnable, then decides the state directly, then decrements the
        // count.
        if (this.pendingBackgroundCheck != null) {
            this.handler.removeCallbacks(this.pendingBackgroundCheck);
        }

        this.updateBackgroundState(activity);
        --this.startedCount;
    }

    private void updateBackgroundState(Activity activity) {
        if (this.foreground) {
            Log.d(TAG, activity + "");
            // resumedActivity is non-null here because foreground only becomes true after
            // onActivityResumed assigns it. Example: A resumes, then B resumes, then A stops; A is
            // not the last resumed, so the app stays foreground. When B stops, foreground becomes
            // false. If the weak reference was cleared, get() returns null and cannot match a
            // non-null activity.
            if (activity == this.resumedActivity.get() && activity != null && !activity.isChangingConfigurations()) {
                this.foreground = false;
                Log.d(TAG, "went background");
            } else {
                Log.d(TAG, "still bforeground");
            }
        } else {
            Log.d(TAG, "still background");
        }

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Lets one call site apply either notification to a listener; foregroundCallback and
     * backgroundCallback hold the two implementations.
     */
    interface ICallForegroundBackgroundInterface {
        void callForegroundBackgroundInterface(Foreground.ForegroundInterface listener);
    }

    static class ForegroundNotifier implements Foreground.ICallForegroundBackgroundInterface {
        ForegroundNotifier() {
        }

        public void callForegroundBackgroundInterface(Foreground.ForegroundInterface listener) {
            listener.onBecameForeground();
        }
    }

    static class BackgroundNotifier implements Foreground.ICallForegroundBackgroundInterface {
        BackgroundNotifier() {
        }

        public void callForegroundBackgroundInterface(Foreground.ForegroundInterface listener) {
            listener.onBecameBackground();
        }
    }

    static class ListenerList {
        private List<WeakReference<Foreground.ForegroundInterface>> items;

        private ListenerList() {
            // Copy-on-write, so iterating is not disturbed by concurrent changes, and weak
            // references, so the list does not keep listeners alive.
            this.items = new CopyOnWriteArrayList();
        }
    }

    /**
     * Implemented by YBugAgent to react to foreground and background transitions.
     */
    public interface ForegroundInterface {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Marker interface with no methods; ForegroundListenerStub implements it.
     */
    public interface lisener {
    }
}
