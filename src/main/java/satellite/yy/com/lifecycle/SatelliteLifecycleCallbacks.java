/*
 * Hooks into each activity's lifecycle to drive automatic tracking. On creation it puts a
 * TrackLayout over the decor view and registers one shared fragment callback on support
 * FragmentActivities, then removes that callback on destruction. Resume and pause report page
 * start and end to Satellite; resume is skipped for activities that mark themselves as ignored. A
 * list of weak references tracks started activities, so the first start signals foreground and the
 * stop that empties the list signals background.
 */
package satellite.yy.com.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import satellite.yy.com.Satellite;
import satellite.yy.com.layout.TrackLayout;
import satellite.yy.log.Logger2;

/**
 * 自动埋点功能，用于在每个Activity创建时，自动获取FragmentManager，不用手动get
 */
public class SatelliteLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
  /**
   * One instance is shared across all FragmentActivities and registered recursively, so nested
   * child fragments are reported too.
   */
  private SatelliteFragmentLifecycle fragmentCallbacks = new SatelliteFragmentLifecycle();
  /**
   * 用于统计前后台的Activity
   */
  private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    if (activity != null) {
      View decorView = null;
      try {
        // peekDecorView returns null when the window has no decor yet, and then no overlay is
        // added; a thrown exception is logged and handled the same way.
        decorView = activity.getWindow().peekDecorView();
      } catch (Exception e) {
        Logger2.error("satellite","onActivityCreated decorView NullPointerException");
      }
      if (decorView != null && decorView instanceof ViewGroup) {
        // Added as the last child and sized to fill the decor view, so the overlay sits above the
        // content.
        TrackLayout trackLayout = new TrackLayout(activity);
        ((ViewGroup) decorView).addView(trackLayout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
      }
    }

    if (activity instanceof FragmentActivity) {
      ((FragmentActivity) activity).getSupportFragmentManager().
          registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
    }
  }

  @Override public void onActivityStarted(Activity activity) {
    if (activityRefs.isEmpty() && activity != null) {
      // Foreground fires only when the list is empty before this start, that is, on the first
      // started activity.
      Satellite.INSTANCE.onForeground();
    }
    activityRefs.add(new WeakReference<>(activity));
  }

  @Override public void onActivityResumed(Activity activity) {
    // Ignored activities skip the start record, but onActivityPaused still reports an end for
    // them.
    if (activity instanceof ISatelliteIgnore) {
      ISatelliteIgnore ignore = (ISatelliteIgnore) activity;
      if (!ignore.isIgnored()) {
        Satellite.INSTANCE.trackPage(activity, true);
      }
    } else {
      Satellite.INSTANCE.trackPage(activity, true);
    }

  }

  @Override public void onActivityPaused(Activity activity) {
    Satellite.INSTANCE.trackPage(activity, false);
  }

  @Override public void onActivityStopped(Activity activity) {
    if(activity == null)
      return;
    // Removes only the first reference that points at this activity. References whose activity was
    // already collected stay in the list and keep it non-empty.
    Iterator<WeakReference<Activity>> it = activityRefs.iterator();

    while (it.hasNext()) {
      WeakReference<Activity> r = it.next();
      if (r.get() == activity) {
        it.remove();
        break;
      }
    }
    // Background fires when the last tracked activity stops.
    if (activityRefs.isEmpty()) {
      Satellite.INSTANCE.onBackground();
    }
  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override public void onActivityDestroyed(Activity activity) {
    // Mirrors the registration in onActivityCreated, so the shared callback no longer stays
    // attached to the destroyed activity's fragment manager.
    if (activity instanceof FragmentActivity) {
      ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
    }
  }
}
