package satellite.yy.com.lifecycle;

import android.app.Activity;

/**
 * Implemented by a page or fragment that names itself in tracked events.
 */
public interface ISatelliteInformation {

    String getTrackName(Activity activity);
}
