package satellite.yy.com.lifecycle;

/**
 * Implemented by an activity that may opt out of page tracking.
 */
public interface ISatelliteIgnore {

    boolean isIgnored();
}
