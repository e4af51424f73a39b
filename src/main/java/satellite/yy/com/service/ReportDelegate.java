package satellite.yy.com.service;

import satellite.yy.com.data.TrackEvent;

/**
 * Sends one tracked event on; given by the host app through ISatelliteContext.reportData().
 */
public interface ReportDelegate {

    void onTrackEventUpload(TrackEvent event);
}
