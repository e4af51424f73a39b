/*
 * Tracks which activities are alive and visible, and turns visibility changes into app foreground
 * and background events. Nothing is recorded until the callbacks from getLifecycleCallbacks are
 * registered with the Application. They keep one list of created-but-not-destroyed activities and
 * one of started-but-not-stopped ones, both in arrival order. When the started list goes from
 * empty to non-empty it emits true; when it drops back to empty it emits false and stamps
 * lastBackgroundTime.
 */
package com.brilano.book.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;
import tv.athena.klog.api.KLog;
import tv.athena.util.FP;

/**
 * 进入后台的监听器
 * <p>
 * Activity启动分为两个阶段：
 * 1. 显示：Activity通过调用到onStart，界面开始可见但不接受用户交互。这个时间段内Activity的生命周期是可见的；
 * 2. 获焦：Activity通过调用到onResume，开始与用户直接交互。这个时间段内Activity是在前台运行的。
 */
public class ActivityStackMonitor {
    private static final String tag = "TerminerForegroundMonitor";

    /**
     * Built lazily by getInstance under a class lock, checked twice so later calls skip the
     * locking.
     */
    private static ActivityStackMonitor INSTANCE;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Wall-clock milliseconds of the last switch to background. Stays 0 until the first switch.
     */
    private long lastBackgroundTime;
    /**
     * As a BehaviorSubject it hands each new subscriber the latest state at once. Before the first
     * transition it has nothing to hand over.
     */
    private BehaviorSubject<Boolean> foregroundSubject = BehaviorSubject.create();

    /**
     * LinkedList allows duplicates, and remove drops only the first equal element.
     */
    List<Activity> startedActivities = new LinkedList<>();
    List<Activity> createdActivities = new LinkedList<>();

    public static ActivityStackMonitor getInstance() {
        if (INSTANCE == null) {
            synchronized (ActivityStackMonitor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ActivityStackMonitor();
                }
            }
        }
        return INSTANCE;
    }

    private ActivityStackMonitor() {
    }

    /**
     * 获取生命周期回调
     */
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // Created once and cached, so every caller gets the same callbacks object.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (activity != null) {
                        KLog.info(tag, "onActivityCreated =" + activity.getLocalClassName());
                        createdActivities.add(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (activity != null) {
                        KLog.info(tag, "onActivityStarted =" + activity.getLocalClassName());
                        // Checked before adding. For example, A starting into an empty list emits
                        // true. When A opens B, Android starts B before stopping A, so the list
                        // goes from [A] to [A, B] to [B] and no event fires.
                        if (startedActivities.isEmpty()) {
                            KLog.info(tag, "%s onActivityStarted, APP background -> foreground", activity);
                            // 后台 -> 前台
                            foregroundSubject.onNext(true);
                        }
                        startedActivities.add(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (activity != null) {
                        KLog.info(tag, "onActivityStopped =" + activity.getLocalClassName());
                        // Removal comes first so the emptiness check sees the list without this
                        // activity.
                        startedActivities.remove(activity);
                        if (startedActivities.isEmpty()) {
                            KLog.info(tag, "%s onActivityStopped, APP foreground -> background", activity);
                            // Stamped before emitting, so subscribers reacting to false already
                            // read the new time.
                            lastBackgroundTime = System.currentTimeMillis();
                            // 前台 -> 后台
                            foregroundSubject.onNext(false);
                        }

                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity != null) {
                        KLog.info(tag, "onActivityDestroyed =" + activity.getLocalClassName());
                        // Also removes the activity from the started list in case no stop arrived.
                        // This path never emits false, even if that list becomes empty.
                        createdActivities.remove(activity);
                        startedActivities.remove(activity);
                    }
                }
            };
        }
        return lifecycleCallbacks;
    }

    /**
     * True between the first onStart and the last onStop, while the app counts as foreground.
     */
    public boolean hasStartedActivities() {
        return startedActivities.size() > 0;
    }

    /**
     * 是否还有活动的界面：如正在启动过程
     */
    public boolean hasCreatedActivities() {
        return !createdActivities.isEmpty();
    }

    /**
     * 获取栈顶 onCreate 的 activity
     */
    public Activity getTopCreatedActivity() {
        if (!FP.isEmpty(createdActivities)) {
            // The tail is the most recently created activity still alive. An empty list gives
            // null.
            return createdActivities.get(createdActivities.size() - 1);
        }
        return null;
    }

    /**
     * 获取栈顶 onStart 的 activity
     */
    public Activity getTopStartedActivity() {
        if (!FP.isEmpty(startedActivities)) {
            // Same tail rule for started activities: the most recently started one not yet
            // stopped.
            return startedActivities.get(FP.size(startedActivities) - 1);
        }
        return null;
    }


    /**
     * 结束所有的已经Create的Activity
     */
    public void finishCreatedActivities() {
        if (!FP.isEmpty(createdActivities)) {
            // finish only requests closing, so the later onActivityDestroyed calls find the list
            // already cleared and remove nothing.
            for (Activity activity : createdActivities) {
                activity.finish();
            }
            // startedActivities is left as it is and empties as the finished activities stop.
            createdActivities.clear();
        }
    }

    /**
     * 删除所有activity并退出app
     */
    public void exitApp() {
        finishCreatedActivities();
        //完成退出
        System.exit(0);
    }

    /**
     * APP前台 -> 后台
     */
    public long getLastBackgroundTime() {
        return lastBackgroundTime;
    }

    /**
     * rx 方式返回
     * APP前台 -> 后台
     */
    public BehaviorSubject<Boolean> getForegroundObservable() {
        return foregroundSubject;
    }
}
