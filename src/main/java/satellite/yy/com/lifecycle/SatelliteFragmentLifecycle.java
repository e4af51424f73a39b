package satellite.yy.com.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import satellite.yy.com.Satellite;

/**
 * Tracks each support fragment's time on screen: resumed starts it, paused ends it.
 */
public class SatelliteFragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        Satellite.INSTANCE.trackContent(f, true);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        Satellite.INSTANCE.trackContent(f, false);
    }
}
